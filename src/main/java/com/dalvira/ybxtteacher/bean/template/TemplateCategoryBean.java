/*
 * Carries the template categories as the payload of a BaseBean. Each TemplateCategoryInfo has an
 * id, a name, an image and a selected flag that is changed through setSelected.
 */
package com.dalvira.ybxtteacher.bean.template;

import com.dalvira.ybxtteacher.model.net.okhttp.BaseBean;

import java.util.List;

/**
 * 模板分类: the template categories (style_id of the template list).
 */
public class TemplateCategoryBean extends BaseBean<List<TemplateCategoryBean.TemplateCategoryInfo>> {

    public static class TemplateCategoryInfo {
        /**
         * id is a String here, so ids must be compared with equals, not ==.
         */
        private String id;
        private String name;
        private String img;
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
