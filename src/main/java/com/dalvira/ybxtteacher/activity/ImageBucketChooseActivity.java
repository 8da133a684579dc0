package com.dalvira.ybxtteacher.activity;

public class ImageBucketChooseActivity extends BaseActivity {
}
