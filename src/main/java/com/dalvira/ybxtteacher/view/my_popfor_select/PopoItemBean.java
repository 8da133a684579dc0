package com.dalvira.ybxtteacher.view.my_popfor_select;

/**
 * One row of a MyPopForSelect popup: the id of what it stands for, its text and whether it is the
 * chosen one.
 */
public class PopoItemBean {
    private String dataId;
    private String text;
    private boolean select;
    /** A background drawable for the row; 0 for none. */
    private int backResource;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    /** The same id as setDataId, as MyPopDataSet names it. */
    public void setId(String id) {
        this.dataId = id;
    }

    public void setBackResource(int backResource) {
        this.backResource = backResource;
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
