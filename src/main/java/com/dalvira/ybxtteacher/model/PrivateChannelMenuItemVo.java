/*
 * Menu entry grouping LePrivateChannelItem entries under an id, image URL and name.
 */
package com.dalvira.ybxtteacher.model;

import java.util.ArrayList;

public class PrivateChannelMenuItemVo {
    public String id;
    public ArrayList<LePrivateChannelItem> list;
    public String imgurl;
    public String name;
}
