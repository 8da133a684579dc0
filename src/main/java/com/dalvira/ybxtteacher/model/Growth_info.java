/*
 * Serializable growth snapshot whose fields match CurrentGrowth_info one for one. It is a distinct
 * type that cannot be assigned or cast to that class.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class Growth_info implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 使用期 */
    public int growth_period;

    /** 月龄 */
    public String age;

    /** 得分 */
    public int score;

    /** 是否可以测试 */
    public boolean can_test;
}
