/*
 * Backs a single-choice list of group names: each row shows a name and a radio button, and a click
 * stores the row's position, reports the name to the listener and redraws so only that row is
 * checked. The names are copied when the adapter is built, so later edits to the caller's list
 * don't show.
 */
package com.ixtavia.dream.ble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixtavia.dream.ble.R;

import java.util.ArrayList;

public class SelectGroupAdapter extends BaseAdapter{
	private Context mContext;
	private OnSelectListener selectListener;
	/**
	 * -1 means nothing is selected, so no row starts checked.
	 */
	private int itemSel = -1;
	private ArrayList<String> groupList;

	public SelectGroupAdapter(Context context, ArrayList<String> _groupList) {
		mContext = context;
		if (_groupList != null) {
			groupList = new ArrayList<String>(_groupList);
		}
	}
	@Override
	public int getCount() {
		return (groupList == null) ? 0 : groupList.size();
	}

	@Override
	public Object getItem(int position) {
		// Null when there is no list or the position is past its end.
		return (groupList == null || position >= groupList.size()) ? null : groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.group_item, null);
			holder = new ViewHolder();
			holder.tvGroup = convertView.findViewById(R.id.textView_group_name);
			holder.rbBtn = convertView.findViewById(R.id.radioButton_select_group);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String group = groupList.get(position);
		holder.tvGroup.setText(group);
		// Set on every bind, since a recycled row keeps the checked state of the row it showed
		// before.
		if (itemSel == position) {
			holder.rbBtn.setChecked(true);
		} else {
			holder.rbBtn.setChecked(false);
		}
		holder.rbBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemSel = position;
				if (selectListener != null) selectListener.onSelectGroup(group);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public void setSelectListener(OnSelectListener Listener) {
		this.selectListener = Listener;
	}
	class ViewHolder {
		TextView tvGroup;
		RadioButton rbBtn;
	}
	public interface OnSelectListener {
		void onSelectGroup(String group);
	}
}
