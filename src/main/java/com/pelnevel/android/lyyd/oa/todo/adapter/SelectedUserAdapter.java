/*
 * Backs a RecyclerView of chosen users with one TextView per item. Both the item count and the
 * binding depend on ownerSelectFlag, which puts the add item at position data.size(). The adapter
 * removes users itself and then tells the changed-listener the position, so owners read the
 * current list back through getData.
 */
package com.pelnevel.android.lyyd.oa.todo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevel.android.lyyd.base.bean.SubDepartment;
import com.pelnevel.android.lyyd.oa.R;
import com.pelnevel.android.lyyd.report.baselibrary.framework.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Users in a grid, then an add item (only while ownerSelectFlag is "1", the default). A tap on a
 * user marked editable removes it; a tap on the add item asks the add listener.
 */
public class SelectedUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<SubDepartment.ResultDataBean> data = new ArrayList<>();
    private String ownerSelectFlag = "1";
    private OnAddClickListener onAddClickListener;
    private OnUserItemChangedListener onUserItemChangedListener;

    public void setData(List<SubDepartment.ResultDataBean> list) {
        // The list is copied, so later changes to the caller's list don't reach the grid, and
        // removals here don't reach the caller's list.
        data = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; changing it without a notify call leaves the grid out of step with
     * it.
     */
    public ArrayList<SubDepartment.ResultDataBean> getData() {
        return data;
    }

    public void setOwnerSelectFlag(String ownerSelectFlag) {
        this.ownerSelectFlag = ownerSelectFlag;
        notifyDataSetChanged();
    }

    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    public void setOnUserItemChangedListener(OnUserItemChangedListener listener) {
        onUserItemChangedListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: 3 users with flag "1" give 4 items, positions 0 to 2 users and 3 the add item;
        // with "0" or null there are 3 items.
        return data.size() + ("1".equals(ownerSelectFlag) ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All items use one plain view type; binding decides whether an item is a user or the add
        // item.
        TextView item = new TextView(parent.getContext());
        int padding = DisplayUtil.dip2px(parent.getContext(), 6);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(parent.getResources().getColor(R.color.common_color_1));
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView item = (TextView) holder.itemView;
        // Every bind sets its own click listener, because a recycled view may have shown a user
        // before.
        if (position == data.size()) {
            item.setText("+ 添加");
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddClickListener != null) {
                        onAddClickListener.onAddClick();
                    }
                }
            });
            return;
        }
        final SubDepartment.ResultDataBean user = data.get(position);
        // The × marks the users that a tap removes.
        item.setText(user.isEditable ? user.XM + " ×" : user.XM);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from the bind, because earlier
                // removals shift items without rebinding them; NO_POSITION means the item is
                // already leaving the list.
                int adapterPosition = holder.getAdapterPosition();
                if (user.isEditable && adapterPosition != RecyclerView.NO_POSITION) {
                    data.remove(adapterPosition);
                    notifyItemRemoved(adapterPosition);
                    if (onUserItemChangedListener != null) {
                        // Called after the removal, with the position the user had before it.
                        onUserItemChangedListener.onUserItemChanged(adapterPosition);
                    }
                }
            }
        });
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnUserItemChangedListener {
        void onUserItemChanged(int adapterPosition);
    }
}
