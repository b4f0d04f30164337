/*
 * Callback for a tap on an add item; it takes no arguments.
 */
package com.pelnevel.android.lyyd.oa.todo.adapter.listener;

public interface OnAddClickListener {
    void onAddClick();
}
