/*
 * Builds one TextView per tag in a horizontal row inside the scroll view. mark recolours every tag
 * at once, the chosen one in the primary colour and the rest in plain colours. A tap marks its
 * tag, then tells the listener.
 */
package com.pelnevel.android.lyyd.oa.todo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevel.android.lyyd.oa.R;
import com.pelnevel.android.lyyd.report.baselibrary.framework.util.DisplayUtil;

import java.util.List;

/**
 * A row of quick-reply tags; the chosen one is marked and handed to the listener.
 */
public class ChooseTagLayout extends HorizontalScrollView {
    private final LinearLayout tagRow;
    private OnChooseTagListener listener;

    public ChooseTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A scroll view takes only one child, so the tags go into this row.
        tagRow = new LinearLayout(context);
        addView(tagRow);
    }

    public void setData(List<String> tags) {
        // Old tags and their listeners are removed, so calling setData again replaces the row
        // instead of adding to it.
        tagRow.removeAllViews();
        int padding = DisplayUtil.dip2px(getContext(), 8);
        // final lets each listener keep its own tag text.
        for (final String tag : tags) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setPadding(padding, padding, padding, padding);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is marked before the listener runs, so the listener already sees the
                    // new state.
                    mark(v);
                    if (listener != null) {
                        listener.onChooseTag(v, tag);
                    }
                }
            });
            tagRow.addView(tagView);
        }
        // Ends with no tag marked, even when the previous tags had one chosen.
        setInitState();
    }

    private void mark(View chosen) {
        for (int i = 0; i < tagRow.getChildCount(); i++) {
            // The cast holds because setData adds only TextViews to the row.
            TextView tagView = (TextView) tagRow.getChildAt(i);
            // The selected state and both colours come from the same test, so exactly one tag is
            // marked, or none when chosen is null.
            tagView.setSelected(tagView == chosen);
            tagView.setTextColor(getResources().getColor(tagView == chosen ? R.color.white : R.color.common_color_1));
            tagView.setBackgroundColor(getResources().getColor(tagView == chosen
                    ? R.color.mobile_campus_primary_color_default : R.color.common_color_bg));
        }
    }

    /**
     * Marks no tag as chosen.
     */
    public void setInitState() {
        // No child equals null, so every tag gets the plain colours.
        mark(null);
    }

    public void setOnChooseTagListener(OnChooseTagListener listener) {
        this.listener = listener;
    }

    public interface OnChooseTagListener {
        void onChooseTag(View view, String tag);
    }
}
