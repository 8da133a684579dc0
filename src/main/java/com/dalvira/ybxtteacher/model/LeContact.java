package com.dalvira.ybxtteacher.model;

/**
 * One side of a chat message, known by its user name.
 */
public class LeContact {
    public final String username;

    public LeContact(String username) {
        this.username = username;
    }
}
