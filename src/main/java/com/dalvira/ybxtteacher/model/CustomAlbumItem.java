/*
 * Serializable subtype of AlbumItemBase with an empty body, so it adds no fields or methods.
 */
package com.dalvira.ybxtteacher.model;

import com.dalvira.ybxtteacher.bean.search.AlbumItemBase;

import java.io.Serializable;

public class CustomAlbumItem extends AlbumItemBase implements Serializable {

}
