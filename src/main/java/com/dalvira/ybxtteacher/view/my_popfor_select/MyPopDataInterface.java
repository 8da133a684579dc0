/*
 * Id and name accessors that MyPopDataSet.getList reads to build popup rows.
 */
package com.dalvira.ybxtteacher.view.my_popfor_select;

public interface MyPopDataInterface {
    void setId(String id);

    void setName(String name);

    String getId();

    String getName();
}
