/*
 * Serializable test summary: the latest result, general info and a list of recent score entries.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.List;

public class LeTestResult implements Serializable {

	private static final long serialVersionUID = 1L;

    public Recently_test_result recently_test_result;
    public Info info;
    public List<Recentlty_scores> recently_scores;

}
