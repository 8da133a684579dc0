/*
 * Concrete album type with an empty body, so it inherits every field and method of AlbumItemBase
 * and adds nothing.
 */
package com.dalvira.ybxtteacher.model;

import com.dalvira.ybxtteacher.bean.search.AlbumItemBase;

public class AlbumItem extends AlbumItemBase {
}
