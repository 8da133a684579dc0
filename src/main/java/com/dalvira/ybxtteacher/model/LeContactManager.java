/*
 * Contact registry reached through getInstance, which creates one instance on the first call and
 * returns it afterwards. The private constructor stops other classes from constructing more
 * instances.
 */
package com.dalvira.ybxtteacher.model;

public class LeContactManager {
    public static LeContactManager mLeContactManager;

    private LeContactManager() {

    }

    public static LeContactManager getInstance() {
        if (mLeContactManager == null) {
            mLeContactManager = new LeContactManager();
        }
        return mLeContactManager;
    }

    public boolean contains(CharSequence toChatUsername) {
        return false;
    }

    public LeContact getContactByUserName(String toChatUsername) {

        return null;
    }

    public void addContactInternal(LeContact lc) {

    }

}
