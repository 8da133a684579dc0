/*
 * A serializable story collection: its id, its name and the list of dub items it contains, all in
 * public fields with getters.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 配音故事合集：合集（故事分类）的 id、名称和其中的故事
 */
public class StoryCollectionItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public ArrayList<DubItem> story_collection;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the stored list itself, not a copy, and gives null when the field was never set.
	 */
	public ArrayList<DubItem> getStory_collection() {
		return story_collection;
	}
}
