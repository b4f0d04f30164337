/*
 * A one-method callback that receives the asking widget itself, so one listener can serve several
 * widgets.
 */
package com.pelnevel.android.lyyd.oa.todo.widget.listener;

import com.pelnevel.android.lyyd.oa.todo.widget.IntentWidget;

/**
 * Asked when the user wants to add entries to an IntentWidget; the answer goes to its setEntries.
 */
public interface OnIntentRequestListener {
    void onIntentChooseRequest(IntentWidget widget);
}
