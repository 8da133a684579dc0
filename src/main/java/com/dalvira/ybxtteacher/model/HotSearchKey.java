/*
 * Serializable search keyword with an int hit count and string timestamps.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class HotSearchKey implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int hit;
    public String created_at;
    public String updated_at;
    public String deleted_at;
}
