package com.ixtavia.dream.ble.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.bean.DeviceInfo;
import com.ixtavia.dream.ble.net.NetConnectBle;

/**
 * SPI settings of the lights in the extra "address": chip, colour order and number of pixels.
 * Save sends them as DeviceInfo.parameters through configSPI; the chip and the colour order go
 * out as their position in the list, the number of pixels as two bytes, high byte first.
 */
public class SPIEditActivity extends Activity {
	private Spinner spinnerChip, spinnerOrder;
	private EditText etPixels;
	private String[] address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spi_edit);
		address = getIntent().getStringArrayExtra("address");
		spinnerChip = findViewById(R.id.spinner_chip);
		spinnerOrder = findViewById(R.id.spinner_order);
		etPixels = findViewById(R.id.editText_pixels);
		findViewById(R.id.button_spi_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String pixels = etPixels.getText().toString().trim();
		if (pixels.isEmpty()) {
			etPixels.setError(getString(R.string.spi_pixels_empty));
			return;
		}
		int count = Integer.parseInt(pixels);
		DeviceInfo info = new DeviceInfo();
		info.parameters[0] = (byte) spinnerChip.getSelectedItemPosition();
		info.parameters[1] = (byte) spinnerOrder.getSelectedItemPosition();
		info.parameters[2] = (byte) (count >> 8);
		info.parameters[3] = (byte) count;
		NetConnectBle.getInstanceByGroup(address).configSPI(info);
		Toast.makeText(this, R.string.spi_sent, Toast.LENGTH_SHORT).show();
	}
}
