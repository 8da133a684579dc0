/*
 * Plain holder for one indexed question and its answer text.
 */
package com.dalvira.ybxtteacher.model;

public class NormalQuestion {
	public String index;
	public String question;
	public String answer;

}
