/*
 * Wraps an array of NormalQuestion entries in a single field.
 */
package com.dalvira.ybxtteacher.model;

public class NormalQuestionObject {
	public NormalQuestion[] normalquestion;
}
