/*
 * Holds the reply for editing student comments. It has a status and a data block. The data block
 * holds the class-wide strength tags (you) and problem tags (que), plus one TmListBean per student
 * in tm_list. Most fields are only read through getters. The writable parts are the select flags
 * on the class-wide tags, the int status on each student's own tags, the student's trii_list,
 * idsInt and buildedPingYu, and the entry content.
 */
package com.dalvira.ybxtteacher.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评语: a class's students with their strength (you) and problem (que) tags and their current
 * comment entry (trii_list).
 */
public class PingYuEditBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * que and you are the tag sets the teacher picks from. tm_list has one entry per student.
         */
        private List<QueBean> que;
        private List<YouBean> you;
        private List<TmListBean> tm_list;

        public List<QueBean> getQue() {
            return que;
        }

        public List<YouBean> getYou() {
            return you;
        }

        public List<TmListBean> getTm_list() {
            return tm_list;
        }

        /**
         * QueBean and YouBean have the same shape but stay separate types, so problem tags and
         * strength tags cannot be mixed up.
         */
        public static class QueBean {
            private int id;
            private String name;
            private boolean select;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }

        public static class YouBean {
            private int id;
            private String name;
            private boolean select;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }

        /**
         * One student. idsInt (the chosen tag ids) and buildedPingYu are kept on the client only.
         */
        public static class TmListBean {
            /**
             * id identifies the student and class_id the class. you and que are this student's own
             * copies of the tags, each carrying an int status instead of a boolean select.
             */
            private int id;
            private int class_id;
            private String nick_name;
            private MachineBean machine;
            private List<YouBeanX> you;
            private List<QueBeanX> que;
            private List<Trii_ListBean> trii_list;
            /**
             * idsInt starts empty, and getIdsInt returns this same list rather than a copy, so
             * callers add and remove ids in place.
             */
            private List<Integer> idsInt = new ArrayList<>();
            private boolean buildedPingYu;

            public int getId() {
                return id;
            }

            public int getClass_id() {
                return class_id;
            }

            public String getNick_name() {
                return nick_name;
            }

            public MachineBean getMachine() {
                return machine;
            }

            public List<YouBeanX> getYou() {
                return you;
            }

            public List<QueBeanX> getQue() {
                return que;
            }

            public List<Trii_ListBean> getTrii_list() {
                return trii_list;
            }

            /**
             * Replaces the whole list reference; it does not merge entries.
             */
            public void setTrii_list(List<Trii_ListBean> trii_list) {
                this.trii_list = trii_list;
            }

            public List<Integer> getIdsInt() {
                return idsInt;
            }

            public boolean isBuildedPingYu() {
                return buildedPingYu;
            }

            public void setBuildedPingYu(boolean buildedPingYu) {
                this.buildedPingYu = buildedPingYu;
            }

            @Override
            public String toString() {
                // Prints only id, nick_name and idsInt, which is enough to follow a student's
                // chosen tags in logs.
                return "TmListBean{id=" + id + ", nick_name=" + nick_name + ", idsInt=" + idsInt + "}";
            }

            public static class MachineBean {
                private String avatar;

                public String getAvatar() {
                    return avatar;
                }
            }

            public static class YouBeanX {
                private int id;
                private String name;
                /**
                 * status is an int here, while the class-wide YouBean uses a boolean select. Code
                 * that moves a choice between the two must convert between them.
                 */
                private int status;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }
            }

            public static class QueBeanX {
                private int id;
                private String name;
                private int status;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }
            }

            /**
             * The student's current comment entry: label_ids is a comma list such as "3,7".
             */
            public static class Trii_ListBean {
                /**
                 * label_ids is text such as "3,7". Reading it as ids means splitting on the comma
                 * and parsing each part, which gives 3 and 7.
                 */
                private int id;
                private int template_id;
                private String label_ids;
                private String content;

                public int getId() {
                    return id;
                }

                public int getTemplate_id() {
                    return template_id;
                }

                public String getLabel_ids() {
                    return label_ids;
                }

                public String getContent() {
                    return content;
                }

                /**
                 * content is the only field of the entry with a setter, so edited text can be
                 * written back into the entry in place.
                 */
                public void setContent(String content) {
                    this.content = content;
                }
            }
        }
    }
}
