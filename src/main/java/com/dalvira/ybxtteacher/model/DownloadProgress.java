/*
 * Serializable progress report for one resource, identified by macid, type and rsid, with int
 * progress, status and state values.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class DownloadProgress implements Serializable {

    private static final long serialVersionUID = 1L;

    public String macid;
    public String type;

    public int rsid;
    public int progress;
    public int status;
    public int state;
}
