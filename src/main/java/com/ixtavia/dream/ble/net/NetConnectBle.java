/*
 * Builds fixed-length control frames for Bluetooth LE lighting devices and writes them to each
 * connected GATT whose device address is in a chosen address set. Each command method fills an int
 * array and passes it to sendData, which packs it into bytes. sendCharacteristic then walks the
 * application-wide GATT map and writes the bytes to the matching characteristic. One shared
 * instance is reached through the static accessors. The group accessors replace the address set,
 * and the two-argument one also sets the static type string that chooses between the TRIONES UUIDs
 * and frames and the others. Command methods report failures to the optional exception callback,
 * while per-device write errors are only printed.
 */
package com.ixtavia.dream.ble.net;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.ixtavia.dream.ble.App;
import com.ixtavia.dream.ble.bean.DeviceInfo;
import com.ixtavia.dream.ble.callback.NetExceptionInterface;
import com.ixtavia.dream.ble.db.GroupDevice;
import com.ixtavia.dream.ble.utils.LogUtil;
import com.ixtavia.dream.ble.utils.NumberHelper;
import com.ixtavia.dream.ble.utils.Protocol;
import com.ixtavia.dream.ble.utils.Tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 通过BLE向已连接的设备发送控制协议数据
 */
@SuppressLint("NewApi")
public class NetConnectBle {
    /**
     * Service and write characteristic used for every device whose type string does not start with
     * TRIONES; both sendCharacteristic and readCharacteristic select characid32 from this service.
     */
    private final String serviceid32 = "0000ffe5-0000-1000-8000-00805f9b34fb";
    private final String characid32 = "0000ffe9-0000-1000-8000-00805f9b34fb";//写
    private final String readstate = "0000ffea-0000-1000-8000-00805f9b34fb";//读
    // TRIONES 类型设备使用的服务与特征
    private final String serviceid32Min = "0000ffd5-0000-1000-8000-00805f9b34fb";
    private final String characid32Min = "0000ffd9-0000-1000-8000-00805f9b34fb";
    private final String readstateMin = "0000ffd4-0000-1000-8000-00805f9b34fb";
    /**
     * Static, so the type set by the two-argument getInstanceByGroup stays in force for the shared
     * instance through later calls to getInstance or the one-argument form. The empty default
     * selects the non-TRIONES path. It is tested case-insensitively by prefix, so "triones-x" also
     * counts as TRIONES.
     */
    private static String typeStr = "";

    private NetExceptionInterface exceptionCallBack;
    private static NetConnectBle netConnect = null;
    private String TAG = getClass().getSimpleName();

    /**
     * Starts with an empty address set, so sendCharacteristic and readCharacteristic write nothing
     * until setAddressSet supplies addresses.
     */
    public NetConnectBle() {
        setAddress = new HashSet<String>();
    }

    /**
     * Leaves setAddress null; the send and read loops check for null and skip every device until
     * setAddressSet is called. The static accessors never use this constructor.
     */
    public NetConnectBle(NetExceptionInterface callback) {
        exceptionCallBack = callback;
    }

    /**
     * Lazily creates the shared instance with no guard against concurrent first calls; the
     * returned object keeps whatever address set, type and callback were last set.
     */
    public static NetConnectBle getInstance() {
        if (netConnect == null) {
            netConnect = new NetConnectBle();
        }
        return netConnect;
    }


    //分组控制
    private ArrayList<GroupDevice> groupDevices;
    private String address;
    private boolean bGroupCtrl = false;
    private String groupName;
    private Set<String> setAddress;

    /**
     * Replaces the shared instance's address set but keeps the previous static typeStr.
     */
    public static NetConnectBle getInstanceByGroup(String[] addr) {
        if (netConnect == null) {
            netConnect = new NetConnectBle();
        }
        netConnect.setAddressSet(addr);
        return netConnect;
    }

    /**
     * Sets typeStr before the instance is created or reused, so the new type governs every frame
     * and UUID choice from now on.
     */
    public static NetConnectBle getInstanceByGroup(String[] addr, String type) {
        typeStr = type;
        if (netConnect == null) {
            netConnect = new NetConnectBle();
        }
        netConnect.setAddressSet(addr);
        return netConnect;
    }

    /**
     * Duplicate addresses collapse into one entry. Matching later is an exact string comparison
     * with BluetoothDevice.getAddress(), so letter case must agree.
     */
    public void setAddressSet(String[] address) {
        setAddress = new HashSet<String>(new ArrayList<String>(Arrays.asList(address)));
    }

    /**
     * Nothing is sent when the GATT map is null or empty or when no addresses are selected;
     * otherwise the same bytes go to each selected device.
     */
    public void sendCharacteristic(byte[] data) {
        LogUtil.e(TAG, "sendCharacteristic=" + Tool.bytes2HexString(data));
        HashMap<String, BluetoothGatt> gattMap = App.getApp().getBleGattMap();
        if (gattMap != null && !gattMap.isEmpty()) {
            if (setAddress != null && setAddress.size() > 0) {
                Set<Map.Entry<String, BluetoothGatt>> gats = gattMap.entrySet();
                // Every GATT in the map is visited, not only the selected ones, and the service
                // lookup happens before the address test. Each iteration has its own try, so a
                // device without the service, where getCharacteristic on a null service throws, is
                // skipped and the loop moves on to the next GATT.
                for (Map.Entry<String, BluetoothGatt> gat : gats) {
                    try {
                        BluetoothGatt gt = gat.getValue();
                        BluetoothGattService service = null;
                        BluetoothGattCharacteristic characteristic = null;
                        LogUtil.i(TAG, "typeStr=" + typeStr);
                        LogUtil.i(TAG, "typeStr.startsWith(Constants.TRIONES=" + typeStr.toUpperCase().startsWith("TRIONES"));
                        if (typeStr.toUpperCase().startsWith("TRIONES")) {
                            service = gt.getService(UUID.fromString(serviceid32Min));
                            characteristic = service.getCharacteristic(UUID.fromString(characid32Min));
                        } else {
                            service = gt.getService(UUID.fromString(serviceid32));
                            characteristic = service.getCharacteristic(UUID.fromString(characid32));
                        }
                        LogUtil.i(TAG, "send characteristic=" + characteristic.getUuid().toString());
                        // Only devices whose address is in setAddress receive the write; the rest
                        // are logged and left alone.
                        if (service != null && setAddress.contains(gt.getDevice().getAddress()) && characteristic != null) {
                            characteristic.setValue(data);
                            // writeCharacteristic only starts an asynchronous write; its boolean
                            // result is ignored here and completion is reported on that GATT's
                            // callback. Writes to several devices are issued back to back without
                            // waiting.
                            gt.writeCharacteristic(characteristic);
                            LogUtil.i(TAG, "(group control)send data to:" + gt.getDevice().getAddress());
                        } else {
                            LogUtil.i(TAG, "sendCharacteristic not send data to:" + gt.getDevice().getAddress());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Starts a read of the same characteristic that sendCharacteristic writes, on each selected
     * device; the value arrives through the GATT callback, not as a return value here.
     */
    public void readCharacteristic() {
        HashMap<String, BluetoothGatt> gattMap = App.getApp().getBleGattMap();
        if (gattMap != null && !gattMap.isEmpty()) {
            if (setAddress != null && setAddress.size() > 0) {
                Set<Map.Entry<String, BluetoothGatt>> gats = gattMap.entrySet();
                for (Map.Entry<String, BluetoothGatt> gat : gats) {
                    try {
                        BluetoothGatt gt = gat.getValue();
                        BluetoothGattService service = null;
                        BluetoothGattCharacteristic characteristic = null;
                        LogUtil.i(TAG, "typeStr=" + typeStr);
                        if (typeStr.toUpperCase().startsWith("TRIONES")) {
                            service = gt.getService(UUID.fromString(serviceid32Min));
                            characteristic = service.getCharacteristic(UUID.fromString(characid32Min));
                        } else {
                            service = gt.getService(UUID.fromString(serviceid32));
                            characteristic = service.getCharacteristic(UUID.fromString(characid32));
                        }
                        LogUtil.i(TAG, "read characteristic=" + characteristic.getUuid().toString());
                        if (service != null && setAddress.contains(gt.getDevice().getAddress()) && characteristic != null) {
                            gt.readCharacteristic(characteristic);
                            int prop = characteristic.getProperties();
                            // When the characteristic advertises the read property, local
                            // notifications for it are switched off after the read is requested.
                            if ((prop & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                                gt.setCharacteristicNotification(characteristic, false);
                            }
                            LogUtil.i(TAG, "(group control)send data to:" + gt.getDevice().getAddress());
                        } else {
                            LogUtil.i(TAG, "readCharacteristic not send data to:" + gt.getDevice().getAddress());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public String getGroupName() {
        return groupName;
    }

    public NetExceptionInterface getExceptionCallBack() {
        return exceptionCallBack;
    }

    public void setExceptionCallBack(NetExceptionInterface exceptionCallBack) {
        this.exceptionCallBack = exceptionCallBack;
    }

    /**
     * TRIONES devices get a three-byte frame; others get the nine-byte 0x7e … 0xef frame whose
     * fourth byte 0x01 means on. turnOff sends 0x00 in that position and 0x24 instead of 0x23 for
     * TRIONES.
     */
    public void turnOn() {
        try {
            int[] code;
            if (typeStr.toUpperCase().startsWith("TRIONES")) {
                code = new int[]{0xdd, 0x23, 0x33};
            } else {
                code = new int[]{0x7e, 0x04, 0x04, 0x01, 0xff, 0xff, 0xff,
                        0x00, 0xef};
            }
            Log.i(TAG, "send Data=" + Tool.intArray2HexString(code));
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * Mirrors turnOn with the off codes; failures go to the callback when one is set.
     */
    public void turnOff() {
        try {
            int[] code;
            if (typeStr.toUpperCase().startsWith("TRIONES")) {
                code = new int[]{0xdd, 0x24, 0x33};
            } else {
                code = new int[]{0x7e, 0x04, 0x04, 0x00, 0xff, 0xff, 0xff,
                        0x00, 0xef};
            }
            Log.i(TAG, "send Data=" + Tool.intArray2HexString(code));
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * 把当前时间与hour:minute比较，得到二者之差的秒数
     *
     * @param hour
     * @param minute
     * @return 当前时间与hour:minute的秒数之差
     * @throws ParseException
     */
    private static int computeTime(int hour, int minute)
            throws ParseException {
        // Works out how many seconds remain until the next occurrence of hour:minute in local
        // time. Example: at 22:30:15 a target of 06:00 gives 21600 − 81015 = −59415, and adding
        // 86400 yields 26985.
        int second;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar ca = Calendar.getInstance();
        Date nowDate = ca.getTime();
        // Today's date is formatted and joined with the zero-padded target so that the parse
        // yields today's date at that minute, with zero seconds.
        String ymd = sdf2.format(nowDate);
        String then = ymd + " " + NumberHelper.LeftPad_Two_Zero(hour) + ":"
                + NumberHelper.LeftPad_Two_Zero(minute);
        Date thenDate = sdf.parse(then);
        // Milliseconds of the current time are truncated by the integer division. At 22:30:15.400
        // a target of 22:31 gives 44600 ms, which becomes 44 s.
        second = (int) ((thenDate.getTime() - nowDate.getTime()) / 1000);
        // A target earlier than now, including the current minute once it has started, rolls over
        // to tomorrow, so the result stays in 0..86399.
        if (second < 0)
            second = 86400 + second;
        return second;
    }


    /**
     * 启动用户自定义模式
     */
    public void startUserMode(int userStep) {
        try {
            // The user step goes in the fourth byte; start uses command 0x0e and endUserMode uses
            // 0x0f with the same layout.
            int[] code = new int[]{0x7e, 0x05, 0x0e, userStep, 0x03, 0xff,
                    0xff, 0x00, 0xef};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * 关闭用户自定义模式
     */
    public void endUserMode(int userStep) {
        try {
            int[] code = new int[]{0x7e, 0x05, 0x0f, userStep, 0x03, 0xff,
                    0xff, 0x00, 0xef};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * 启用定时开
     *
     * @param onOrOff 协议第二个字节
     */
    public void turnOnOffTimerOn(int onOrOff) {
        try {
            // The caller's value fills the second byte, and 0xff 0xff stand in the minute fields.
            // The sixth byte 1 matches timerOn, while turnOnOrOffTimerOff sends 0 there.
            int[] code = new int[]{0x7e, onOrOff, 0x0D, 0xff, 0xff, 1, 0xff, 0xff,
                    0xef};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * 定时开
     *
     * @param model 播放模式
     */
    public void timerOn(int hour, int minute, int model) {
        try {
            int second = computeTime(hour, minute);
            // The delay is split into whole minutes and leftover seconds. Example: 26985 s gives
            // 449 minutes and 45 seconds.
            int distanceMinute = second / 60;
            int distanceSecond = second % 60;
            // Minutes go out as a 16-bit value in high and low bytes; 449 = 0x01C1 gives 0x01 and
            // 0xC1. The maximum of 1439 minutes fits in 16 bits. Stored as signed bytes, 0xC1
            // enters the int array as −63 once widened.
            byte minuteH = (byte) (distanceMinute >> 8);
            byte minuteL = (byte) distanceMinute;
            // Sixth byte 1 marks an on-timer, and the play mode follows before the leftover
            // seconds.
            int[] code = new int[]{0x7e, 0x01, 0x0D, minuteH, minuteL, 1, model,
                    distanceSecond, 0xef};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * 定时关
     */
    public void timerOff(int hour, int minute) {
        try {
            int second = computeTime(hour, minute);
            int distanceMinute = second / 60;
            int distanceSecond = second % 60;
            byte minuteH = (byte) (distanceMinute >> 8);
            byte minuteL = (byte) distanceMinute;
            // Same layout as timerOn, but the sixth byte 0 marks an off-timer and the mode byte is
            // fixed at 255.
            int[] code = new int[]{0x7e, 0x01, 0x0D, minuteH, minuteL, 0,
                    255, distanceSecond, 0xef};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    public void turnOnOrOffTimerOff(int onoff) {
        try {
            int typeTime = 0;
            // typeTime 0 selects the off-timer variant of the frame that turnOnOffTimerOn sends
            // with 1.
            int[] code = new int[]{0x7e, onoff, 0x0D, 0xff, 0xff,
                    typeTime, 255, 255, 0xef};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * 设置RGB颜色 0x7e 0x07 0x05 0x03 R G B 0x00 0xef
     *
     * @param red
     * @param green
     * @param blue
     */
    public void setRgb(int red, int green, int blue) {
        try {
            // Colour channels are placed unchanged, with no range check; setUserRgb uses the same
            // frame with command 0x10 instead of 0x05.
            int[] code = new int[]{0x7e, 0x07, 0x05, 0x03, red, green, blue, 0,
                    0xef};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * 修改自定义模式的RGB值 0x7e 0x07 0x10 0x03 R G B 0x00 0xef
     *
     * @param red
     * @param green
     * @param blue
     */
    public void setUserRgb(int red, int green, int blue) {
        try {
            int[] code = new int[]{0x7e, 0x07, 0x10, 0x03, red, green, blue, 0,
                    0xef};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    public void setRgbMode(int model) {
        try {
            // setRgbMode, setColorWarmModel and setDimModel share command 0x03 and differ only in
            // the fifth byte: 0x03, 0x02 and 0x01.
            int[] code = new int[]{0x7e, 0x05, 0x03, model, 0x03, 0xff, 0xff,
                    0x00, 0xef};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    public void setSpeed(int speed) {
        try {
            // Speed uses command 0x02, while setBrightness uses 0x01 in the same four-byte-payload
            // frame.
            int[] code = new int[]{0x7e, 0x04, 0x02, speed, 0xff, 0xff, 0xff,
                    0x00, 0xef};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * 设置亮度 0x7e 0x04 0x01 Brightness 0xff 0xff 0xff 0x00 0xef
     *
     * @param brightness
     */
    public void setBrightness(int brightness) {
        try {
            int[] code = new int[]{0x7e, 0x04, 0x01, brightness, 0xff, 0xff,
                    0xff, 0x00, 0xef};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    public void setColorWarmModel(int model) {
        try {
            int[] code = new int[]{0x7e, 0x05, 0x03, model, 0x02, 0xff, 0xff,
                    0x00, 0xef};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    public void setDimModel(int model) {
        try {
            int[] code = new int[]{0x7e, 0x05, 0x03, model, 0x01, 0xff, 0xff,
                    0x00, 0xef};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * 调光模式
     *
     * @param dim
     */
    public void setDim(int dim) {
        try {
            // Unlike most frames, this one ends its payload with 0x08 before 0xef; the level sits
            // in the fifth byte after subtype 0x01.
            int[] code = new int[]{0x7e, 0x05, 0x05, 0x01, dim, 0xff, 0xff,
                    0x08, 0xef};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    public void setMusic(int index, int red, int green, int blue) {
        try {
            // Index and colour channels are copied as given, so callers must keep each within what
            // one encoded element can carry.
            int[] code = new int[]{0x7e, 0x07, 0x06, index, red, green, blue,
                    0x00, 0xef};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * 调节色温
     *
     * @param warm 暖光
     * @param cool 冷光
     */
    public void setColorWarm(int warm, int cool) {
        try {
            // Warm and cool levels follow subtype 0x02 and share the 0x08 trailer used by setDim.
            int[] code = new int[]{0x7e, 0x06, 0x05, 0x02, warm, cool,
                    0xff, 0x08, 0xef};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * spi二代设备设置led亮度
     *
     * @param brightness 亮度
     */
    public void setSPIBrightness(int brightness) {
        try {
            // SPI frames keep the 0x7e layout but begin with 0x7b and end with 0xbf.
            int[] code = new int[]{0x7b, 0x04, 0x01, brightness, 0xff, 0xff,
                    0xff, 0x00, 0xbf};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * spi二代设备设置速度
     *
     * @param speed 速度
     */
    public void setSPISpeed(int speed) {
        try {
            int[] code = new int[]{0x7b, 0x04, 0x02, speed, 0xff, 0xff, 0xff,
                    0x00, 0xbf};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * spi二代设备设置模式
     *
     * @param model 模式
     */
    public void setSPIModel(int model) {
        try {
            int[] code = new int[]{0x7b, 0x05, 0x03, model, 0x03, 0xff, 0xff,
                    0x00, 0xbf};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    public void turnOnSPI(int off_on) {
        try {
            // The caller's value takes the fourth byte, as the fixed on/off byte does in turnOn.
            int[] code = new int[]{0x7b, 0x04, 0x04, off_on, 0xff, 0xff, 0xff,
                    0x00, 0xbf};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * Protocol.createPackage returns a byte array, so this goes to the byte[] overload of sendData
     * and not the int[] one.
     */
    public void configSPI(DeviceInfo info) {
        try {
            // Wraps info.parameters with command 0x10 and sub-byte 0x00; unlike turnOn, there is
            // no TRIONES branch here or in sendControl.
            byte[] code = Protocol.createPackage((byte) 0x10, (byte) 0x00,
                    info.parameters);
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    public void pauseSPI(int pauseBit) {
        try {
            // Uses command 0x06 in the SPI frame to carry the caller's pause value.
            int[] code = new int[]{0x7b, 0x04, 0x06, pauseBit, 0xff, 0xff,
                    0xff, 0x00, 0xbf};
            sendData(code);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * Each int is turned into bytes by Tool.int2bytearray and appended in order. The throws clause
     * comes from OutputStream.write(byte[]), which ByteArrayOutputStream inherits with a declared
     * IOException.
     */
    public void sendData(int[] code) throws IOException {
        ByteArrayOutputStream byo = new ByteArrayOutputStream();
        for (int i = 0; i < code.length; i++) {
            byo.write(Tool.int2bytearray(code[i]));
        }
        byte[] byteArray = byo.toByteArray();
        sendCharacteristic(byteArray);
    }


    public void sendControl(DeviceInfo info) {
        try {
            // Builds the frame from info.status with the same header bytes as configSPI; the
            // byte[] result goes to the byte[] overload.
            byte[] data = Protocol.createPackage((byte) 0x10, (byte) 0x00,
                    info.status);
            sendData(data);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * Sends caller-built bytes unchanged, reporting failures to the callback when one is set.
     */
    public void setHvData(byte[] data) {
        try {
            sendData(data);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * write(int) keeps the low eight bits of each element, so the result is a byte-for-byte copy
     * of data handed on as a new array.
     */
    public void sendData(byte[] data) throws IOException {
        ByteArrayOutputStream byo = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i++) {
            byo.write(data[i]);
        }
        byte[] byteArray = byo.toByteArray();
        sendCharacteristic(byteArray);
    }

    /**
     * Closes every GATT in the map, ignoring setAddress; with no try here, an exception from one
     * close stops the remaining closes.
     */
    public void closeBle() {
        HashMap<String, BluetoothGatt> gattMap = App.getApp().getBleGattMap();
        if (gattMap != null && !gattMap.isEmpty()) {
            Set<Map.Entry<String, BluetoothGatt>> gats = gattMap.entrySet();
            for (Map.Entry<String, BluetoothGatt> gat : gats) {
                BluetoothGatt gt = gat.getValue();
                gt.close();
            }
        }
    }

}
