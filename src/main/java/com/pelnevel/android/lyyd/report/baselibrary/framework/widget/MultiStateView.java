/*
 * Switches a frame between its inflated content and three state views added after inflation.
 * onFinishInflate appends a centered progress bar and two messages, then applies the current
 * state. setViewState walks all children and makes visible only those that belong to the requested
 * state. Any child that is not one of the three state views counts as content, so every child from
 * the layout shows together in the content state.
 */
package com.pelnevel.android.lyyd.report.baselibrary.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows its content (the children of the layout) or one of the loading, error and network-error
 * views.
 */
public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_LOADING = 1;
    public static final int VIEW_STATE_ERROR = 2;
    public static final int VIEW_STATE_NETWORK_ERROR = 3;

    private View loadingView, errorView, networkErrorView;
    /**
     * Keeps a state set before inflation finishes; onFinishInflate applies it again once the state
     * views exist.
     */
    private int viewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingView = addStateView(new ProgressBar(getContext()));
        errorView = addStateView(message("加载失败"));
        networkErrorView = addStateView(message("网络连接失败，请检查网络"));
        setViewState(viewState);
    }

    private TextView message(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        return view;
    }

    private View addStateView(View view) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int state) {
        viewState = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: state 2 shows only the error message, while state 0 hides all three state
            // views and shows every other child.
            int shownIn = child == loadingView ? VIEW_STATE_LOADING : child == errorView ? VIEW_STATE_ERROR
                    : child == networkErrorView ? VIEW_STATE_NETWORK_ERROR : VIEW_STATE_CONTENT;
            // A value outside 0 to 3 matches no child, so everything is hidden.
            child.setVisibility(shownIn == state ? VISIBLE : GONE);
        }
    }
}
