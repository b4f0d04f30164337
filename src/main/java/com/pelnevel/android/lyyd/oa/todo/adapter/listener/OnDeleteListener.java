/*
 * Callback for removing an Entry, given with its position in the list.
 */
package com.pelnevel.android.lyyd.oa.todo.adapter.listener;

import com.pelnevel.android.lyyd.oa.todo.entity.Entry;

public interface OnDeleteListener {
    void onDelete(Entry entry, int position);
}
