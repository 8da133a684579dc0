/*
 * Serializable latest test result: catalog, summary text, score and total score.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class Recently_test_result implements Serializable {

	private static final long serialVersionUID = 1L;
    public LeCatalog catalog;
    public String summary;
    public int score;
    public int total_score;

}
