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
     * These inner classes are non-static and not Serializable. Each holds a reference to its
     * enclosing record, and Java serialization requires teacher and parent to be null.
     */
    public class Teacher{
        public String avatar;
    }

    public class Parent{
        public String avatar;
    }
}
