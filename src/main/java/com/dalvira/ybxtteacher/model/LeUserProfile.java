/*
 * Serializable profile counters for a member: score, rank, follower and following counts, plus
 * timestamps.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class LeUserProfile implements Serializable {

    private static final long serialVersionUID = 1L;
    public String member_id;
    public String updated_at;
    public int score;
    public String deleted_at;
	public int rank;
	public String created_at;
	public int follower;
	public int following;

}
