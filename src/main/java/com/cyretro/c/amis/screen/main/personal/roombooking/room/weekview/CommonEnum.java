/*
 * Holds the integer codes the week view uses for booking duration, weekday and repeat. Each enum
 * has lookup methods that turn a stored code back into a constant or a string resource, and every
 * lookup falls back to a default rather than failing on an unknown code.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.room.weekview;

import com.cyretro.c.amis.R;

public class CommonEnum {

    /**
     * Each duration has a code (value), a length in minutes (duration) and a count (numberEvent);
     * codes run 1 to 4 in order of length.
     */
    public enum EventDurationEnum {

        Minute30(1, 30, 48),
        Hour1(2, 60, 24),
        Hour1Minute30(3, 90, 16),
        Hour2(4, 120, 8);


        public int value;
        public int duration;
        public int numberEvent;

        EventDurationEnum(int value, int duration, int numberEvent) {
            this.value = value;
            this.duration = duration;
            this.numberEvent = numberEvent;
        }

        /**
         * Returns the int code widened to double.
         */
        public double getValue() {
            return value;
        }


        public int getDuration() {
            return duration;
        }

        public int getNumberEvent() {
            return numberEvent;
        }

        /**
         * Maps codes 1 to 4 back to their constants; any other code, such as 0 or 5, gives
         * Minute30.
         */
        public static EventDurationEnum getItemType(int durationType) {
            switch (durationType) {
                case 1:
                    return Minute30;
                case 2:
                    return Hour1;
                case 3:
                    return Hour1Minute30;
                case 4:
                    return Hour2;
            }
            return Minute30;
        }
    }

    /**
     * Codes 1 to 7 start at Sunday, the same numbering as java.util.Calendar's DAY_OF_WEEK
     * constants.
     */
    public enum WeekDayEnum {
        sunDay(1),
        monDay(2),
        tuesDay(3),
        wednesDay(4),
        thursDay(5),
        friDay(6),
        saturDay(7);


        public int value;


        WeekDayEnum(int value) {
            this.value = value;

        }

        public int getValue() {
            return value;
        }


        /**
         * Codes outside 1 to 7 return monDay.
         */
        public static WeekDayEnum getWeekDay(int typeWeekDay) {
            switch (typeWeekDay) {
                case 1:
                    return sunDay;
                case 2:
                    return monDay;
                case 3:
                    return tuesDay;
                case 4:
                    return wednesDay;
                case 5:
                    return thursDay;
                case 6:
                    return friDay;
                case 7:
                    return saturDay;
            }
            return monDay;
        }

        /**
         * Returns a string resource id; code 2 has no case of its own and reaches R.string.monday
         * through the default, as every unknown code does.
         */
        public static int getStrWeekDay(int typeWeekDay) {
            switch (typeWeekDay) {
                case 1:
                    return R.string.sunday;
                case 3:
                    return R.string.tuesday;
                case 4:
                    return R.string.wednesday;
                case 5:
                    return R.string.thursday;
                case 6:
                    return R.string.friday;
                case 7:
                    return R.string.saturday;
            }
            return R.string.monday;
        }

    }

    /**
     * Repeat flag stored as the int 1 or 0 rather than as a boolean.
     */
    public enum Repeat {
        TYPE_Repeat(1),
        TYPE_NoRepeat(0);


        public int value;

        Repeat(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }


    }
}
