/*
 * Gives screens a fixed set of hooks, route navigation and page-state switching. Subclasses supply
 * the layout, the intent check, the title and their own setup, and onCreate calls these once for
 * each creation. A screen whose parseIntent rejects the intent is finished before any layout is
 * set. routeIntent builds the intent for both navigate methods, and every show method goes through
 * showPage.
 */
package com.pelnevel.android.lyyd.base.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelnevel.android.lyyd.base.base.statecontroller.CampusPage;
import com.pelnevel.android.lyyd.report.baselibrary.framework.common.activity.BaseActivity;
import com.pelnevel.android.lyyd.report.baselibrary.framework.common.activity.TitleBar;
import com.pelnevel.android.lyyd.report.baselibrary.framework.widget.MultiStateView;

/**
 * A screen of the app. onCreate runs the hooks in order: parseIntent (false finishes the screen),
 * the layout, configureTitle, init, initListeners. Screens open each other by route: an intent
 * action that the manifest gives the target screen.
 */
public abstract class BaseActivityEx extends BaseActivity {
    /**
     * Set to this in onCreate before parseIntent runs, so every hook can use it; it is null before
     * onCreate.
     */
    protected Context context;

    protected abstract int getLayoutId();

    public abstract boolean parseIntent(Intent intent);

    public abstract void init();

    public abstract void initListeners();

    public abstract String getPageName();

    public void configureTitle(TitleBar titleBar) {
        if (getPageName() != null) {
            titleBar.setTitle(getPageName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Returning here skips setContentView, so init and initListeners never run on a screen
        // that has no layout.
        if (!parseIntent(getIntent())) {
            finish();
            return;
        }
        setContentView(getLayoutId());
        // A new TitleBar is made on each creation; configureTitle sets no title when getPageName
        // returns null.
        configureTitle(new TitleBar(this));
        init();
        initListeners();
    }

    private static Intent routeIntent(Context context, String route, Bundle bundle) {
        // Setting the package means only a screen of this app can answer the route; if no screen
        // lists the action, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(route).setPackage(context.getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    public void navigateTo(Context context, String route, Bundle bundle) {
        context.startActivity(routeIntent(context, route, bundle));
    }

    public void navigateForResult(Activity activity, String route, Bundle bundle, int requestCode) {
        activity.startActivityForResult(routeIntent(activity, route, bundle), requestCode);
    }

    /**
     * Because every show method ends here, the enum's viewState is the only place where a page is
     * mapped to a MultiStateView state.
     */
    public void showPage(MultiStateView view, CampusPage page) {
        view.setViewState(page.viewState);
    }

    public void showContent(MultiStateView view) {
        showPage(view, CampusPage.CONTENT);
    }

    public void showLoading(MultiStateView view) {
        showPage(view, CampusPage.LOADING);
    }

    public void showError(MultiStateView view) {
        showPage(view, CampusPage.ERROR);
    }
}
