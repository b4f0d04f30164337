/*
 * Shows a single-choice field as a two-column grid of radio buttons when editable, or as a single
 * label when read-only. parseValue reads the JSON rule object into maps from code to label and
 * from label to code, plus an ordered label list. showEditable builds an adapter that preselects
 * the label of the current code, and the adapter's check listeners keep selectedButton pointing at
 * the one checked button. collect turns that button's text back into a code. Labels are the only
 * link between view and entity, so two codes with the same label resolve to the last one put into
 * labelToCode.
 */
package com.pelnevel.android.lyyd.oa.todo.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelnevel.android.lyyd.oa.R;
import com.pelnevel.android.lyyd.oa.todo.entity.base.FormEntity;
import com.pelnevel.android.lyyd.report.baselibrary.framework.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单选选择器，这里设置为水平填充
 * 
 */
public class RadioWidget<T extends FormEntity> extends BaseFormWidget<T> {
	private TextView tagView, nameView;
	private TextView valueView;
	private RecyclerView optionList;

	/**
	 * Filled only by parseValue, which adds to these without clearing them first.
	 */
	private Map<String, String> codeToLabel = new HashMap<String, String>();
	private Map<String, String> labelToCode = new HashMap<String, String>();
	private List<String> labels = new ArrayList<String>();

	// 用于标记当前选择中的按钮
	private ToggleRadioButton selectedButton;

	public boolean hasSelection() {
		// True only when a button is being tracked and that button is still checked.
		if (selectedButton == null) {
			return false;
		}
		return selectedButton.isChecked();
	}

	private Context context;

	public RadioWidget(Context context, ViewGroup parent) {
		super(context, parent);
		this.context = context;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.mobile_campus_oa_widget_radio_layout, parent, false);
	}

	@Override
	protected void bindViews(View root) {
		super.bindViews(root);

		nameView = root.findViewById(R.id.radio_name);
		optionList = root.findViewById(R.id.edit_content);
		optionList.setLayoutManager(new GridLayoutManager(context, 2));
		tagView = root.findViewById(R.id.text_tag);
		valueView = root.findViewById(R.id.show_content);
	}

	@Override
	protected void bindLabel(T item) {
	}

	@Override
	public boolean parseValue(T item) {
		formEntity = item;
		// Without a rule there are no options, so parsing reports failure. formEntity is assigned
		// before this check, so collect and isValid can still use it.
		if (TextUtils.isEmpty(item.fieldRule)) {
			return false;
		}

		String rule = item.fieldRule;
		try {
			for (Map.Entry<String, Object> entry : JsonUtil.parseObject(rule).entrySet()) {
				// Values are stored through toString, so non-string JSON values become their text
				// form. A duplicate label keeps the last code in labelToCode, while labels lists
				// it twice.
				codeToLabel.put(entry.getKey(), entry.getValue().toString());
				labelToCode.put(entry.getValue().toString(), entry.getKey());
				labels.add(entry.getValue().toString());
			}

			Log.e("输出单选选项数据", JsonUtil.toJson(codeToLabel));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("输出异常数据", e.toString());
			return false;
		}
		return true;
	}

	@Override
	public T collect() {
		if (formEntity != null) {
			// The selection is read from the button's text, so it maps back to a code only when
			// that text is a label from the rule; otherwise fieldValue is cleared.
			if (selectedButton != null && labelToCode.containsKey(selectedButton.getText().toString())) {
				formEntity.fieldValue = labelToCode.get(selectedButton.getText().toString());
			} else {
				formEntity.fieldValue = "";
			}

			Log.e("单选", JsonUtil.toJson(formEntity));
			return formEntity;
		}
		return null;
	}

	@Override
	public boolean isValid() {
		// Required fields count as filled when selectedButton is non-null. The adapter's listener
		// resets it to null when the tracked button is unchecked.
		return formEntity == null ? true : "true".equals(formEntity.fieldNullable) ? true : selectedButton != null;
	}

	@Override
	public String getErrorMessage() {
		return "需要填写" + formEntity.fieldScreenName;
	}

	@Override
	protected void showReadOnly(T item) {
		if ("true".equals(item.fieldNullable)) {
			tagView.setVisibility(View.GONE);
		} else {
			tagView.setVisibility(View.VISIBLE);
		}
		nameView.setText(item.fieldScreenName);

		optionList.setVisibility(View.GONE);
		valueView.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(item.fieldValue)) {
			valueView.setText("---");
		} else {
			// A code that the rule lacks is shown as it is.
			valueView.setText(codeToLabel.containsKey(item.fieldValue) ? codeToLabel.get(item.fieldValue).trim() : item.fieldValue);
		}
	}

	@Override
	protected void showEditable(T item) {
		if ("true".equals(item.fieldNullable)) {
			tagView.setVisibility(View.GONE);
		} else {
			tagView.setVisibility(View.VISIBLE);
		}
		nameView.setText(item.fieldScreenName);

		optionList.setVisibility(View.VISIBLE);
		valueView.setVisibility(View.GONE);
		// 表单从服务端刚获取数据时，进行判空
		if (TextUtils.isEmpty(item.fieldValue)) {
			// 没有已选值时不预选任何选项
			RadioAdapter adapter = new RadioAdapter(labels, "");
			optionList.setAdapter(adapter);
		} else {
			// A code missing from the rule gives a null label, which the adapter treats as no
			// selection, so no button starts checked. For example, rule {"1":"Yes"} with value "1"
			// preselects the "Yes" button.
			RadioAdapter adapter = new RadioAdapter(labels, codeToLabel.get(item.fieldValue));
			optionList.setAdapter(adapter);
		}
	}

	public class RadioViewHolder extends RecyclerView.ViewHolder {
		private ToggleRadioButton button;

		public RadioViewHolder(View itemView,boolean toggleable) {
			super(itemView);
			
			button = itemView.findViewById(R.id.radiobutton);
			button.enableToggle(toggleable);
		}
	}

	class RadioAdapter extends RecyclerView.Adapter {
		private List<String> items = new ArrayList<String>();
		/**
		 * Label of the checked option in this adapter; empty or null means none is checked.
		 */
		private String selectedLabel = "";

		public RadioAdapter(List<String> items, String selectedLabel) {
			this.items = items;
			this.selectedLabel = selectedLabel;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((RadioViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			
			return createHolder(parent, viewType);
		}

		private String getItem(int position) {
			// Positions past the end give an empty label instead of throwing.
			if (position < getItemCount()) {
				return items.get(position);
			}
			return "";
		}

		@Override
		public int getItemCount() {
			return items == null ? 0 : items.size();
		}

		public RadioViewHolder createHolder(ViewGroup parent, int viewType) {
			// Toggling is enabled only when the list holds exactly one option; otherwise the
			// buttons are created with it disabled.
			if (getItemCount() == 1) {
				return new RadioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mobile_campus_oa_widget_radio, parent, false),true);
			}else{
				return new RadioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mobile_campus_oa_widget_radio, parent, false),false);
			}
		}

		public void bindHolder(RadioViewHolder holder, int position) {
			final String label = getItem(position);

			// 如果有已选择的条目内容，则进行设置初始化的时候的单选一项选中；之后跟随用户的选择
			holder.button.setOnCheckedChangeListener(null);
			// The listener was removed just above, so this programmatic check on a recycled holder
			// cannot run the old callback and disturb selectedButton.
			holder.button.setChecked(!TextUtils.isEmpty(selectedLabel) && selectedLabel.equals(label));
			// Binding the preselected row adopts its button as the current selection.
			if (holder.button.isChecked()) {
				selectedButton = holder.button;
			}

			holder.button.setText(label);
			holder.button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Unchecking the old button fires that button's own listener, which sets
						// selectedButton to null and selectedLabel to empty. The reassignment and
						// the selectedLabel write that follow restore both values, so this order
						// must stay as it is.
						if (selectedButton == null) {
							selectedButton = (ToggleRadioButton) buttonView;
						} else if (selectedButton != buttonView) {
							selectedButton.setChecked(false);
							selectedButton = (ToggleRadioButton) buttonView;
						}
						selectedLabel = label;
					} else {
						// Only the tracked button clears the selection; unchecks of any other
						// button are ignored.
						if (selectedButton == buttonView) {
							selectedButton = null;
							selectedLabel = "";
						}
					}
				}
			});
		}
	}
}
