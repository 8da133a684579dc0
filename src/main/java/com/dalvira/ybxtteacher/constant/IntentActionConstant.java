/*
 * Shared string constants named as Intent keys for template data and its edit flag, plus a
 * notification-deleted action string.
 */
package com.dalvira.ybxtteacher.constant;

public class IntentActionConstant {

    public static final String KET_TEMPLATE_DATA = "ket_template_data";
    public static final String KET_TEMPLATE_ISEDIT = "ket_template_isEdit";
    public static final String NOTIFICATION_DELETED_ACTION = "notification_deleted_action";
}
