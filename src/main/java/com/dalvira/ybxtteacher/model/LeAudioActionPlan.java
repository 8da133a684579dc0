/*
 * Serializable activity plan for one date. It links plan, interaction and test ids and carries its
 * LeAudioActionItem entries.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.List;

public class LeAudioActionPlan implements Serializable {
    private static final long serialVersionUID = 1L;
    public int action_plan_id;// 活动方案id
    public int interaction_id;// 互动id
    public int test_id; // 测试id
    public String date; // 互动日期
    public List<LeAudioActionItem> actions;// 活动内容
}
