/*
 * Records one change to a conversation, message, user or request: the kind of change, the object
 * and the object's category. The constructor derives the category from the object, but the setters
 * change each field on its own.
 */
package com.milatro.messaging;

import java.io.Serializable;

public class MilatroChange implements Serializable {
    public Type changeType;
    public MilatroObject object;
    public MilatroObject.Type objectType;

    public MilatroChange(Type changeType, MilatroObject object) {
        this.changeType = changeType;
        this.object = object;
        // fromObject throws IllegalArgumentException for an object of no known category.
        this.objectType = MilatroObject.Type.fromObject(object);
    }

    public Type getChangeType() {
        return this.changeType;
    }

    public MilatroObject getObject() {
        return this.object;
    }

    public MilatroObject.Type getObjectType() {
        return this.objectType;
    }

    public void setChangeType(Type changeType) {
        this.changeType = changeType;
    }

    /**
     * objectType is not recomputed here, so it can stop matching the new object unless
     * setObjectType is also called.
     */
    public void setObject(MilatroObject object) {
        this.object = object;
    }

    public void setObjectType(MilatroObject.Type objectType) {
        this.objectType = objectType;
    }

    public static enum Type {
        INSERT(0),
        UPDATE(1),
        DELETE(2),
        TIME_OUT(3);

        public final short value;

        private Type(int value) {
            this.value = (short)value;
        }

        public short getValue() {
            return this.value;
        }
    }
}
