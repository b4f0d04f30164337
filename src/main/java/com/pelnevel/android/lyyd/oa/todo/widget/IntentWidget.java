/*
 * Keeps a list of key/value Entry pairs for one form field and mirrors it into the entity as two
 * comma-joined strings, with keys in fieldValue and values in fieldAnotherValue. parseValue splits
 * those strings back into entries, setEntries appends new pairs, and the selector's delete
 * callback removes one. Each path rejoins both strings so the entity and the list agree.
 * parseValue must run first, because setEntries, the delete callback and getErrorMessage read
 * formEntity without a null check.
 */
package com.pelnevel.android.lyyd.oa.todo.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevel.android.lyyd.oa.R;
import com.pelnevel.android.lyyd.oa.todo.adapter.listener.OnAddClickListener;
import com.pelnevel.android.lyyd.oa.todo.adapter.listener.OnDeleteListener;
import com.pelnevel.android.lyyd.oa.todo.entity.Entry;
import com.pelnevel.android.lyyd.oa.todo.entity.base.FormEntity;
import com.pelnevel.android.lyyd.oa.todo.widget.listener.OnIntentRequestListener;
import com.pelnevel.android.lyyd.report.baselibrary.framework.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 意向选择器
 * 
 * @param <T> 输入字段实体类
 */
public class IntentWidget<T extends FormEntity> extends BaseFormWidget<T> {
	private TextView nameView;
	private TextView tagView;
	private ImageView arrowView;
	private SelectorLayout selector;

	/**
	 * Each dedupe swaps in a new ArrayList, so a reference taken earlier stops tracking later
	 * changes.
	 */
	private List<Entry> entries = new ArrayList<Entry>();

	private OnIntentRequestListener listener;

	public IntentWidget(Context context, ViewGroup parent, OnIntentRequestListener listener) {
		super(context, parent);
		this.listener = listener;
	}

	/**
	 * 用新的意向数据替换当前意向数据
	 */
	public void updateValue(String value) {
		// Empty input leaves the entity untouched. Only fieldValue is written, so entries and
		// fieldAnotherValue keep their old contents.
		if (TextUtils.isEmpty(value)) {
			return;
		}

		if (formEntity != null) {
			formEntity.fieldValue = value;
		}
	}

	/*
	 * 根据Entry的key/value对列表去重
	 */
	private List<Entry> dedupe(List<Entry> source) {
		// Equality comes from Entry's own equals/hashCode. The returned order follows HashSet
		// iteration, not input order, so the joined strings may come out reordered.
		Set<Entry> set = new HashSet<Entry>();
		set.addAll(source);
		return new ArrayList<Entry>(set);
	}

	/**
	 * 设置键值对列表
	 */
	public void setEntries(List<String> key, List<String> value) {
		// Pairs are appended to the current entries rather than replacing them. value must hold at
		// least as many items as key, or get(i) throws.
		for (int i = 0; i < key.size(); i++) {
			Entry entry = new Entry();
			entry.key = key.get(i);
			entry.value = value.get(i);
			this.entries.add(entry);
		}
		this.entries = dedupe(entries);
		// formEntity must already have been set by parseValue, or this dereference throws.
		Log.e(formEntity.fieldScreenName + "-刷新去重", JsonUtil.toJson(entries));
		joinValues();
		joinKeys();
		Log.e(formEntity.fieldScreenName + "-刷新实体数据", JsonUtil.toJson(formEntity));
		selector.setData(this.entries);
	}

	private void removeEntry(Entry entry) {
		// Matches on key only and removes the first match. The break stops the loop right after
		// the removal, so the iterator never advances over the modified list.
		for (Entry e : entries) {
			if (e.key.equals(entry.key)) {
				entries.remove(e);
				break;
			}
		}
	}

	/*
	 * 以逗号分隔组合出key值拼接串,存进formEntity对象的fieldValue
	 */
	private void joinKeys() {
		StringBuilder builder = new StringBuilder("");
		// With no entries the builder stays empty and fieldValue becomes the empty string, which
		// isValid treats as missing. For example, keys a and b give "a,b" once the trailing comma
		// is deleted.
		if (entries.size() > 0) {
			for (Entry e : entries) {
				builder.append(e.key).append(",");
			}
			builder.deleteCharAt(builder.length() - 1);
		}

		formEntity.fieldValue = builder.toString();
	}

	/*
	 * 以逗号分隔组合出value值拼接串,存进formEntity对象的fieldAnotherValue
	 */
	private void joinValues() {
		StringBuilder builder = new StringBuilder("");
		if (entries.size() > 0) {
			for (Entry e : entries) {
				builder.append(e.value).append(",");
			}
			builder.deleteCharAt(builder.length() - 1);
		}

		formEntity.fieldAnotherValue = builder.toString();
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.mobile_campus_oa_widget_intent_layout, parent, false);
	}

	@Override
	protected void bindViews(View root) {
		super.bindViews(root);

		nameView = root.findViewById(R.id.intent_name);
		arrowView = root.findViewById(R.id.intent_arrow);
		selector = root.findViewById(R.id.intent_content);
		tagView = root.findViewById(R.id.text_tag);
	}

	@Override
	protected void bindLabel(T item) {
		// Only the exact string "true" hides the required-field tag; null or any other text shows
		// it.
		if ("true".equals(item.fieldNullable)) {
			tagView.setVisibility(View.GONE);
		} else {
			tagView.setVisibility(View.VISIBLE);
		}
		nameView.setText(item.fieldScreenName);
	}

	@Override
	protected void showReadOnly(T item) {
		arrowView.setVisibility(View.GONE);
		selector.setEditable(false);
		selector.setOnClickListener(null);
		selector.setData(entries);
	}

	@Override
	protected void showEditable(T item) {
		arrowView.setVisibility(View.VISIBLE);
		selector.setEditable(true);
		// 设置原数据进去
		selector.setData(entries);
		// 设置点击回调
		selector.setOnAddClickListener(new OnAddClickListener() {

			@Override
			public void onAddClick() {
				// A null listener makes the add button do nothing.
				if (listener != null) {
					listener.onIntentChooseRequest(IntentWidget.this);
				}
			}

		});

		selector.setOnDeleteListener(new OnDeleteListener() {

			@Override
			public void onDelete(Entry entry, int position) {
				// Both joined strings are rebuilt after the removal so the entity matches the
				// list. No dedupe is needed, since removing an entry cannot create duplicates.
				removeEntry(entry);
				joinKeys();
				joinValues();
				Log.e(formEntity.fieldScreenName + "点击删除", JsonUtil.toJson(entries));
				Log.e(formEntity.fieldScreenName + "点击删除", JsonUtil.toJson(formEntity));
			}

		});
	}

	@Override
	public boolean parseValue(T item) {
		formEntity = item;
		Log.e(item.fieldScreenName + "-解析前数据体", JsonUtil.toJson(item));
		// 清除掉原有的意向数据
		entries.clear();

		if (!TextUtils.isEmpty(item.fieldValue)) {
			// Both strings must contain a comma to be split. If only one does, the whole strings
			// become a single entry. For example, "a,b" with "A,B" gives a→A and b→B.
			if (item.fieldValue.contains(",") && item.fieldAnotherValue.contains(",")) {
				List<String> codes = new ArrayList<String>();
				List<String> values = new ArrayList<String>();
				codes.addAll(Arrays.asList(item.fieldValue.split(",")));
				values.addAll(Arrays.asList(item.fieldAnotherValue.split(",")));
				// When the split counts differ, no entry is added, and the joins below then write
				// empty strings into both fields.
				if (codes.size() == values.size()) {
					for (int i = 0; i < codes.size(); i++) {
						Entry entry = new Entry();
						entry.key = codes.get(i);
						entry.value = values.get(i);
						entries.add(entry);
					}
				}
			} else {
				Entry entry = new Entry();
				entry.key = item.fieldValue;
				entry.value = item.fieldAnotherValue;
				entries.add(entry);
			}

			// 去重后再进行值的拼接
			entries = dedupe(entries);
			// 重新填入formEntity对象
			joinValues();
			joinKeys();
			Log.e(item.fieldScreenName + "-解析去重", JsonUtil.toJson(entries));
			Log.e(item.fieldScreenName + "-解析数据体", JsonUtil.toJson(item));
		}
		return true;
	}

	@Override
	public T collect() {
		if (formEntity != null) {
			return formEntity;
		}
		return null;
	}

	@Override
	public boolean isValid() {
		// Valid when there is no entity, when fieldNullable is "true", or when the joined key
		// string is non-empty.
		return formEntity == null ? true : "true".equals(formEntity.fieldNullable) ? true : !TextUtils.isEmpty(formEntity.fieldValue);
	}

	@Override
	public String getErrorMessage() {
		return formEntity.fieldScreenName + "不能为空";
	}
}
