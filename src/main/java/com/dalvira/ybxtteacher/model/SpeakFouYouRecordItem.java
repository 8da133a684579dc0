/*
 * Serializable practice record with audio, images, content, device and member ids, read and
 * success flags, and timestamps. Parent and teacher avatars are held in nested types.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

/**
 * <p> 口语友练习记录
 */
public class SpeakFouYouRecordItem implements Serializable {
    private static final long serialVersionUID = -8895477653030913899L;

    public String audio_length;
    public String mac_id;
    public String created_at;
    public String audio;
    public String poster;
    public String img;
    public String member_id;
    /**
     * Nested Parent and Teacher types must stay Serializable, or serializing a record with a
     * non-null parent or teacher throws NotSerializableException.
     */
    public Parent parent;
    public String prompt_text_id;
    public String content;
    public String deleted_at;
    public int episode_id;
    public int audio_read;
    public int id;
    public Teacher teacher;
    public int success;
    public String updated_at;

    /**
     * Serialized with the record that holds them.
     */
    public static class Teacher implements Serializable {
        public String avatar;
    }

    public static class Parent implements Serializable {
        public String avatar;
    }
}
