/*
 * A serializable album entry with an id, a name and a cover, held in public fields and also read
 * through plain getters.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

/**
 * 分类下的专辑：id、名称和封面
 */
public class AlbumCollectionItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public String cover;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCover() {
		return cover;
	}
}
