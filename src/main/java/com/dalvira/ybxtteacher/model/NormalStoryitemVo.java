/*
 * Plain story list entry: number, title, description and a flag requiring VIP.
 */
package com.dalvira.ybxtteacher.model;

public class NormalStoryitemVo{
    public String no;
    public String title;
    public String descrtion;
    public boolean isNeedVip;
    
}
