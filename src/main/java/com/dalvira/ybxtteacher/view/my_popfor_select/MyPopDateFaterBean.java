package com.dalvira.ybxtteacher.view.my_popfor_select;

import java.util.List;

/**
 * A first-level popup item with second-level items under it (MyPopDataSet.getListOut / getInnerList).
 */
public abstract class MyPopDateFaterBean implements MyPopDataInterface {

    /** The second-level items under this one. */
    public abstract List<? extends SonBean> getSon();

    /** A second-level item, which can be the chosen one. */
    public interface SonBean extends MyPopDataInterface {
        boolean IS_SELECTED();
    }
}
