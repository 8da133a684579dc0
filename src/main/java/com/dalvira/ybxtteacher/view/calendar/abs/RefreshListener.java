package com.dalvira.ybxtteacher.view.calendar.abs;

import android.support.v4.view.ViewPager;

/**
 * 左右滑动系统时间时，复用view，重新刷新content数据的接口
 */

public interface RefreshListener {
  /**
   * 左右滑动系统时间时，复用view，重新刷新content数据的接口
   */
  void refreshListener(ViewPager mViewPager);
}
