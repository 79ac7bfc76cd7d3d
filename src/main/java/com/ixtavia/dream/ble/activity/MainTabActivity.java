/*
 * Screen that controls one BLE light, or a group of lights, at the addresses passed in the
 * launching intent. initView reads the intent extras and maps the type string to a numeric type.
 * That type picks which tabs are built and which byte layout each public setter writes. Most
 * setters update a shared buffer (info.status, info.hvstatus, rgbwMinStatus or rgbwMinMode) and
 * send it through NetConnectBle to every address, and most do nothing while isLightOpen is false.
 * Broadcasts from the bound BluetoothLeServiceSingle update the power icon and each device's timer
 * bytes, and a disconnect broadcast starts a reconnect of every address. onCreate needs initView
 * to run before it registers the receiver and reads the first device, and onDestroy undoes the
 * registration and binding and then saves brightness and speed.
 */
package com.ixtavia.dream.ble.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtavia.dream.ble.App;
import com.ixtavia.dream.ble.R;
import com.ixtavia.dream.ble.bean.DeviceInfo;
import com.ixtavia.dream.ble.bean.MyBluetoothGatt;
import com.ixtavia.dream.ble.callback.NetExceptionInterface;
import com.ixtavia.dream.ble.net.NetConnectBle;
import com.ixtavia.dream.ble.popwindow.AddPopWindow;
import com.ixtavia.dream.ble.record.Parameter;
import com.ixtavia.dream.ble.service.BluetoothLeServiceSingle;
import com.ixtavia.dream.ble.service.MyServiceConnection;
import com.ixtavia.dream.ble.slidemenu.SingleTabIndicatorView;
import com.ixtavia.dream.ble.slidemenu.SlideMenuTab;
import com.ixtavia.dream.ble.tab.SubTabCT;
import com.ixtavia.dream.ble.tab.SubTabCamera;
import com.ixtavia.dream.ble.tab.SubTabCustom;
import com.ixtavia.dream.ble.tab.SubTabDim;
import com.ixtavia.dream.ble.tab.SubTabDisco;
import com.ixtavia.dream.ble.tab.SubTabHv4Rgb;
import com.ixtavia.dream.ble.tab.SubTabHv5Rgb;
import com.ixtavia.dream.ble.tab.SubTabHvMode;
import com.ixtavia.dream.ble.tab.SubTabMode;
import com.ixtavia.dream.ble.tab.SubTabMusic;
import com.ixtavia.dream.ble.tab.SubTabRgb;
import com.ixtavia.dream.ble.tab.SubTabSPIMode;
import com.ixtavia.dream.ble.utils.LogUtil;
import com.ixtavia.dream.ble.utils.Protocol;
import com.ixtavia.dream.ble.utils.SharePersistent;
import com.ixtavia.dream.ble.utils.Tool;

/**
 * Control state for the screen. The numeric type picks the tab set in initView and the protocol
 * branch in setRgb and setBrightNess, while the comparison of strDevName with text_spi picks the
 * SPI branch in the mode, speed and user-colour setters.
 */
public class MainTabActivity extends BaseProgressActivity implements NetExceptionInterface {
    /**
     * Power button. Its background follows isOnOff and changes in three places: the initial extra,
     * a click, and a status frame handled in getRGBStateFromDevice.
     */
    public ImageButton ivOnOff;
    private ImageButton ivTimer, ivMenu;
    /**
     * isOnOff starts from the "onoff" extra and isGroup from the "group" extra. isGroup only
     * decides which name the timer screen receives.
     */
    private boolean isOnOff = false, isGroup = false;
    /**
     * Every setter guarded by this flag sends nothing while it is false; this class only ever
     * assigns it the initial true.
     */
    public boolean isLightOpen = true;// 每次进来默认为开
    private SlideMenuTab mTab;
    /**
     * Last brightness set through the setters. onDestroy saves it under brightnessKey. For type 6
     * it also serves as the percentage that setRGBWMinRgb scales colours by when setRgb is called.
     */
    public int brightness = 1;
    /**
     * Numeric device type from Protocol.getTypeByName. Values 1 to 6 have their own branches, and
     * any other value takes the default branch everywhere.
     */
    private int type;
    private String strGroupName, strDevName;
    /**
     * Target addresses from the "address" extra. Every command is sent to all of them, and
     * onCreate reads only the first.
     */
    private String[] address;
    private String brightnessKey = "brightnesskey";
    /**
     * Reused between calls, so each frame built from status or hvstatus also carries whatever
     * bytes earlier setters left in the other positions.
     */
    private DeviceInfo info;
    private AddPopWindow.OnMenuItemClickListener itemClick;
    /**
     * What connectHandler matches on for a disconnect broadcast.
     */
    private final int MSG_DEVICE_DISCONNECTED = 10002;
    private BluetoothLeServiceSingle mBluetoothLeService;
    private MyServiceConnection myServiceConnection;

    /**
     * Last speed value. setMinRgbSpeed stores its converted value here instead of its input, and
     * onDestroy saves whichever value is current under speedKey.
     */
    public int speed = 1;
    private String speedKey = "speedkey";
    private String TAG = getClass().getSimpleName();
    /**
     * Count passed to every addTab call, except in type 6, which passes 5.
     */
    private final int TAB_NUM = 4;
    /**
     * Seven-byte frame for type 6. initView sets all seven bytes, and setRGBWMinRgb and
     * setRGBWMinW later rewrite only indices 1 to 5, so indices 0 and 6 keep their initView
     * values.
     */
    byte[] rgbwMinStatus = new byte[7];

    public String getGroupName() {
        return strGroupName;
    }

    public boolean isGroupControl() {
        return isGroup;
    }

    /**
     * Returns the field array itself, so a caller that changes it changes the targets of every
     * later command.
     */
    public String[] getAddress() {
        return address;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because the receiver and the call after registration use address and
        // ivOnOff, which initView fills.
        initView();
        // Unregistered in onDestroy. Because it is registered without a handler, onReceive runs on
        // the main thread, which lets it touch ivOnOff.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        // Needs initView to run first, since it fills address. Reads from the first address only
        // and throws if the array is empty. Passing typeStr sets the type that the one-argument
        // getInstanceByGroup calls below keep using.
        NetConnectBle.getInstanceByGroup(new String[]{address[0]}, typeStr).readCharacteristic();

    }

    /**
     * Builds the whole screen from the intent extras. Extras must be present, and devname, type
     * and address must be non-null, or the reads and loops below throw.
     */
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_main_tab);
        Intent i = getIntent();
        TextView tv = findViewById(R.id.textView_title);
        strGroupName = i.getExtras().getString("groupname");
        isOnOff = i.getExtras().getBoolean("onoff");
        Log.i(TAG, "isOnOff：" + isOnOff);
        isGroup = i.getExtras().getBoolean("group");
        strDevName = i.getExtras().getString("devname");
        // Needed before getTypeByName, the click handlers and the first-address read in onCreate.
        // Until this runs, typeStr keeps its field initializer "".
        typeStr = i.getExtras().getString("type");

        // The title comes from the upper-cased device name, not the group name, even in group
        // mode.
        tv.setText(Protocol.getName(this, strDevName.toUpperCase()));
        type = Protocol.getTypeByName(this, typeStr);
        address = i.getExtras().getStringArray("address");
        for (String addr : address) {
            Log.i(TAG, "传过来的address：" + addr);
        }
        // A new DeviceInfo for each screen, so the buffers do not carry over from an earlier
        // visit.
        info = new DeviceInfo();

        // Shown only from the menu button of an SPI device. Item 1 opens SPIEditActivity with the
        // same addresses, item 3 closes this screen, and items 2 and 4 do nothing.
        itemClick = new AddPopWindow.OnMenuItemClickListener() {

            @Override
            public void item4Click() {

            }

            @Override
            public void item3Click() {
                finish();
            }

            @Override
            public void item2Click() {

            }

            @Override
            public void item1Click() {
                Intent intent = new Intent(MainTabActivity.this, SPIEditActivity.class);
                intent.putExtra("address", address);
                startActivity(intent);
            }
        };

        ivMenu = findViewById(R.id.imageButton_back);
        ivMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only a device named exactly text_spi gets the popup menu; for any other device
                // the button closes the screen.
                if (strDevName.equals(getResources().getString(R.string.text_spi))) {
                    AddPopWindow addPopWindow = new AddPopWindow(MainTabActivity.this);
                    addPopWindow.setItemClickListener(itemClick);
                    addPopWindow.showPopupWindow(ivMenu);
                } else {
                    finish();
                }
            }
        });
        ivOnOff = findViewById(R.id.imageButton_power);
        // The starting icon follows the caller's "onoff" extra until a status frame arrives.
        if (isOnOff) {
            ivOnOff.setBackground(getResources().getDrawable(R.drawable.power_switch_on));
        } else {
            ivOnOff.setBackground(getResources().getDrawable(R.drawable.power_switch_off));
        }
        ivOnOff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.e("类型str", typeStr);

                // Toggle. The hv_5, hv_4 and hv_3 type strings send hvstatus with byte 0 set to 0
                // (off) or 1 (on), and other types call turnOff or turnOn. The icon and isOnOff
                // change at once, without waiting for the device, and they change even when
                // setHvOpenClose sends nothing because isLightOpen is false.
                if (isOnOff) {

                    if (typeStr.equals(getResources().getString(R.string.text_hv_5))) {
                        setHvOpenClose(0);
                    } else if (typeStr.equals(getResources().getString(R.string.text_hv_4))) {
                        setHvOpenClose(0);
                    } else if (typeStr.equals(getResources().getString(R.string.text_hv_3))) {
                        setHvOpenClose(0);
                    } else {
                        NetConnectBle.getInstanceByGroup(address, typeStr).turnOff();
                    }
                    ivOnOff.setBackground(getResources().getDrawable
                            (R.drawable.power_switch_off));
                    isOnOff = false;
                } else {

                    if (typeStr.equals(getResources().getString(R.string.text_hv_5))) {
                        setHvOpenClose(1);
                    } else if (typeStr.equals(getResources().getString(R.string.text_hv_4))) {
                        setHvOpenClose(1);
                    } else if (typeStr.equals(getResources().getString(R.string.text_hv_3))) {
                        setHvOpenClose(1);
                    } else {
                        NetConnectBle.getInstanceByGroup(address, typeStr).turnOn();
                    }


                    ivOnOff.setBackground(getResources().getDrawable(R.drawable.power_switch_on));
                    isOnOff = true;
                }
            }
        });
        ivTimer = findViewById(R.id.imageButton_alarm);
        ivTimer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("group", isGroup);
                if (isGroup)
                    i.putExtra("name", strGroupName);
                else
                    i.putExtra("name", strDevName);
                i.putExtra("address", address);

                // Type 6 opens TimingActivity and every other type opens TimerActivity. Both
                // receive the group flag, the matching name and the addresses.
                if (type==6)
                {
                    i.setClass(MainTabActivity.this,TimingActivity.class);
                }else
                {
                    i.setClass(MainTabActivity.this,TimerActivity.class);
                }
                startActivity(i);
            }
        });
        mTab = new SlideMenuTab(this);
        Log.e("type", "" + type);
        // Each case adds its tabs in display order, and mTab.check(0) below then selects index 0.
        switch (type) {
            case 1:
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.mode_nor, R.drawable
                        .mode_press, R.string.tab_mode, new SubTabSPIMode(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.rgb_nor, R.drawable
                        .rgb_press, R.string.tab_rgb, new SubTabRgb(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.music_nor, R.drawable
                        .music_press, R.string.tab_music, new SubTabMusic(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.microphone_nor, R.drawable
                        .microphone_press, R.string.tab_disco, new SubTabDisco(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.camera_nor, R.drawable
                        .camera_press, R.string.tab_camera, new SubTabCamera(this)), TAB_NUM);
                break;
            case 2:
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.rgb_nor, R.drawable
                        .rgb_press, R.string.tab_rgb, new SubTabRgb(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.mode_nor, R.drawable
                        .mode_press, R.string.tab_mode, new SubTabHvMode(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.music_nor, R.drawable
                        .music_press, R.string.tab_music, new SubTabMusic(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.microphone_nor, R.drawable
                        .microphone_press, R.string.tab_disco, new SubTabDisco(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.camera_nor, R.drawable
                        .camera_press, R.string.tab_camera, new SubTabCamera(this)), TAB_NUM);
                break;
            // Types 3 and 4 hide the timer button and fill hvstatus bytes 1 and 2 from saved
            // preferences, so the first hv frame already carries the stored brightness and speed.
            // The & 0xff keeps the low eight bits, so a saved 300 becomes 44.
            case 3:
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.rgb_nor, R.drawable
                        .rgb_press, R.string.tab_rgb, new SubTabHv4Rgb(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.mode_nor, R.drawable
                        .mode_press, R.string.tab_mode, new SubTabHvMode(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.music_nor, R.drawable
                        .music_press, R.string.tab_music, new SubTabMusic(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.microphone_nor, R.drawable
                        .microphone_press, R.string.tab_disco, new SubTabDisco(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.camera_nor, R.drawable
                        .camera_press, R.string.tab_camera, new SubTabCamera(this)), TAB_NUM);
                ivTimer.setVisibility(View.GONE);
                info.hvstatus[1] = (byte) (getBrightNess() & 0xff);
                info.hvstatus[2] = (byte) (getSavedSpeed() & 0xff);
                break;
            case 4:
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.rgb_nor, R.drawable
                        .rgb_press, R.string.tab_rgb, new SubTabHv5Rgb(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.mode_nor, R.drawable
                        .mode_press, R.string.tab_mode, new SubTabHvMode(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.music_nor, R.drawable
                        .music_press, R.string.tab_music, new SubTabMusic(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.microphone_nor, R.drawable
                        .microphone_press, R.string.tab_disco, new SubTabDisco(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.camera_nor, R.drawable
                        .camera_press, R.string.tab_camera, new SubTabCamera(this)), TAB_NUM);
                ivTimer.setVisibility(View.GONE);
                info.hvstatus[1] = (byte) (getBrightNess() & 0xff);
                info.hvstatus[2] = (byte) (getSavedSpeed() & 0xff);
                break;
            // Same eight tabs as the default branch; only the type value that the setters check
            // differs.
            case 5:

                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.rgb_nor, R.drawable
                        .rgb_press, R.string.tab_rgb, new SubTabRgb(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.dim_nor, R.drawable
                        .dim_press, R.string.tab_dim, new SubTabDim(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.ct_nor, R.drawable.ct_press, R.string
                        .tab_ct, new SubTabCT(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.mode_nor, R.drawable
                                .mode_press, R.string.tab_mode,
                        new SubTabMode(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.music_nor, R.drawable
                        .music_press, R.string.tab_music, new SubTabMusic(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.custom_nor, R.drawable
                        .custom_press, R.string.tab_customs, new SubTabCustom(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.microphone_nor, R.drawable
                        .microphone_press, R.string.tab_disco, new SubTabDisco(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.camera_nor, R.drawable
                        .camera_press, R.string.tab_camera, new SubTabCamera(this)), TAB_NUM);
                break;
            // Type 6 passes its type to four of the subtabs, fills rgbwMinStatus, and sends two
            // fixed frames in this order before any user action.
            case 6:
                int TAB_NUM5 = 5;
                LogUtil.i(TAG, "type==" + type);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.rgb_nor, R.drawable
                        .rgb_press, R.string.tab_rgb, new SubTabHv4Rgb(this, type)), TAB_NUM5);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.mode_nor, R.drawable
                        .mode_press, R.string.tab_mode, new SubTabHvMode(this, type)), TAB_NUM5);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.music_nor, R.drawable
                        .music_press, R.string.tab_music, new SubTabMusic(this, type)), TAB_NUM5);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.microphone_nor, R.drawable
                        .microphone_press, R.string.tab_disco, new SubTabDisco(this, type)),
                        TAB_NUM5);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.camera_nor, R.drawable
                        .camera_press, R.string.tab_camera, new SubTabCamera(this)), TAB_NUM5);
                // Fixed values, not decoded here. Later setters rewrite indices 1 to 3 (colour), 4
                // (white) and 5, which setRGBWMinRgb sets to 0xf0 and setRGBWMinW to 0x0f.
                rgbwMinStatus[0] = (byte) 0xb6;
                rgbwMinStatus[1] = (byte) 0xff;
                rgbwMinStatus[2] = (byte) 0xff;
                rgbwMinStatus[3] = (byte) 0xff;
                rgbwMinStatus[4] = (byte) 0xff;
                rgbwMinStatus[5] = (byte) 0xf0;
                rgbwMinStatus[6] = (byte) 0xaa;
                NetConnectBle.getInstanceByGroup(address, typeStr).setHvData(new byte[]{0x52, 0x2a, 0x2b, 0x42});
                NetConnectBle.getInstanceByGroup(address, typeStr).setHvData(new byte[]{(byte) 0xef,0x01,0x77});
                break;
            default:
                Log.e("default", "----------------------------");
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.rgb_nor, R.drawable
                        .rgb_press, R.string.tab_rgb, new SubTabRgb(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.dim_nor, R.drawable
                        .dim_press, R.string.tab_dim, new SubTabDim(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.ct_nor, R.drawable.ct_press, R.string
                        .tab_ct, new SubTabCT(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.mode_nor, R.drawable
                                .mode_press, R.string.tab_mode,
                        new SubTabMode(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.music_nor, R.drawable
                        .music_press, R.string.tab_music, new SubTabMusic(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.custom_nor, R.drawable
                        .custom_press, R.string.tab_customs, new SubTabCustom(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.microphone_nor, R.drawable
                        .microphone_press, R.string.tab_disco, new SubTabDisco(this)), TAB_NUM);
                mTab.addTab(new SingleTabIndicatorView(this, R.drawable.camera_nor, R.drawable
                        .camera_press, R.string.tab_camera, new SubTabCamera(this)), TAB_NUM);
                break;
        }
        // A click on a tab calls onShow on that tab's subtab.
        mTab.setOnTabClickListener(new SlideMenuTab.OnTabClickListener() {

            @Override
            public void onClick(SingleTabIndicatorView indicator) {
                indicator.getSubTab().onShow();
            }
        });
        mTab.check(0);
        // The Bluetooth service is bound only after the tabs exist. Until the bind completes,
        // getBluetoothService returns null and reconnect attempts do nothing.
        connectBleService();
    }

    /**
     * Writes only byte 0 and then resends the whole hvstatus, so brightness, speed, colour and
     * white bytes from earlier calls go out again with it.
     */
    public void setHvOpenClose(int openOrClose) {
        if (isLightOpen) {
            info.hvstatus[0] = (byte) (openOrClose & 0xff);
            NetConnectBle.getInstanceByGroup(address).setHvData(info.hvstatus);
        }
    }

    /**
     * Sends a colour using the type's protocol. Type 1 fills the SPI status frame, types 2 to 4
     * use hvstatus, and type 6 scales by the current brightness, so r = 200 at brightness 50 sends
     * 100. Types 5 and others call NetConnectBle.setRgb.
     */
    public void setRgb(int r, int g, int b) {
        if (isLightOpen) {
            switch (type) {
                case 1:
                    // Type 1 frames start with 0x02 and carry red, green and blue in bytes 5, 6
                    // and 7; bytes 1 to 4 keep earlier values.
                    info.status[0] = 0x02;
                    info.status[5] = (byte) (r & 0xff);
                    info.status[6] = (byte) (g & 0xff);
                    info.status[7] = (byte) (b & 0xff);
                    NetConnectBle.getInstanceByGroup(address).sendControl(info);
                    break;
                case 2:
                    setHvRgb(r, g, b);
                    break;
                case 3:
                    setHvRgb(r, g, b);
                    break;
                case 4:
                    setHvRgb(r, g, b);
                    break;
                case 5:
                    NetConnectBle.getInstanceByGroup(address).setRgb(r, g, b);
                    break;
                case 6:
                    setRGBWMinRgb(r, g, b, brightness);
                    break;
                default:
                    NetConnectBle.getInstanceByGroup(address).setRgb(r, g, b);
                    break;
            }
        }
    }


    /**
     * Sets byte 0 to 1 and clears byte 3, which is the byte setHvRgbMode writes, so picking a
     * static colour replaces any mode chosen before. Each channel keeps its low eight bits, so 256
     * becomes 0.
     */
    public void setHvRgb(int r, int g, int b) {
        if (isLightOpen) {
            info.hvstatus[0] = 0x01;
            info.hvstatus[3] = 0x00;
            info.hvstatus[4] = (byte) (r & 0xff);
            info.hvstatus[5] = (byte) (g & 0xff);
            info.hvstatus[6] = (byte) (b & 0xff);
            NetConnectBle.getInstanceByGroup(address).setHvData(info.hvstatus);
        }
    }


    public void setBrightNess(int brightness) {
        if (isLightOpen) {
            // Stored before the switch, so it changes even on branches that send a different
            // value, and onDestroy saves it.
            this.brightness = brightness;
            LogUtil.e("亮度参数", "" + type);

            switch (type) {
                case 1:
                    info.status[0] = 0x02;
                    info.status[2] = (byte) (brightness & 0xff);
                    NetConnectBle.getInstanceByGroup(address).sendControl(info);
                    break;
                case 2:
                    setHvBrightness(brightness);
                    break;
                case 3:
                    setHvBrightness(brightness);
                    break;
                case 4:
                    setHvBrightness(brightness);
                    break;
                case 5:
                    NetConnectBle.getInstanceByGroup(address).setBrightness(brightness);
                    break;
                case 6:
                    // Type 6 first sends full white scaled by brightness, then calls setBrightness
                    // as well. Brightness 40 gives (byte)(255 * 40 * 0.01) = 102 on each channel,
                    // which replaces any colour set before.
                    setRGBWMinRgb(0xff, 0xff, 0xff, brightness);
                    NetConnectBle.getInstanceByGroup(address).setBrightness(brightness);
                    break;
                default:
                    NetConnectBle.getInstanceByGroup(address).setBrightness(brightness);
                    break;
            }
        }
    }

    /**
     * Writes the brightness to byte 1 and sets byte 0 to 1, so a brightness change also switches
     * hv lights on.
     */
    public void setHvBrightness(int brightness) {
        if (isLightOpen) {
            this.brightness = brightness;
            info.hvstatus[1] = (byte) (brightness & 0xff);
            info.hvstatus[0] = 0x01;
            NetConnectBle.getInstanceByGroup(address).setHvData(info.hvstatus);
        }
    }

    /**
     * Stores brightness and resends hvstatus unchanged. The new value reaches a type 6 light only
     * through later setRGBWMinRgb calls, which read the field.
     */
    public void setRGBWMinBrightness(int brightness) {
        if (isLightOpen) {
            this.brightness = brightness;
            NetConnectBle.getInstanceByGroup(address).setHvData(info.hvstatus);
        }
    }

    /**
     * Saves the field. The overload further down also assigns the field before saving.
     */
    public void saveBrightNess() {
        SharePersistent.savePreference(this, brightnessKey, brightness);
    }

    /**
     * Reads the same key as getBrightNess, so the two methods always return the same value.
     */
    public int getSavedBrightness() {
        return SharePersistent.getInt(this, brightnessKey);
    }

    public int getSavedSpeed() {
        return SharePersistent.getInt(this, speedKey);
    }

    /**
     * The SPI branch depends on the device name, not on type. It writes the mode to status byte 4
     * with command byte 0x02.
     */
    public void setRgbMode(int model) {
        if (isLightOpen) {
            if (strDevName.equals(getResources().getString(R.string.text_spi))) {
                info.status[0] = 0x02;
                info.status[4] = (byte) (model & 0xff);
                NetConnectBle.getInstanceByGroup(address).sendControl(info);
            } else
                NetConnectBle.getInstanceByGroup(address).setRgbMode(model);
        }
    }

    /**
     * Writes only the mode byte and leaves byte 0 as earlier calls set it.
     */
    public void setHvRgbMode(int model) {
        if (isLightOpen) {
            info.hvstatus[3] = (byte) (model & 0xff);
            NetConnectBle.getInstanceByGroup(address).setHvData(info.hvstatus);
        }
    }

    /**
     * Built when the activity is constructed. speed is still 1 then, because its initializer runs
     * earlier, so byte 2 starts at 1 and only setMinRgbSpeed changes it.
     */
    byte[] rgbwMinMode = new byte[]{0x2a, 0x25, (byte) speed, 0x44};

    /**
     * Byte 1 is model + 0x24 (addition binds tighter than &), so model 1 gives 0x25, the initial
     * value, and model 220 wraps to 0x00.
     */
    public void setMinRgbWMode(int model) {
        if (isLightOpen) {
            rgbwMinMode[1] = (byte) (model + 0x24 & 0xff);
            NetConnectBle.getInstanceByGroup(address).setHvData(rgbwMinMode);
        }
    }

    /**
     * Inverts and scales the input: 100 gives (int)(10 * 0.1) = 1 and 10 gives 10. The converted
     * value goes both into the frame and into this.speed, so saveSpeed persists the converted
     * number.
     */
    public void setMinRgbSpeed(int speed) {
        if (isLightOpen) {
            rgbwMinMode[2] = (byte) ((int) ((110 - speed) * 0.1) & 0xff);
            this.speed = (int) ((110 - speed) * 0.1) & 0xff;
            NetConnectBle.getInstanceByGroup(address).setHvData(rgbwMinMode);
        }
    }

    /**
     * The SPI branch puts the speed in status byte 3; other devices go through
     * NetConnectBle.setSpeed.
     */
    public void setSpeed(int speed) {
        if (isLightOpen) {
            this.speed = speed;
            if (strDevName.equals(getResources().getString(R.string.text_spi))) {
                info.status[0] = 0x02;
                info.status[3] = (byte) (speed & 0xff);
                NetConnectBle.getInstanceByGroup(address).sendControl(info);
            } else
                NetConnectBle.getInstanceByGroup(address).setSpeed(speed);
        }
    }

    /**
     * Speed goes to hvstatus byte 2 without changing byte 0.
     */
    public void setHvSpeed(int speed) {
        if (isLightOpen) {
            this.speed = speed;
            info.hvstatus[2] = (byte) (speed & 0xff);
            NetConnectBle.getInstanceByGroup(address).setHvData(info.hvstatus);
        }
    }

    /**
     * For SPI devices this sends the same frame as setRgbMode and endUserMode, with the mode in
     * byte 4.
     */
    public void startUserMode(int mode) {
        if (isLightOpen) {
            if (strDevName.equals(getResources().getString(R.string.text_spi))) {
                info.status[0] = 0x02;
                info.status[4] = (byte) (mode & 0xff);
                NetConnectBle.getInstanceByGroup(address).sendControl(info);
            } else
                NetConnectBle.getInstanceByGroup(address).startUserMode(mode);
        }
    }

    public void endUserMode(int mode) {
        if (isLightOpen) {
            if (strDevName.equals(getResources().getString(R.string.text_spi))) {
                info.status[0] = 0x02;
                info.status[4] = (byte) (mode & 0xff);
                NetConnectBle.getInstanceByGroup(address).sendControl(info);
            } else
                NetConnectBle.getInstanceByGroup(address).endUserMode(mode);
        }
    }

    /**
     * For SPI devices this fills the same bytes 5 to 7 as setRgb's type 1 branch.
     */
    public void setUserRgb(int r, int g, int b) {
        if (isLightOpen) {
            if (strDevName.equals(getResources().getString(R.string.text_spi))) {
                info.status[0] = 0x02;
                info.status[5] = (byte) (r & 0xff);
                info.status[6] = (byte) (g & 0xff);
                info.status[7] = (byte) (b & 0xff);
                NetConnectBle.getInstanceByGroup(address).sendControl(info);
            } else
                NetConnectBle.getInstanceByGroup(address).setUserRgb(r, g, b);
        }
    }

    /**
     * close writes 0x01 and open writes 0x00 to status byte 0. Neither checks isLightOpen, and
     * both always return false.
     */
    public boolean close() {
        info.status[0] = 0x01;
        NetConnectBle.getInstanceByGroup(address).sendControl(info);
        return false;
    }

    public boolean open() {
        info.status[0] = 0x00;
        NetConnectBle.getInstanceByGroup(address).sendControl(info);
        return false;
    }

    /**
     * Same byte 0 values as close (true) and open (false), without the isLightOpen check.
     */
    public void spiOpenClose(boolean check) {
        if (check)
            info.status[0] = 0x01;
        else
            info.status[0] = 0;
        NetConnectBle.getInstanceByGroup(address).sendControl(info);
    }

    /**
     * Command 0x02 with byte 1 set to 1 or 0. Other status bytes keep their earlier values.
     */
    public void spiStartStop(boolean isChecked) {
        if (isChecked) {
            info.status[0] = 0x02;
            info.status[1] = 1;
        } else {
            info.status[0] = 0x02;
            info.status[1] = 0;
        }
        NetConnectBle.getInstanceByGroup(address).sendControl(info);
    }

    /**
     * Same frame as setRgbMode's SPI branch, but with no isLightOpen check and no device-name
     * check.
     */
    public void sendSpiMode(int model) {
        info.status[0] = 0x02;
        info.status[4] = (byte) (model & 0xff);
        NetConnectBle.getInstanceByGroup(address).sendControl(info);
    }

    public void setDim(int dim) {
        if (isLightOpen)
            NetConnectBle.getInstanceByGroup(address).setDim(dim);

    }

    public void setDimModel(int dimModel) {
        if (isLightOpen)
            NetConnectBle.getInstanceByGroup(address).setDimModel(dimModel);
    }

    public void saveBrightNess(int brightness) {
        this.brightness = brightness;
        SharePersistent.savePreference(this, brightnessKey, brightness);
    }

    public int getBrightNess() {
        return SharePersistent.getInt(this, brightnessKey);
    }

    public void setCT(int warm, int cool) {
        if (isLightOpen)
            NetConnectBle.getInstanceByGroup(address).setColorWarm(warm, cool);
    }

    /**
     * Warm goes to hvstatus byte 8 and cool to byte 7, and both setters set byte 0 to 1.
     */
    public void setHvWarm(int warm) {
        if (isLightOpen) {
            info.hvstatus[0] = 0x01;
            info.hvstatus[8] = (byte) (warm & 0xff);
            NetConnectBle.getInstanceByGroup(address).setHvData(info.hvstatus);
        }
    }

    public void setHvCool(int cool) {
        if (isLightOpen) {
            info.hvstatus[0] = 0x01;
            info.hvstatus[7] = (byte) (cool & 0xff);
            NetConnectBle.getInstanceByGroup(address).setHvData(info.hvstatus);
        }
    }

    /**
     * Writes one value to both the cool and the warm byte.
     */
    public void setHvCT(int warmCool) {
        if (isLightOpen) {
            info.hvstatus[0] = 0x01;
            info.hvstatus[7] = (byte) (warmCool & 0xff);
            info.hvstatus[8] = (byte) (warmCool & 0xff);
            NetConnectBle.getInstanceByGroup(address).setHvData(info.hvstatus);
        }
    }

    /**
     * Scales each channel by brightness as a percentage. A double narrows to byte through int, so
     * 255 at 100 gives 255 (sent as 0xff), and brightness 150 gives 382, which wraps to 0x7e. Byte
     * 5 becomes 0xf0 after the colour bytes are set.
     */
    public void setRGBWMinRgb(int r, int g, int b, int brightness) {
        if (isLightOpen) {
            rgbwMinStatus[1] = (byte) (r * brightness * 0.01);
            rgbwMinStatus[2] = (byte) (g * brightness * 0.01);
            rgbwMinStatus[3] = (byte) (b * brightness * 0.01);
            rgbwMinStatus[5] = (byte) 0xf0;
            LogUtil.i(TAG, "setRGBWMinRgb=" + Tool.bytes2HexString(rgbwMinStatus));
            NetConnectBle.getInstanceByGroup(address).setHvData(rgbwMinStatus);
        }
    }

    /**
     * Writes the white level and sets byte 5 to 0x0f. Colour bytes 1 to 3 stay in the frame from
     * the last setRGBWMinRgb.
     */
    public void setRGBWMinW(int warmCool) {
        if (isLightOpen) {
            rgbwMinStatus[4] = (byte) (warmCool & 0xff);
            rgbwMinStatus[5] = (byte) 0x0f;
            LogUtil.i(TAG, "setRGBWMinW=" + Tool.bytes2HexString(rgbwMinStatus));
            NetConnectBle.getInstanceByGroup(address).setHvData(rgbwMinStatus);
        }
    }

    public void setCTModel(int model) {
        if (isLightOpen)
            NetConnectBle.getInstanceByGroup(address).setColorWarmModel(model);
    }

    /**
     * Hands every result to the tab container and does not call super.
     */
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        mTab.onActivityResult(arg0, arg1, arg2);
        LogUtil.i(TAG, "onActivityResult--------");
    }

    public void saveSpeed() {
        SharePersistent.savePreference(this, speedKey, speed);
    }

    @Override
    public void onException(Exception e) {
    }

    /**
     * Order: reset the shared Parameter flag, let the tabs clean up, unregister the receiver,
     * unbind the current service connection, then save brightness and speed to preferences.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Parameter.isblow = false;
        mTab.onDestroy();
        unregisterReceiver(mGattUpdateReceiver);
        unbindService(myServiceConnection);
        saveBrightNess();
        saveSpeed();
        LogUtil.i(TAG, "onDestroy--------");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTab.onPause();
        LogUtil.i(TAG, "onPause--------");
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTab.onResume();
    }

    /**
     * Back on checked pager 5 opens the option dialog instead of closing. On every other page,
     * back goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mTab.getCheckedPager() == 5) {
            showOptionDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reuses a shared dialog layout. It shows the title, renames two buttons, and hides the
     * local-image label and the "more" button.
     */
    private void showOptionDialog() {// 弹出对话框，选择返回列表或转入后台
        View view = this.getLayoutInflater().inflate(R.layout.dialog_option, null);

        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv = view.findViewById(R.id.textView_photo_net);
        Button btnBackToList = view.findViewById(R.id.btnLocalImage);
        Button btnBackground = view.findViewById(R.id.btnCameraImage);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        tv.setVisibility(View.VISIBLE);
        btnBackToList.setText(getString(R.string.text_back_list));
        btnBackground.setText(getString(R.string.text_background));
        view.findViewById(R.id.textView_LocalImage).setVisibility(View.GONE);
        view.findViewById(R.id.btnMore).setVisibility(View.GONE);
        btnBackToList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
                finish();
            }
        });
        btnBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PackageManager pm = getPackageManager();
                // Resolves the default home activity and launches it, so the app moves to the
                // background while this activity stays alive.
                ResolveInfo homeInfo = pm.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
                ActivityInfo ai = homeInfo.activityInfo;
                Intent startIntent = new Intent(Intent.ACTION_MAIN);
                startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
                startActivitySafely(startIntent);
                dialog.cancel();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y equal to the display height, with full width and wrap-content height, places the
        // dialog at the bottom of the screen; touching outside it dismisses it.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /**
     * Starting from a non-activity-task context needs FLAG_ACTIVITY_NEW_TASK. A missing activity
     * or a permission failure only shows a toast.
     */
    private void startActivitySafely(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a connection attempt to the address. connectHandler calls it for each address after a
     * disconnect broadcast.
     */
    protected void didDeviceConnected(String address) {
        connectDevice(address);
    }

    /**
     * 连接指定地址的设备
     *
     * @param address 设备mac地址
     */
    private void connectDevice(final String address) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (getBluetoothService() != null) {
                    getBluetoothService().connect(address);
                }
            }
        }).start();
    }

    private synchronized BluetoothLeServiceSingle getBluetoothService() {
        return mBluetoothLeService;
    }

    /**
     * Six actions are registered; onReceive acts on the disconnect, characteristic-read and
     * data-available actions only.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("BLE_SCAN_DEVICE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_CHAR_READED");
        return intentFilter;
    }

    /**
     * Empty until initView replaces it with the "type" extra.
     */
    private String typeStr = "";

    /**
     * Binds with BIND_AUTO_CREATE. onConnect stores the service and calls initialize, which only
     * logs the result; didConnect stores the service without initializing it.
     */
    private void connectBleService() {
        myServiceConnection = new MyServiceConnection();
        myServiceConnection.setServiceConnectListener(new MyServiceConnection.ServiceConnectListener() {
            @Override
            public void onConnect(ComponentName name, IBinder service, BluetoothLeServiceSingle bLeService) {
                mBluetoothLeService = bLeService;

                if (!mBluetoothLeService.initialize()) {
                    LogUtil.e("ble", "Unable to initialize Bluetooth");
                }else
                {
                    LogUtil.e("ble", "Initialize Bluetooth");
                }
            }

            @Override
            public void onDisConnect(ComponentName name) {
                LogUtil.e("蓝牙服务未连接", "ble service dis connect");
                // Binds again with a new connection object. myServiceConnection is replaced, so
                // onDestroy unbinds the latest one.
                connectBleService();

            }

            @Override
            public void didConnect(ComponentName name, BluetoothLeServiceSingle bLeService) {
                mBluetoothLeService = bLeService;
            }
        });
        Intent gattServiceIntent = new Intent(this, BluetoothLeServiceSingle.class);
        bindService(gattServiceIntent, myServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            LogUtil.i("广播的action", "" + action);
            // Posts the whole address array, not only the device that dropped, so every target
            // gets a reconnect attempt.
            if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                Message msg = new Message();
                msg.what = MSG_DEVICE_DISCONNECTED;
                msg.getData().putStringArray("address", address);
                connectHandler.sendMessage(msg);
            }

            if ("com.example.bluetooth.le.ACTION_CHAR_READED".equals(action)) {
                final String data = intent.getStringExtra("HexValue");
                LogUtil.e("读取到的数据", data);
            }

            // Passes each frame to both parsers. A status frame needs 0x66 first, while timer
            // frames need one of six other header bytes, so a frame updates at most one of the
            // two.
            if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                final String data = intent.getStringExtra("HexValue");
                final byte[] bytes = intent.getByteArrayExtra("byteValues");
                final String mac = intent.getStringExtra("address");


                getRGBStateFromDevice(bytes);
                getTimerDataFromDevice(bytes, mac);
                LogUtil.e("ACTION_DATA_AVAILABLE" + " 读取到的数据string=", data);
                LogUtil.e("ACTION_DATA_AVAILABLE" + " 读取到的数据byte=", Tool.bytes2HexString
                        (bytes));


            }
        }
    };

    /**
     * Created with the no-argument Handler, so it uses the looper of the thread that builds the
     * activity, the main thread.
     */
    private Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DEVICE_DISCONNECTED:
                    // Reconnects each address on its own background thread through
                    // didDeviceConnected.
                    String[] address = msg.getData().getStringArray("address");
                    for (String add : address) {
                        didDeviceConnected(add);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 更新设备中的设置信息
     *
     * @param timeBytes 设备返回的定时数据
     * @param mac       设备mac地址
     */
    public void getTimerDataFromDevice(byte[] timeBytes, String mac) {

        // Accepts frames of at least 8 bytes whose first byte is one of six headers. Each header
        // owns a 14-position slot in timedata starting at 1, 15, 29, 43, 57 or 71. Frame bytes 1
        // to 5 go to slot offsets 0, 4, 5, 6 and 7, and byte 6 goes to offset 13. Offsets 1 to 3
        // and 8 to 12 stay unchanged, so timedata needs at least 85 entries.
        if (timeBytes.length >= 8 && (timeBytes[0] == 0x32 || timeBytes[0] == 0x52 || timeBytes[0] == 0x72 || timeBytes[0] == 0x34 || timeBytes[0] ==
                0x54 || timeBytes[0] == 0x74)) {
            // 时间控制

            for (String key : App.getApp().getAllTrionesDevicesInfo().keySet()) {
                // Only the device whose key equals the sending mac is updated. A null mac matches
                // no key, so nothing changes.
                if (key.equals(mac)) {
                    MyBluetoothGatt myBluetoothGatt = App.getApp().getAllTrionesDevicesInfo().get(mac);

                    if (timeBytes[0] == 0x32) {

                        myBluetoothGatt.timedata[1] = timeBytes[1];
                        myBluetoothGatt.timedata[5] = timeBytes[2];
                        myBluetoothGatt.timedata[6] = timeBytes[3];
                        myBluetoothGatt.timedata[7] = timeBytes[4];
                        myBluetoothGatt.timedata[8] = timeBytes[5];
                        myBluetoothGatt.timedata[14] = timeBytes[6];
                    }

                    if (timeBytes[0] == 0x52) {

                        myBluetoothGatt.timedata[15] = timeBytes[1];
                        myBluetoothGatt.timedata[19] = timeBytes[2];
                        myBluetoothGatt.timedata[20] = timeBytes[3];
                        myBluetoothGatt.timedata[21] = timeBytes[4];
                        myBluetoothGatt.timedata[22] = timeBytes[5];
                        myBluetoothGatt.timedata[28] = timeBytes[6];
                    }

                    if (timeBytes[0] == 0x72) {
                        myBluetoothGatt.timedata[29] = timeBytes[1];
                        myBluetoothGatt.timedata[33] = timeBytes[2];
                        myBluetoothGatt.timedata[34] = timeBytes[3];
                        myBluetoothGatt.timedata[35] = timeBytes[4];
                        myBluetoothGatt.timedata[36] = timeBytes[5];
                        myBluetoothGatt.timedata[42] = timeBytes[6];
                    }

                    if (timeBytes[0] == 0x34) {

                        myBluetoothGatt.timedata[43] = timeBytes[1];
                        myBluetoothGatt.timedata[47] = timeBytes[2];
                        myBluetoothGatt.timedata[48] = timeBytes[3];
                        myBluetoothGatt.timedata[49] = timeBytes[4];
                        myBluetoothGatt.timedata[50] = timeBytes[5];
                        myBluetoothGatt.timedata[56] = timeBytes[6];
                    }

                    if (timeBytes[0] == 0x54) {

                        myBluetoothGatt.timedata[57] = timeBytes[1];
                        myBluetoothGatt.timedata[61] = timeBytes[2];
                        myBluetoothGatt.timedata[62] = timeBytes[3];
                        myBluetoothGatt.timedata[63] = timeBytes[4];
                        myBluetoothGatt.timedata[64] = timeBytes[5];
                        myBluetoothGatt.timedata[70] = timeBytes[6];
                    }

                    if (timeBytes[0] == 0x74) {

                        myBluetoothGatt.timedata[71] = timeBytes[1];
                        myBluetoothGatt.timedata[75] = timeBytes[2];
                        myBluetoothGatt.timedata[76] = timeBytes[3];
                        myBluetoothGatt.timedata[77] = timeBytes[4];
                        myBluetoothGatt.timedata[78] = timeBytes[5];
                        myBluetoothGatt.timedata[84] = timeBytes[6];


                    }
                }
            }
        }
    }

    /**
     * A frame of at least 12 bytes starting with 0x66 sets the power state from byte 2: 0x23 means
     * on and 0x24 means off. Any other byte 2 leaves isOnOff and the icon as they were.
     */
    public void getRGBStateFromDevice(byte[] states) {

        if (states.length >= 12) {
            if (states[0] == 0x66) {
                if (states[2] == 0x23) {
                    isOnOff = true;
                    ivOnOff.setBackground(getResources().getDrawable(R.drawable.power_switch_on));

                } else if (states[2] == 0x24) {
                    isOnOff = false;
                    ivOnOff.setBackground(getResources().getDrawable(R.drawable.power_switch_off));

                }

            }
        }
    }


}
