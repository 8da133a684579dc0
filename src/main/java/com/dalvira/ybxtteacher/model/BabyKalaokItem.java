/*
 * Serializable record of one dubbing entry from a member. It carries the member's id, avatar and
 * nickname, the media strings av and merge_av, a cover, like and play counts, category and catalog
 * strings, and timestamps kept as strings. It also holds a client-side isChecked boolean next to
 * the other fields.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class BabyKalaokItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String member_id;
	public int entity_id;
	public String tag;
	public String av;
	public String dub_name;
	public String created_at;
	public String updated_at;
	public String deleted_at;
	public int like;
	public boolean liked;
	public int play_count;
	public String merge_av;
	public String dub_cover;
	public String member_avatar;
	public String member_nickname;
	public String category_name;
    public String url;
    public String catalog;
    public boolean isChecked;
}
