/*
 * Holds one event name constant whose value matches its field name.
 */
package com.dalvira.ybxtteacher;

public class EventWatcher {
    public static final String EVENT_XIAOXIAOBAN_LOGIN = "EVENT_XIAOXIAOBAN_LOGIN";
}
