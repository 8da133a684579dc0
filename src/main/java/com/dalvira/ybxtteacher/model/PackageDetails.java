/*
 * Serializable purchasable package: name, SKU, description, period, float price, enabled flag and
 * timestamps.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class PackageDetails implements Serializable{

	private static final long serialVersionUID = 1L;

	public String created_at;
	public String description;
	public int id;
	public String sku;
	public String name;
	public int period;
	public float price;
	public String updated_at;
	public String deleted_at;
	public int enabled;
	
}
