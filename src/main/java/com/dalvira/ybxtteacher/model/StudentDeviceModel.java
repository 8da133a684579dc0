/*
 * Serializable device binding: machine id and LeMachine object, nickname, timestamps, a Bind list,
 * and an isChecked selection flag.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.List;

public class StudentDeviceModel implements Serializable {

    public String deleted_at;
    public String machine_id;
    public LeMachine machine;
    public String nick_name;
    public String updated_at;
    public String created_at;
    public int id;
    public String teacher_id;//班级id
    public List<Bind> bind;
    public boolean isChecked;
}
