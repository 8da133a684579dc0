/*
 * Holds one chat message: sender and recipient contacts, direction, delivery flags, a timestamp in
 * seconds, an optional body and a string attribute table. Both constructors set the sender to the
 * session's login user and the status to SUCCESS. createSendMessage chains to the timestamp
 * constructor and then fills in the file path, duration, direction and avatar URL. setReceipt
 * resolves the recipient through the contact manager.
 */
package com.dalvira.ybxtteacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;

public class LeMessage implements Parcelable, Cloneable {
    static final String ATTR_ENCRYPTED = "isencrypted";
    private static final String TAG = "msg";

    public LeContact from;
    public LeContact to;

    public LeMessageStatus status;
    public boolean isAcked;
    public boolean isDelivered;
    boolean isListened;

    public LeMessageDirection direction;

    public String msgId;

    public long msgTime;

    public String headImgUrl;

    public String progress;
    public String mFilePathName;

    /**
     * Fixed at construction and has no setter, so a message's type cannot change after it is
     * built.
     */
    private final LeMessageType messageType;


    public String getMsgId() {
        return msgId;
    }


    public boolean isListened() {
        return false;
    }

    public LeContact getFrom() {
        return from;
    }

    public LeMessageType getType() {
        return messageType;
    }

    public LeContact getTo() {
        return to;
    }

    /**
     * Duration as decimal text, e.g. mDuration 15 gives "15".
     */
    public String getTimeLength() {
        return String.valueOf(mDuration);
    }

    public Hashtable<String, String> attributes = new Hashtable<>();


    /**
     * msgTime holds seconds, so this scales it to milliseconds: 90 becomes 90000.
     */
    public long getMsgTime() {
        return msgTime * 1000;
    }

    public MessageBody body;

    public MessageBody getBody() {
        return body;
    }

    transient boolean unread;
    public ChatType chatType;

    public ChatType getChatType() {
        return this.chatType;
    }


    public LeMessage(LeMessageType msgType, long ctime) {
        super();
        this.messageType = msgType;
        from = LeSessionManager.getInstance().getLoginUser();
        status = LeMessageStatus.SUCCESS;
        msgTime = ctime;
    }

    /**
     * Stamps the current time in seconds, then replaces the login-user sender with a contact built
     * from the given name.
     */
    public LeMessage(LeMessageType msgType, String from, String to) {
        this(msgType, System.currentTimeMillis() / 1000);
        this.from = new LeContact(from);
        this.to = new LeContact(to);
    }

    public int mDuration;
    transient boolean offline;

    /**
     * The direction comes from ld rather than being inferred from the sender.
     */
    public static LeMessage createSendMessage(LeMessageType msgType,
                                              LeMessageDirection ld, long ctime,
                                              String fileName, int duration, String url) {
        LeMessage lm = new LeMessage(msgType, ctime);
        lm.mFilePathName = fileName;
        lm.mDuration = duration;
        lm.direction = ld;
        lm.from = LeSessionManager.getInstance().getLoginUser();
        lm.headImgUrl = url;
        return lm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /**
     * Reuses the manager's existing contact for a known name; otherwise creates one and registers
     * it before making it the recipient.
     */
    public void setReceipt(String toChatUsername) {
        if (LeContactManager.getInstance().contains(toChatUsername)) {
            to = LeContactManager.getInstance().getContactByUserName(toChatUsername);
        } else {
            LeContact lc = new LeContact(toChatUsername);
            LeContactManager.getInstance().addContactInternal(lc);
            to = lc;
        }
    }

    public void setFrom(String username) {
        this.from = new LeContact(username);
    }

    public void addBody(VoiceMessageBody body) {
        this.body = body;

    }

    public boolean getBooleanAttribute(String key,
                                       boolean b) {
        return false;
    }

    /**
     * Returns "1" when the key is absent; Hashtable throws NullPointerException for a null key.
     */
    public String getStringAttribute(String key) {
        return attributes.containsKey(key) ? attributes
                .get(key) : "1";
    }

    // Only the first value set for a key is kept
    public void setAttribute(String key,
                             String value) {
        // Hashtable throws NullPointerException for a null key, and put also throws it for a null
        // value.
        if (!attributes.containsKey(key)) {
            attributes.put(key, value);
        }
    }
}
