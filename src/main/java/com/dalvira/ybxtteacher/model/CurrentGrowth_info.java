/*
 * Serializable growth snapshot with the same four fields as Growth_info. It is a separate type,
 * though, and cannot be assigned or cast to Growth_info.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class CurrentGrowth_info implements Serializable {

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
