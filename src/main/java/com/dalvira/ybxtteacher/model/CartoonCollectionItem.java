/*
 * Serializable collection category shaped like CategoryItem, adding a parent_id and a list of
 * AlbumCollectionItem entries. Unlike CategoryItem, enabled here is a boolean.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CartoonCollectionItem implements Serializable {
	public static final long serialVersionUID = -4257722786038187337L;
	public int id;
	public String name;
	public String catalog;
	public String icon;
	public String code;
	public int parent_id;
	public String created_at;
	public String updated_at;
	public String deleted_at;
	public int sort;
	public int home_page;
	public boolean enabled;
	/**
	 * Declared as ArrayList, so the concrete list type is part of the serialized form. When the
	 * list is not null, every element must itself be serializable, or writing the object throws
	 * NotSerializableException.
	 */
	public ArrayList<AlbumCollectionItem> album_collection;
}
