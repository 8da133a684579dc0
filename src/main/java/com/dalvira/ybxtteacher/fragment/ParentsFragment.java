package com.dalvira.ybxtteacher.fragment;

public class ParentsFragment extends BaseFragment {
}
