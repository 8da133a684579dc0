/*
 * Serializable test result grouped into six developmental areas, each a LeTestItemDetail. An area
 * that is never set stays null.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class LeCatalog implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 认知 */
	public LeTestItemDetail cognition;

	/** 语言 */
	public LeTestItemDetail language;

	/** 肌肉力量 */
	public LeTestItemDetail muscle;

	/** 精细运动 */
	public LeTestItemDetail fine_motion;

	/** 社会性 */
	public LeTestItemDetail social;

	/** 生活自理 */
	public LeTestItemDetail self_caring;
}
