/*
 * A single callback that hands over the clicked AlbumItem.
 */
package com.dalvira.ybxtteacher.intface;

import com.dalvira.ybxtteacher.model.AlbumItem;

public interface OnRecommendItemClickListener {
    void onRecommendItemClick(AlbumItem component);
}
