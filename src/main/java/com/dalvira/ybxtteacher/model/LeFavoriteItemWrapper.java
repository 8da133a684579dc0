/*
 * One page of LeFavoriteItem entries: data holds the items, and the int fields give page position,
 * page size, item range and total.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.List;

public class LeFavoriteItemWrapper implements Serializable {
    private static final long serialVersionUID = 1L;
    public int current_page;
    public List<LeFavoriteItem> data;
    public int from;
    public int last_page;
    public int per_page;
    public int to;
    public int total;
}
