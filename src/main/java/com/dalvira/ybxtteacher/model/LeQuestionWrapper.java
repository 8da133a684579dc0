/*
 * Serializable question set: info text, a number, and the list of LeQuestion entries.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.List;

public class LeQuestionWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

	public String info;
	public int no;
	public List<LeQuestion> questions;

}
