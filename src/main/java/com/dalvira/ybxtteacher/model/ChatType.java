/*
 * The three chat kinds this enum defines: none, one-to-one and group.
 */
package com.dalvira.ybxtteacher.model;

public enum ChatType {
    NONE,
    ONE_TO_ONE,
    GROUP
}
