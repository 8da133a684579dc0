/*
 * A single callback passing the new on/off state.
 */
package com.dalvira.ybxtteacher.intface;

/**
 * 灯光开关切换监听器
 */
public interface OnLightSwitchToggleListener {

    public void OnLightSwitchToggle(boolean isOn);

}
