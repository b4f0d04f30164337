/*
 * Stacks a title over a RadioGroup and rebuilds its buttons on every setData. Only the number of
 * items is used; the listener creates each view from its position.
 */
package com.pelnevel.android.lyyd.oa.todo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A title over a RadioGroup whose buttons the caller creates, one per item.
 */
public class OARadioGroupLayout extends LinearLayout {
    private final TextView titleView;
    private final RadioGroup radioGroup;

    public OARadioGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        radioGroup = new RadioGroup(context);
        addView(titleView);
        addView(radioGroup);
    }

    public void setData(String title, List<?> items, OnRadioItemCreateListener listener) {
        titleView.setText(title);
        // The old buttons are removed first, so setData can be called again with a new list.
        radioGroup.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // The view returned must have no parent, since addView throws on a view that is
            // already attached; RadioGroup checks only RadioButton children as one group.
            radioGroup.addView(listener.createItemView(i));
        }
    }

    /**
     * Callers use this to read the checked button and to set a check listener.
     */
    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    public interface OnRadioItemCreateListener {
        View createItemView(int position);
    }
}
