// Stand-in for the SmartRefreshLayout library's RefreshLayout interface (what the header/footer creators and listeners receive).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** First colour is the spinner background, the rest are the spinner colours. */
    void setPrimaryColorsId(int... colorIds);
}
