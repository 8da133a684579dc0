package com.dalvira.ybxtteacher.view.my_popfor_select;

/**
 * One row of a MyPopForSelect popup: the id of what it stands for, its text and whether it is the
 * chosen one.
 */
public class PopoItemBean {
    private String dataId;
    private String text;
    private boolean select;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
