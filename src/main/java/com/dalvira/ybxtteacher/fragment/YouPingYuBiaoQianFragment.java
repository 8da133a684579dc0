/*
 * A fragment that holds the strength tag list it is given through setDataYou.
 */
package com.dalvira.ybxtteacher.fragment;

import android.support.v4.app.Fragment;

import com.dalvira.ybxtteacher.bean.PingYuEditBean;

import java.util.List;

/**
 * One page of the class-wide strength tags (YouChildPingYuChooseFragment).
 */
public class YouPingYuBiaoQianFragment extends Fragment {
    private List<PingYuEditBean.DataBean.YouBean> youList;

    public void setDataYou(List<PingYuEditBean.DataBean.YouBean> youList) {
        // Stores the caller's list itself, so later changes the caller makes to that list show
        // here too.
        this.youList = youList;
    }
}
