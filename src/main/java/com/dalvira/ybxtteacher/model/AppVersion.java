/*
 * Serializable record of one app version, with code, value, label, description and download URL,
 * all as strings.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class AppVersion implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
    public String value;
    public String label;
    public String desc;
    public String download_url;
}
