// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh), whose v1 packages are not served
// by Maven Central: a small local version of the calls the app makes.
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh container as seen by its listener.
 */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    boolean isRefreshing();
}
