package com.dalvira.ybxtteacher.activity;

public class TeacherPingYuActivity extends BaseActivity {
}
