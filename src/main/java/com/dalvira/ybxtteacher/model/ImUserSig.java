/*
 * Serializable holder for an SdkAppId, a Sig string and an AccountType.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class ImUserSig implements Serializable {
    private static final long serialVersionUID = 1L;

    public int SdkAppId;
    public String Sig;
    public int AccountType;
}
