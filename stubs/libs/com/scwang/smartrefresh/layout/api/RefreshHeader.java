// Stand-in for the SmartRefreshLayout library's RefreshHeader: a view shown at the top while refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
