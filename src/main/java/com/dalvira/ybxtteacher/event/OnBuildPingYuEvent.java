/*
 * Carries a class_id, a tm_id and a postion as one mutable event object with getters and setters.
 */
package com.dalvira.ybxtteacher.event;

public class OnBuildPingYuEvent {
    public int class_id;
    public int postion;

    public int tm_id;
    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    /**
     * Arguments come as class id, tm_id, then position, unlike the field order; the third argument
     * becomes postion.
     */
    public OnBuildPingYuEvent(int class_id, int tm_id, int position) {
        this.class_id = class_id;
        this.postion = position;
        this.tm_id = tm_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public int getTm_id() {
        return tm_id;
    }

    public void setTm_id(int tm_id) {
        this.tm_id = tm_id;
    }
}
