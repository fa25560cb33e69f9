// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh), whose v1 packages are not served
// by Maven Central: a small local version of the calls the app makes.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when the user has pulled the content down far enough to refresh it.
 */
public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
