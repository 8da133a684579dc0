/*
 * In-memory conversation with one username, keeping its LeMessage list in insertion order.
 * addMessage appends, and getMessage reads by position, so the newest message sits at index
 * getMsgCount() - 1. contains searches the list by msgTime.
 */
package com.dalvira.ybxtteacher.model;

import java.util.ArrayList;
import java.util.List;

public class LeConversation {
    private static final String TAG = "conversation";

    private String username;

    private List<LeMessage> messages = new ArrayList<>();

    private int unreadMsgCount = 0;

    private boolean isGroup = false;

    private LeContact opposite = null;

    public LeConversation() {

    }

    /**
     * Chains to the no-argument constructor and then records the username.
     * LeChatManager.getConversation creates conversations this way.
     */
    public LeConversation(String username) {
        this();
        this.username = username;
    }

    /**
     * Positions follow insertion order. A pos outside 0 to getMsgCount() - 1 throws
     * IndexOutOfBoundsException.
     */
    public LeMessage getMessage(int pos) {
        return messages.get(pos);
    }

    public int getMsgCount() {
        return messages.size();
    }

    /**
     * Appends without checking for duplicates. contains(msgTime) can be tested first where a
     * repeat must be avoided.
     */
    public void addMessage(LeMessage message) {
        messages.add(message);
    }

    /**
     * 判断会话中是否存在此msgTime信息
     */
    public boolean contains(long ctime) {
        // Linear scan that compares each msgTime with ctime exactly and returns at the first
        // match. It returns false for an empty conversation, and it cannot tell apart two messages
        // that share a msgTime.
        for (LeMessage lm : messages) {
            if (lm.msgTime == ctime) {
                return true;
            }
        }

        return false;
    }

    public void clear() {
        messages.clear();
    }

    public LeMessage getLastMessage() {
        // Returns the most recently added message. On an empty conversation this calls get(-1),
        // which throws IndexOutOfBoundsException, so getMsgCount must be above zero first.
        return messages.get(messages.size() - 1);
    }

    public void resetUnreadMsgCount() {
        this.unreadMsgCount = 0;
    }

}
