/*
 * Four send states in ordinal order: NONE, SUCCESS, FAILED, then SENDING.
 */
package com.dalvira.ybxtteacher.enums;

public enum SendState {
    NONE,SUCCESS, FAILED, SENDING
}
