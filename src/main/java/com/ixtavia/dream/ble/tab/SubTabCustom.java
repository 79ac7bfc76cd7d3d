/*
 * Lists the custom modes stored under KEY_CUSTOM_MODE, opens CustomModeActivity to add or edit
 * one, and replays a mode by scheduling its frames with GCD. initView loads the stored list, or an
 * empty one, and showModes copies the names into the adapter in list order. Adapter positions
 * therefore equal indices in modes, which taps and long presses rely on. onActivityResult merges
 * the returned bean, stores the whole list and refreshes the names.
 */
package com.ixtavia.dream.ble.tab;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.activity.CustomModeActivity;
import com.ixtavia.dream.ble.activity.MainTabActivity;
import com.ixtavia.dream.ble.bean.ColorCell;
import com.ixtavia.dream.ble.bean.CustomModeBean;
import com.ixtavia.dream.ble.constants.CommonConstant;
import com.ixtavia.dream.ble.slidemenu.SubTabView;
import com.ixtavia.dream.ble.task.GCD;
import com.ixtavia.dream.ble.utils.SharePersistent;
import com.ixtavia.dream.ble.utils.Tool;

import java.util.ArrayList;

/**
 * The saved custom modes. "Add" and a long press open CustomModeActivity; a tap runs the mode.
 */
public class SubTabCustom extends SubTabView {
	/**
	 * Results with any other request code are ignored here; SlideMenuTab hands every result to
	 * every tab.
	 */
	private static final int REQUEST_CUSTOM_MODE = 200;
	private ArrayList<CustomModeBean> modes;
	private ArrayAdapter<String> adapter;

	public SubTabCustom(MainTabActivity activity) {
		super(activity);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initView() {
		mContentView = View.inflate(mActivity, R.layout.tab_custom, null);
		// Unchecked cast: whatever is stored under the key is taken as an ArrayList of
		// CustomModeBean; null, meaning nothing stored yet, falls back to an empty list.
		modes = (ArrayList<CustomModeBean>) SharePersistent.getObjectValue(mActivity, CommonConstant.KEY_CUSTOM_MODE);
		if (modes == null) {
			modes = new ArrayList<CustomModeBean>();
		}
		adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1);
		ListView listView = mContentView.findViewById(R.id.listView_custom_mode);
		listView.setAdapter(adapter);
		showModes();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				runMode(modes.get(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// edit true with the mode's name tells the editor which saved mode to change; Add
				// passes false and null.
				openEditor(true, modes.get(position).getModeName());
				return true;
			}
		});
		Button btnAdd = mContentView.findViewById(R.id.button_add_mode);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEditor(false, null);
			}
		});
	}

	private void showModes() {
		adapter.clear();
		for (CustomModeBean bean : modes) {
			adapter.add(bean.getModeName());
		}
	}

	private void openEditor(boolean edit, String modeName) {
		Intent intent = new Intent(mActivity, CustomModeActivity.class);
		intent.putExtra("count", modes.size());
		intent.putExtra("edit", edit);
		intent.putExtra("mode", modeName);
		intent.putExtra("address", mActivity.getAddress());
		// Started on the activity, so the result reaches this tab only when passed on, as
		// SlideMenuTab.onActivityResult does.
		mActivity.startActivityForResult(intent, REQUEST_CUSTOM_MODE);
	}

	/**
	 * Start, each colour, end, then speed, 200 ms apart as CustomModeActivity's preview spaces
	 * them, so the light takes every frame.
	 */
	private void runMode(final CustomModeBean bean) {
		final ArrayList<ColorCell> cells = bean.getColorCells();
		mActivity.startUserMode(bean.getMode());
		// Runs cells.size() + 2 steps: colours at 0..n-1, the end frame at n, speed at n+1.
		// Example: 3 cells give start at once, colours at 200, 400 and 600 ms, end at 800, speed
		// at 1000. Nothing cancels the blocks, so a second tap before they fire interleaves the
		// two replays.
		for (int i = 0; i <= cells.size() + 1; i++) {
			final int step = i;
			GCD.dispatch_after(200 * (i + 1), new GCD.Block() {
				@Override
				public void IBuild() {
					// cells is read when each block runs, not when it is scheduled.
					if (step < cells.size()) {
						int[] c = Tool.getRGB(cells.get(step).getCellColor());
						mActivity.setUserRgb(c[0], c[1], c[2]);
					} else if (step == cells.size()) {
						mActivity.endUserMode(bean.getMode());
					} else {
						mActivity.setSpeed(bean.getSpeed());
					}
				}
			});
		}
	}

	/**
	 * A saved mode replaces the one of the same name (CustomModeBean.equals compares names) or is
	 * added at the end; the list is kept at once.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CUSTOM_MODE || resultCode != Activity.RESULT_OK) {
			return;
		}
		CustomModeBean bean = (CustomModeBean) data.getSerializableExtra("custombean");
		int index = modes.indexOf(bean);
		if (index >= 0) {
			modes.set(index, bean);
		} else {
			modes.add(bean);
		}
		// The whole list is written back after each save, replaced or added.
		SharePersistent.setObjectValue(mActivity, CommonConstant.KEY_CUSTOM_MODE, modes);
		showModes();
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onSetTabFlag() {
	}

	@Override
	public void check() {
	}

	@Override
	public void unCheck() {
	}
}
