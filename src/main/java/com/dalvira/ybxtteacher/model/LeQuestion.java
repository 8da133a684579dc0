/*
 * Serializable question with content, image, catalog, its answer list and answer_id, full and pass
 * ratings, period number, order and timestamps.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.List;

public class LeQuestion implements Serializable {

    private static final long serialVersionUID = 1L;

    public String content;
    public int id;
    public List<LeQuestionAnswer> answers;
    public String img;
    public String catalog;
    public String updated_at;
	public int answer_id;
	public int full_rating;
	public int growth_period_no;
	public int pass_rating;
	public String deleted_at;
	public int order;
	public String created_at;
}
