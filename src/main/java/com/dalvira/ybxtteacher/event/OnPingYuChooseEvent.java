package com.dalvira.ybxtteacher.event;

/**
 * A tag ticked (isCheck) or unticked in the row with id; PingYuBiaoQianFragment keeps it in that
 * row's id list.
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
