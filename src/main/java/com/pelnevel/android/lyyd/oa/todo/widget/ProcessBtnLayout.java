/*
 * Turns the current node's action list into a row of equal-width buttons and sends each tap to the
 * listener, telling the submit apart from every other action by its actionId. setData rebuilds the
 * row from scratch. Both setters recompute every button's enabled state through refresh, so the
 * two flags survive a rebuild and can be set in either order. A button is enabled only when the
 * whole row is enabled and, if it is the submit, submitting is allowed too.
 */
package com.pelnevel.android.lyyd.oa.todo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelnevel.android.lyyd.oa.todo.entity.TodoOpenProcess;

/**
 * One button per action of the current node. The action that moves the document on to the chosen
 * next node (GoToNextNode) is the submit; the others are actions such as a transfer or a return.
 */
public class ProcessBtnLayout extends LinearLayout {
    /**
     * Compared by equals against each action's actionId, so an action whose actionId is null
     * counts as a non-submit.
     */
    public static final String SUBMIT_ACTION = "GoToNextNode";

    private OnClickBtnListener listener;
    /**
     * Row-wide switch: false disables every button, whatever submitEnabled says.
     */
    private boolean enabled = true;
    /**
     * Applies to the submit alone and only matters while enabled is true.
     */
    private boolean submitEnabled = true;

    public ProcessBtnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * currentNodeConfig must not be null, since its button list is read at once.
     */
    public void setData(TodoOpenProcess.NextNodeConfigBean nextNodeConfig,
                        TodoOpenProcess.CurrentNodeConfigBean currentNodeConfig) {
        // Clears earlier buttons first, so a repeated call replaces the row rather than adding to
        // it; a null list leaves the row empty.
        removeAllViews();
        if (currentNodeConfig.buttonMapList == null) {
            return;
        }
        for (final TodoOpenProcess.CurrentNodeConfigBean.ButtonMapListBean action : currentNodeConfig.buttonMapList) {
            Button button = new Button(getContext());
            button.setText(action.actionName);
            // The tag is how refresh later tells the submit from the rest, since it walks plain
            // child views.
            button.setTag(action);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set after setData; with none
                    // set, taps do nothing.
                    if (listener == null) {
                        return;
                    }
                    if (SUBMIT_ACTION.equals(action.actionId)) {
                        listener.onSubmitClick(action);
                    } else {
                        listener.onActionClick(action);
                    }
                }
            });
            // Width 0 with weight 1 gives every button an equal share, so three actions each take
            // a third of the row.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            View button = getChildAt(i);
            boolean submit = SUBMIT_ACTION.equals(((TodoOpenProcess.CurrentNodeConfigBean.ButtonMapListBean) button.getTag()).actionId);
            // Trace: with enabled true and submitEnabled false, the submit gets false and every
            // other button true; with enabled false, all get false.
            button.setEnabled(enabled && (submitEnabled || !submit));
        }
    }

    /**
     * Enables or disables every button, as while a request runs.
     */
    public void setEnable(boolean enabled) {
        this.enabled = enabled;
        refresh();
    }

    /**
     * Enables or disables the submit alone, by whether the choices made so far can be submitted.
     */
    public void setSubmitEnabled(boolean submitEnabled) {
        this.submitEnabled = submitEnabled;
        refresh();
    }

    public void setOnClickBtnListener(OnClickBtnListener listener) {
        this.listener = listener;
    }

    public interface OnClickBtnListener {
        void onSubmitClick(TodoOpenProcess.CurrentNodeConfigBean.ButtonMapListBean data);

        void onActionClick(TodoOpenProcess.CurrentNodeConfigBean.ButtonMapListBean data);
    }
}
