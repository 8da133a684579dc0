/*
 * Serializable score entry for one period: title, date range, period number, and separate action
 * and test scores.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class Recentlty_scores implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String date_from;
	public String date_to;
	public int period;
	public int action_score;
	public int test_score;

}
