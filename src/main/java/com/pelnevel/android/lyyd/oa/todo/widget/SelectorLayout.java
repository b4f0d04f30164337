/*
 * Lists a copy of the given entries as a vertical stack of text rows. While editable, a tap
 * removes a row and a trailing row asks the listener for more. Every change of data or mode goes
 * through show, which throws away all rows and rebuilds them, so each row's click handler always
 * holds its current index. A deletion updates the internal list before the listener hears of it.
 */
package com.pelnevel.android.lyyd.oa.todo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevel.android.lyyd.oa.R;
import com.pelnevel.android.lyyd.oa.todo.adapter.listener.OnAddClickListener;
import com.pelnevel.android.lyyd.oa.todo.adapter.listener.OnDeleteListener;
import com.pelnevel.android.lyyd.oa.todo.entity.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows entries by their labels. While editable, a tap on an entry deletes it and a last item
 * asks for more.
 */
public class SelectorLayout extends LinearLayout {
    private List<Entry> data = new ArrayList<>();
    private boolean editable;
    private OnAddClickListener onAddClickListener;
    private OnDeleteListener onDeleteListener;

    public SelectorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        show();
    }

    public void setData(List<Entry> entries) {
        // Copies the list, so deletions change only this layout's own list and never the caller's.
        data = new ArrayList<>(entries);
        show();
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        onAddClickListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        onDeleteListener = listener;
    }

    private void show() {
        removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            // Editable rows get " ×" appended to the entry's value as the delete hint.
            TextView item = item(editable ? data.get(i).value + " ×" : data.get(i).value);
            if (editable) {
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the index captured in this build; show rebuilds before the
                        // next tap can happen, so indexes stay right. Example: with entries A, B,
                        // C, tapping B leaves A, C and reports onDelete(B, 1).
                        Entry entry = data.remove(position);
                        show();
                        if (onDeleteListener != null) {
                            onDeleteListener.onDelete(entry, position);
                        }
                    }
                });
            }
        }
        // The add row always comes last and exists only in editable mode; with no listener set,
        // its tap does nothing.
        if (editable) {
            item("+ 添加").setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddClickListener != null) {
                        onAddClickListener.onAddClick();
                    }
                }
            });
        }
    }

    private TextView item(String text) {
        TextView item = new TextView(getContext());
        item.setText(text);
        // Every row, the add row included, uses one color from resources; item also adds the view,
        // so the order of calls sets the order of rows.
        item.setTextColor(getResources().getColor(R.color.common_color_1));
        addView(item);
        return item;
    }
}
