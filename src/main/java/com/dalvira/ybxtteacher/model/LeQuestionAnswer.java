/*
 * Serializable answer option with content, rating, order and timestamps, linked to its question
 * through question_id.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class LeQuestionAnswer implements Serializable {

    private static final long serialVersionUID = 1L;
    public int rating;
    public int order;
    public String updated_at;
    public String created_at;
    public String deleted_at;
    public int id;
    public String content;
    public int question_id;
}
