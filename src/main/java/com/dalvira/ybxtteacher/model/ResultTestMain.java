/*
 * Serializable test status: whether testing can continue, age as text, and test count.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class ResultTestMain implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean can_continue;
    public String age;
	public int test_counts;

}
