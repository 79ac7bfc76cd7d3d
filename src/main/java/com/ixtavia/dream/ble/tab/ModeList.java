package com.ixtavia.dream.ble.tab;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Fills a ListView from a "name,value" array (as hv_rgb_mode) and hands the value of a tapped row
 * on. Used by SubTabSPIMode, SubTabDim and SubTabCT.
 */
class ModeList {

	interface OnModeSelect {
		void onModeSelect(int model);
	}

	static void bind(ListView listView, int arrayId, final OnModeSelect listener) {
		final String[] modes = listView.getResources().getStringArray(arrayId);
		String[] names = new String[modes.length];
		for (int i = 0; i < modes.length; i++) {
			names[i] = modes[i].split(",")[0];
		}
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(listView.getContext(),
				android.R.layout.simple_list_item_single_choice, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onModeSelect(Integer.parseInt(modes[position].split(",")[1]));
			}
		});
	}
}
