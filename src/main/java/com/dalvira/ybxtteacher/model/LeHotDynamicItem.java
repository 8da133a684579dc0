/*
 * Serializable feed entry for a member's dubbing post. It shares most fields with BabyKalaokItem
 * but has no url and adds bgm, story_template, member_rank and following. The entry holds the
 * author's nickname, avatar and rank, whether the current user follows them, the post's media URLs
 * and cover, and like and play counts. isChecked is set on the client side.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class LeHotDynamicItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;

    public String member_id;

    public String member_nickname;

    public String member_avatar;

    public int entity_id;

    public String tag;// 标签

    public String av;// 原视频地址

    public String dub_name;

    public int like;

    public int play_count;

    public boolean liked;// 是否赞

    public String catalog;// 目录

    public String category_name;// 目录名

    public String created_at;

    public String updated_at;

    public String deleted_at;

    public String merge_av;// 配图视频地址

    public String dub_cover;// 封面图片

    public String bgm;// 背景音乐地址

    public String story_template;// 故事模板编号

    public boolean isChecked;

    public int member_rank; // 0普通用户 1 认证产品 2认证家庭 3认证部落 4其他 5认证剧组

    public boolean following; // 是否已经关注 当前登录用户
}
