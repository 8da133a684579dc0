package com.dalvira.ybxtteacher.enums;

/**
 * 0 其他 1 => 孩子,2 => 家长,3 => 图灵,4 => 教师
 */
public enum PosterType {
    /**
     * Ordinals 0 to 4 follow the codes in the comment above; keep this order.
     */
    None,Child,Parent,Turing,Teacher
}
