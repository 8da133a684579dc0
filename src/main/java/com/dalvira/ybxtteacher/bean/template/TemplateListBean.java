/*
 * Carries a page of templates as the payload of a BaseBean. TemplateListInfo wraps the list, and
 * each DataBean is one template with its text fields and a selected flag.
 */
package com.dalvira.ybxtteacher.bean.template;

import com.dalvira.ybxtteacher.model.net.okhttp.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 模板列表: a page of templates.
 */
public class TemplateListBean extends BaseBean<TemplateListBean.TemplateListInfo> {

    public static class TemplateListInfo {
        /**
         * The JSON key is data but the field is named dataX, so the Gson annotation maps the key
         * to the field. Without it the key would match no field and the list would stay null.
         */
        @SerializedName("data")
        private List<DataBean> dataX;

        public List<DataBean> getDataX() {
            return dataX;
        }

        /**
         * One template; selected is the client's mark in edit mode.
         */
        public static class DataBean implements Serializable {
            /**
             * Being Serializable lets a template travel whole as an Intent or Bundle extra. Its
             * fields are all int, String or boolean, which serialize as they are.
             */
            private int id;
            private String title;
            private String subhead;
            private String content;
            private String created_at;
            private boolean selected;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getSubhead() {
                return subhead;
            }

            public String getContent() {
                return content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
