package com.dalvira.ybxtteacher.model.net.okhttp;

/**
 * An answer whose status is not 1; data is then the server's message.
 */
public class FailureBean extends BaseBean<Object> {
}
