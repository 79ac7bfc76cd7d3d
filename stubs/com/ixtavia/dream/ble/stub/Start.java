package com.ixtavia.dream.ble.stub;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixtavia.dream.ble.App;
import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * STAND-IN for the host starting the app, not a test: under Robolectric it boots App, lets the
 * phone's part (Host) bind the light service, opens the launcher, makes two stand-in lights
 * (FakeLight) advertise, and prints what the launcher lists. Run it through JUnitCore as the
 * README's start command does.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		App app = (App) RuntimeEnvironment.getApplication();
		Host.bindService();
		FakeLight[] lights = {new FakeLight("Triones-A1B2C3", "C0:00:00:A1:B2:C3"),
				new FakeLight(app.getString(R.string.text_hv_3), "C0:00:00:00:00:03")};
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (FakeLight light : lights) {
			light.advertise();
		}
		print(launcher, R.id.listView_lights, R.string.text_lights);
		print(launcher, R.id.listView_groups, R.string.text_groups);
	}

	private static void print(MainActivity launcher, int list, int title) {
		ListAdapter rows = ((ListView) launcher.findViewById(list)).getAdapter();
		System.out.println(launcher.getString(title) + ": " + rows.getCount());
		for (int i = 0; i < rows.getCount(); i++) {
			System.out.println("  " + rows.getItem(i).toString().replace("\n", "  "));
		}
	}
}
