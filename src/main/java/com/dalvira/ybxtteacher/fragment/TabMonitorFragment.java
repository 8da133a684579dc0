package com.dalvira.ybxtteacher.fragment;

public class TabMonitorFragment extends BaseFragment {

	public void jumpToSpeakListAccordMacId(String macId) {
	}
}
