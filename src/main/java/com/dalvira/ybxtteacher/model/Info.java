/*
 * Serializable test-schedule info: whether testing is allowed, the next test date as a string, and
 * the interval title.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class Info implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 是否可以测试 */
    public boolean can_test;

    /** 下次测试日期 */
    public String next_test_date;

    /** 测试间隔期标题 */
    public String title;
}
