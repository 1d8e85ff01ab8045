/*
 * Common type for chat objects, whose Type enum sorts an object into conversation, message, user
 * or request. fromObject checks these classes in that order.
 */
package com.milatro.messaging;

public interface MilatroObject {
    public static enum Type {
        CONVERSATION(0),
        MESSAGE(1),
        USER(2),
        REQUEST(3);

        public final short value;

        private Type(int value) {
            this.value = (short)value;
        }

        public short getValue() {
            return this.value;
        }

        public static Type fromObject(MilatroObject object) {
            if (object instanceof Conversation) {
                return CONVERSATION;
            } else if (object instanceof Message) {
                return MESSAGE;
            } else if (object instanceof User) {
                return USER;
            } else if (object instanceof ChatRequest) {
                return REQUEST;
            } else {
                // A null object fails every instanceof test and reaches getClass, which throws
                // NullPointerException.
                throw new IllegalArgumentException("Invalid object type: " + object.getClass());
            }
        }
    }
}
