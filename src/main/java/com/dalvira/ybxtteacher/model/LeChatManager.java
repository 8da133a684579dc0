/*
 * Process-wide chat entry point, reached through getInstance. It keeps one LeConversation per
 * username, so repeated lookups return the same object and its message list. It also hands out one
 * shared ChatOptions.
 */
package com.dalvira.ybxtteacher.model;

import java.util.Hashtable;

public class LeChatManager {

    /**
     * Holds the single instance. It stays null until the first getInstance call.
     */
    private static LeChatManager mLeChatManager;

    private ChatOptions mChatOptions;

    /**
     * Maps usernames to their conversations for as long as the singleton lives. getConversation
     * adds entries, and this class never removes them.
     */
    private Hashtable<String, LeConversation> conversationTable = new Hashtable<String, LeConversation>();

    private LeChatManager() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards. The
     * private constructor leaves this method as the only way to obtain one.
     */
    public static LeChatManager getInstance() {
        if (mLeChatManager == null) {
            mLeChatManager = new LeChatManager();
        }

        return mLeChatManager;
    }

    public void sendMessage(LeMessage lmsg, LeMessageCallBack messageCallback) {

    }

    public void ackMessageRead(Object tousername, Object msgId) {

    }

    public void asyncFetchMessage(LeMessage msg) {

    }

    /**
     * Built on the first request and reused afterwards, so every caller shares one ChatOptions.
     */
    public ChatOptions getChatOptions() {
        if (mChatOptions == null) {
            mChatOptions = new ChatOptions();
        }
        return mChatOptions;
    }

    public void setMessageListened(LeMessage msg) {

    }

    /**
     * 获取会话，不存在时新建并缓存
     */
    public LeConversation getConversation(String username) {
        // Hashtable rejects null keys, so a null username throws NullPointerException at
        // containsKey. For example, calling getConversation("a") twice returns one object, so
        // messages added through the first reference show up through the second.
        LeConversation conversation = null;

        if (conversationTable.containsKey(username)) {
            conversation = conversationTable.get(username);
        }
        else {
            conversation = new LeConversation(username);
            conversationTable.put(username, conversation);
        }

        return conversation;
    }

    public Object getIncomingVoiceCallBroadcastAction() {
        return null;
    }
}
