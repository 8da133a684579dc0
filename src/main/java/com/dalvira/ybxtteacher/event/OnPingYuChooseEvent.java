package com.dalvira.ybxtteacher.event;

/**
 * The subscriber in PingYuBiaoQianFragment reads only biaoqian_id and toggles it in the id list;
 * id and isCheck go unused there.
 */
public class OnPingYuChooseEvent {
    public int id;
    public int biaoqian_id;
    public boolean isCheck;

    public OnPingYuChooseEvent(int id, int biaoqian_id, boolean isCheck) {
        this.biaoqian_id = biaoqian_id;
        this.isCheck = isCheck;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBiaoqian_id() {
        return biaoqian_id;
    }

    public void setBiaoqian_id(int biaoqian_id) {
        this.biaoqian_id = biaoqian_id;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
