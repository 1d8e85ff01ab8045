/*
 * Holds a chat user's name, id, avatar URL and role. Equality and hashing depend only on userId,
 * so users with the same id match in sets and maps whatever their other fields hold.
 */
package com.milatro.messaging;

import java.io.Serializable;

public class User implements Serializable {
    public String name;
    public String userId;
    public String avatarUrl;
    public User.Role role;

    public User(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof User) {
            User user = (User)obj;
            // If either userId is null the result is false, so a User with a null id is not even
            // equal to itself.
            return this.userId != null && user.getUserId() != null ? this.userId.equals(user.getUserId()) : false;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null userId, which agrees with equals because such users never compare
        // equal.
        return this.userId != null ? this.userId.hashCode() : 0;
    }

    public void setRole(User.Role role) {
        this.role = role;
    }

    public User.Role getRole() {
        return this.role;
    }

    public static enum Role {
        ADMIN("admin"),
        MEMBER("member");

        public final String value;

        private Role(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * The hash switch narrows the candidates and the equals call confirms the exact string.
         * "admin" gives ADMIN; "member", any other string and differently cased forms such as
         * "Admin" give MEMBER. A null role throws NullPointerException at role.hashCode().
         */
        public static User.Role getRole(String role) {
            byte match = -1;
            switch(role.hashCode()) {
                case 92668751:
                    if (role.equals("admin")) {
                        match = 1;
                    }
                    break;
                case -1077769574:
                    if (role.equals("member")) {
                        match = 0;
                    }
            }

            switch(match) {
                case 1:
                    return ADMIN;
                default:
                    return MEMBER;
            }
        }
    }
}
