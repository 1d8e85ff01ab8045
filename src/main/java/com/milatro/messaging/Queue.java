package com.milatro.messaging;

import java.io.Serializable;

/**
 * A live chat queue of a chat profile: id and name.
 */
public class Queue implements Serializable {
    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
