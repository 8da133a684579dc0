/*
 * Converts caller data into PopoItemBean rows for a two-level popup selector. getListOut maps the
 * parent items. getInnerList maps the children of the parent whose id matches. getList maps any
 * flat list of id and name items. Each call builds and returns a new list.
 */
package com.dalvira.ybxtteacher.view.my_popfor_select;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MyPopDataSet {
    /**
     * 获取一级listitem
     */
    public static List<PopoItemBean> getListOut(List<? extends MyPopDateFaterBean> dataFater, int backResource) {
        List<PopoItemBean> listLastForReturn = new ArrayList<>();
        for (int i = 0; i < dataFater.size(); i++) {
            PopoItemBean bean = new PopoItemBean();
            // An empty or null id leaves the bean's id at whatever PopoItemBean starts with, while
            // the name is copied on every pass.
            if (!TextUtils.isEmpty(dataFater.get(i).getId()))
                bean.setId(dataFater.get(i).getId());
            bean.setText(dataFater.get(i).getName());
            // A backResource of 0 is skipped, so the bean keeps its own default.
            if (backResource != 0)
                bean.setBackResource(backResource);
            listLastForReturn.add(bean);
        }
        return listLastForReturn;
    }


    /**
     * 获取二级listitem
     */
    public static List<PopoItemBean> getInnerList(List<? extends MyPopDateFaterBean> dataFater, String loc_id, int backResource) {
        List<PopoItemBean> listLastForReturn = new ArrayList<>();
        for (int i = 0; i < dataFater.size(); i++) {
            // loc_id must not be null since equals is called on it. If no parent matches, the
            // result is empty. If several parents share the id, all their children are appended in
            // list order.
            if (loc_id.equals(dataFater.get(i).getId())) {
                for (int j = 0; j < dataFater.get(i).getSon().size(); j++) {
                    PopoItemBean bean = new PopoItemBean();
                    bean.setId(dataFater.get(i).getSon().get(j).getId());
                    bean.setText(dataFater.get(i).getSon().get(j).getName());
                    if (backResource != 0)
                        bean.setBackResource(backResource);
                    bean.setSelect(dataFater.get(i).getSon().get(j).IS_SELECTED());
                    listLastForReturn.add(bean);
                }
            }
        }
        return listLastForReturn;
    }

    public static List<PopoItemBean> getList(List<? extends MyPopDataInterface> dataFater, int backResource) {
        List<PopoItemBean> listLastForReturn = new ArrayList<>();

        for (int i = 0; i < dataFater.size(); i++) {
            PopoItemBean bean = new PopoItemBean();
            if (backResource != 0)
                bean.setBackResource(backResource);
            bean.setText(dataFater.get(i).getName());
            bean.setId(dataFater.get(i).getId());
            listLastForReturn.add(bean);
        }
        return listLastForReturn;
    }

}
