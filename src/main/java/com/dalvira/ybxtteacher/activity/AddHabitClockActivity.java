package com.dalvira.ybxtteacher.activity;

/**
 * Adds or edits a habit plan.
 */
public class AddHabitClockActivity extends BaseActivity {
}
