// Stand-in for the SmartRefreshLayout library's RefreshFooter: a view shown at the bottom while loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
}
