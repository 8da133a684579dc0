/*
 * Three selection modes, NONE first, then SELECT_ALL and DESELECT_ALL.
 */
package com.dalvira.ybxtteacher.enums;

public enum SelectionMode {
    NONE, SELECT_ALL, DESELECT_ALL
}
