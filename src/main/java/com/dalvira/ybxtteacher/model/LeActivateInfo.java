/*
 * Serializable activation record for a machine_id. is_expired is a boolean, while the activation,
 * expiry and record times are kept as strings. LeMachine embeds it as activate.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class LeActivateInfo implements Serializable {
   
    private static final long serialVersionUID = 1L;
    
    public String machine_id;
    public String activated_at;
    public boolean is_expired;
    public String expired_at;
    public String created_at;
    public String updated_at;
    public String deleted_at;
}
