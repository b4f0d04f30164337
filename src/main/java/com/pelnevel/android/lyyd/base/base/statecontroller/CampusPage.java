/*
 * Maps each state a page can show to the MultiStateView constant that showPage passes to
 * setViewState; BaseActivityEx has shortcut methods for every state except ERROR_NETWORK.
 */
package com.pelnevel.android.lyyd.base.base.statecontroller;

import com.pelnevel.android.lyyd.report.baselibrary.framework.widget.MultiStateView;

/**
 * The states a page's MultiStateView shows.
 */
public enum CampusPage {
    CONTENT(MultiStateView.VIEW_STATE_CONTENT),
    LOADING(MultiStateView.VIEW_STATE_LOADING),
    ERROR(MultiStateView.VIEW_STATE_ERROR),
    ERROR_NETWORK(MultiStateView.VIEW_STATE_NETWORK_ERROR);

    public final int viewState;

    CampusPage(int viewState) {
        this.viewState = viewState;
    }
}
