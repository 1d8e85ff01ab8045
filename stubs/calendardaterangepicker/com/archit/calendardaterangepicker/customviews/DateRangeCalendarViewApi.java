// Stand-in for calendardaterangepicker's DateRangeCalendarViewApi: what the calendar view offers its callers.
package com.archit.calendardaterangepicker.customviews;

import java.util.Calendar;

public interface DateRangeCalendarViewApi {
    interface CalendarListener {
        void onFirstDateSelected(Calendar startDate);

        void onDateRangeSelected(Calendar startDate, Calendar endDate);
    }

    void setCalendarListener(CalendarListener listener);

    void setCurrentMonth(Calendar calendar);

    void setSelectedDateRange(Calendar startDate, Calendar endDate);
}
