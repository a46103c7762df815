/*
 * Keeps up to ten BLE GATT connections open for the whole app process and passes writes, reads and
 * connection events on to the rest of the app through broadcasts on Config.ACTION. Ten ready-made
 * callbacks sit in slots in myBGBackList. connectDevice claims a free slot for an address, opens
 * GATT with that slot's callback and adds an unconnected entry to myConnectDeviceList. Once the
 * slot's callback sees the link come up, it starts service discovery, and discoverCharacter uses
 * the slot number to find the entry: it stores the characteristic whose UUID equals
 * Config.BLE_UUID, marks the entry connected, broadcasts msgType 1, saves the device and starts a
 * first read. From then on sendCommand writes to every connected entry, while each disconnect,
 * whether asked for or reported by a callback, removes the entry, frees the slot and, in most
 * paths, broadcasts msgType 2. Saved devices are kept as "name+address" items joined by "$" under
 * the key held in strDeviceType.
 */
package com.talratra.bledevicelight;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Application subclass, so one object lives as long as the process; every other part of the app
 * reaches the shared BLE state through getInstance.
 */
public class NSTApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null if called before the Application has been
     * created.
     */
    private static NSTApplication instance;

    /**
     * Both are set once in onCreate; connectDevice uses the adapter to turn an address string into
     * a BluetoothDevice.
     */
    public BluetoothManager mBluetoothManager;
    public BluetoothAdapter mBluetoothAdapter;

    /**
     * At most one entry per address. An entry only receives commands once discoverCharacter has
     * set its characteristic and connected flag. The GATT callbacks change it on a binder thread,
     * so it is read and changed only in methods synchronized on this object.
     */
    private List<MyConnectDevice> myConnectDeviceList;
    /**
     * Ten slots, built by initData, where list position i holds the callback that passes index
     * i+1. A slot with an empty address is free. connectDevice fills a slot's address and name,
     * and the disconnect paths clear them again. discoverCharacter and resetDisConnectState read a
     * slot by its number to learn which device a callback is reporting for.
     */
    private List<MyBGBack> myBGBackList;
    /**
     * stopTimer cancels both fields and sets them to null; startTimer then creates a new Timer,
     * since a cancelled Timer cannot schedule tasks again.
     */
    private Timer mTimer = new Timer();
    private TimerTask mTask;

    /**
     * 16-byte frame shared by the read path. initData2 sets its starting bytes. bleReadData
     * overwrites it when exactly one device is listed, and bleReadCharacteristic sends it to all
     * devices when several are listed. It is public so code outside this class can read the latest
     * frame after the readData broadcast.
     */
    public byte[] readByte = new byte[16];
    /**
     * Key for the saved device string. While it is empty, saveDeviceAddress stores nothing and
     * connectDevice2 and connectDevice3 connect nothing.
     */
    public String strDeviceType = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // From here on getInstance returns this object.
        instance = NSTApplication.this;

        mBluetoothManager = (BluetoothManager)
                getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();

        // The device list and the slots must both exist before any connect or GATT callback can
        // run, so they are built here during onCreate.
        myConnectDeviceList = new ArrayList<>();
        initData();
        initData2();
    }

    public static NSTApplication getInstance() {
        return instance;
    }

    /**
     * Builds the ten slots in the order of callbacks 1 to 10, so slot N sits at position N-1,
     * which is the offset the callbacks' index arguments depend on. Every slot starts free, with
     * an empty address and name.
     */
    private void initData() {
        myBGBackList = new ArrayList<>();

        MyBGBack myBGBack1 = new MyBGBack();
        myBGBack1.setAddress("");
        myBGBack1.setDevName("");
        myBGBack1.setBGattCallback(mGattCallback1);
        myBGBackList.add(myBGBack1);

        MyBGBack myBGBack2 = new MyBGBack();
        myBGBack2.setAddress("");
        myBGBack2.setDevName("");
        myBGBack2.setBGattCallback(mGattCallback2);
        myBGBackList.add(myBGBack2);

        MyBGBack myBGBack3 = new MyBGBack();
        myBGBack3.setAddress("");
        myBGBack3.setDevName("");
        myBGBack3.setBGattCallback(mGattCallback3);
        myBGBackList.add(myBGBack3);

        MyBGBack myBGBack4 = new MyBGBack();
        myBGBack4.setAddress("");
        myBGBack4.setDevName("");
        myBGBack4.setBGattCallback(mGattCallback4);
        myBGBackList.add(myBGBack4);

        MyBGBack myBGBack5 = new MyBGBack();
        myBGBack5.setAddress("");
        myBGBack5.setDevName("");
        myBGBack5.setBGattCallback(mGattCallback5);
        myBGBackList.add(myBGBack5);

        MyBGBack myBGBack6 = new MyBGBack();
        myBGBack6.setAddress("");
        myBGBack6.setDevName("");
        myBGBack6.setBGattCallback(mGattCallback6);
        myBGBackList.add(myBGBack6);

        MyBGBack myBGBack7 = new MyBGBack();
        myBGBack7.setAddress("");
        myBGBack7.setDevName("");
        myBGBack7.setBGattCallback(mGattCallback7);
        myBGBackList.add(myBGBack7);

        MyBGBack myBGBack8 = new MyBGBack();
        myBGBack8.setAddress("");
        myBGBack8.setDevName("");
        myBGBack8.setBGattCallback(mGattCallback8);
        myBGBackList.add(myBGBack8);

        MyBGBack myBGBack9 = new MyBGBack();
        myBGBack9.setAddress("");
        myBGBack9.setDevName("");
        myBGBack9.setBGattCallback(mGattCallback9);
        myBGBackList.add(myBGBack9);

        MyBGBack myBGBack10 = new MyBGBack();
        myBGBack10.setAddress("");
        myBGBack10.setDevName("");
        myBGBack10.setBGattCallback(mGattCallback10);
        myBGBackList.add(myBGBack10);
    }

    /**
     * Sets fixed starting bytes for readByte. Byte 0 is 0xff, and bleReadCharacteristic sends
     * nothing in the multi-device case while byte 0 still holds that value, so no frame goes out
     * until bleReadData has stored a real read.
     */
    private void initData2() {
        readByte[0] = (byte) 0xff;
        readByte[1] = 0x32;
        readByte[2] = 0x32;
        readByte[3] = 0x64;
        readByte[4] = 0x00;
        readByte[5] = 0x00;
        readByte[6] = (byte) 0xff;
        readByte[7] = (byte) 0xff;
        readByte[8] = (byte) 0xff;
        readByte[9] = 0x00;
        readByte[10] = 0x00;
        readByte[11] = 0x00;
        readByte[12] = 0x00;
        readByte[13] = 0x00;
        readByte[14] = 0x00;
        readByte[15] = 0x00;
    }

    /**
     * Puts the address in a free callback slot, opens a GATT connection with that slot's callback,
     * and lists the device as not yet connected. It returns 0 once the connection is started, -1
     * for an empty address and -2 once the list holds 10 entries, one for each slot. When no slot
     * is free, nothing is connected or listed and -1 is returned.
     */
    public synchronized int connectDevice(String strAddress, String devName) {
        // An empty address is turned away before the adapter is touched.
        if (strAddress.equals("")) return -1;
        int iSize = myConnectDeviceList.size();
        // The limit matches the ten slots, so a full list returns -2 before any slot is scanned.
        if (iSize >= 10) {
            return -2;
        }
        BluetoothDevice bleDevice = mBluetoothAdapter.getRemoteDevice(strAddress);
        if (bleDevice == null) return -1;

        BluetoothGatt gatt = null;

            int iSize2 = myBGBackList.size();
            BluetoothGattCallback gattCallback = null;
            Log.e("ctl", "连接设备111。。。。。+" + strAddress);
            Log.e("ctl", "连接设备111。。。。。iSize2= " + iSize2);
            // First pass frees any slot that already holds this address, so a reconnect does not
            // leave a second slot for the same device. Example: slots 1 and 2 busy, slot 3 holds
            // this address, slot 4 free; this pass clears slot 3, and the next pass picks slot 3
            // again as the first free one.
            for (int i = 0; i < iSize2; i++) {
                if (strAddress.equals(myBGBackList.get(i).getAddress())) {
                    myBGBackList.get(i).setAddress("");
                    myBGBackList.get(i).setDevName("");
                }
            }
            Log.e("ctl", "连接设备222。。。。。+" + strAddress);

            // Second pass claims the first slot with an empty address by writing the address and
            // name into it and keeping its callback; gattCallback stays null when all ten slots
            // are taken.
            for (int i = 0; i < iSize2; i++) {
                String strAddress2 = myBGBackList.get(i).getAddress();
                Log.e("ctl", "连接设备333。。。。。strAddress2+ " + strAddress2);
                if (!strAddress2.equals("")) {
                    continue;
                } else {
                    gattCallback = myBGBackList.get(i).getBGattCallback();
                    myBGBackList.get(i).setAddress(strAddress);
                    myBGBackList.get(i).setDevName(devName);
                    Log.e("ctl", "连接设备333。。。。。+" + strAddress);
                    break;
                }
            }

            if (gattCallback != null) {
                // With autoConnect false, Android makes one direct connection attempt, and
                // TRANSPORT_LE forces LE on dual-mode devices. Every result comes back through the
                // chosen slot's callback, starting with onConnectionStateChange.
                gatt = bleDevice.connectGatt(this, false, gattCallback,BluetoothDevice.TRANSPORT_LE);
                Log.e("ctl", "连接设备444。。。。。+" + strAddress);

                // The old entry for this address is dropped so the list holds at most one entry
                // per address. Its GATT is closed too, or its callback would go on reporting for
                // the slot freed above.
                int iSize3 = myConnectDeviceList.size();
                for (int i = 0; i < iSize3; i++) {
                    if (strAddress.equals(myConnectDeviceList.get(i).getAddress())) {
                        BluetoothGatt oldGatt = myConnectDeviceList.get(i).getBleGatt();
                        if (oldGatt != null) {
                            oldGatt.disconnect();
                            oldGatt.close();
                        }
                        myConnectDeviceList.remove(i);
                        Log.e("ctl", "连接设备。myConnectDeviceList。remove。。。。+ " + i);
                        break;
                    }
                }

                // The new entry starts unconnected and with no characteristic, so sendCommand
                // skips it until discoverCharacter fills both in. It keeps the gatt so that the
                // disconnect paths can close it.
                MyConnectDevice myConnectDevice = new MyConnectDevice();
                myConnectDevice.setAddress(strAddress);
                myConnectDevice.setDeviceCennent(false);
                myConnectDevice.setBleGatt(gatt);
                myConnectDevice.setBGCharacteristic(null);
                myConnectDeviceList.add(myConnectDevice);
                Log.e("ctl", "连接设备555。。。。。+" + strAddress);
                return 0;
            }
        return -1;
    }

    /**
     * Reconnects an address only if it appears in the saved string for strDeviceType, using the
     * name saved with it. Example: saved "Lamp+addr1$Desk+addr2" and strAddress "addr2"; the item
     * "Desk+addr2" splits into ["Desk", "addr2"], which leads to connectDevice("addr2", "Desk").
     * The result code of connectDevice is dropped, and addresses that are not saved do nothing.
     */
    public void connectDevice2(String strAddress) {
        if (!strDeviceType.equals("")){
            String deviceAddress = ShareParam.getStringParam(NSTApplication.getInstance(),strDeviceType);
            if (!deviceAddress.equals("")) {
                // "$" separates items and "+" separates name from address; both are regex
                // metacharacters, so they are escaped for split.
                String strDeviceItem[] = deviceAddress.split("\\$");
                for (String devItem : strDeviceItem) {
                    String strAdddrTmp[] = devItem.split("\\+", -1);
                    String devName = strAdddrTmp[0];
                    String strAddr = strAdddrTmp[1];
                    if (strAddress.equals(strAddr)) {
                        connectDevice(strAddr, devName);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same saved-list lookup as connectDevice2, but it returns without connecting when a slot
     * already holds the address. A pending or live connection is left alone this way, because
     * connectDevice would otherwise free its slot and close its old GATT before reopening it.
     */
    public void connectDevice3(String strAddress) {
        if (!strDeviceType.equals("")){
            String deviceAddress = ShareParam.getStringParam(NSTApplication.getInstance(),strDeviceType);
            if (!deviceAddress.equals("")) {
                String strDeviceItem[] = deviceAddress.split("\\$");
                for (String devItem : strDeviceItem) {
                    String strAdddrTmp[] = devItem.split("\\+", -1);
                    String devName = strAdddrTmp[0];
                    String strAddr = strAdddrTmp[1];
                    if (strAddress.equals(strAddr)) {

                        // Slots are checked rather than the device list, since a slot holds the
                        // address from the moment connectDevice claims it until a disconnect path
                        // clears it.
                        int iSize2 = myBGBackList.size();
                        Log.e("ctl", "连接设备 iSize2= " + iSize2);
                        for (int i = 0; i < iSize2; i++) {
                            if (strAddress.equals(myBGBackList.get(i).getAddress())) {
                                return;
                            }
                        }

                        connectDevice(strAddr, devName);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Called from each callback's onServicesDiscovered with that callback's 1-based slot number.
     * It scans every characteristic of every discovered service. On a match it looks the device up
     * by the slot's address rather than by the gatt, so the slot must still hold the address that
     * connectDevice wrote. It is synchronized on this object, like every other method that touches
     * the two lists.
     */
    private synchronized void discoverCharacter(List<BluetoothGattService> gattServices, int index) {
        // A null service list returns without a change, and the entry stays unconnected, so
        // sendCommand keeps skipping it.
        if(gattServices == null) return;
        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            // The service UUID is only used in the log line below.
            String uuid2 = gattService.getUuid().toString();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                String uuid = gattCharacteristic.getUuid().toString();
                Log.e("zhang", "读/写特征值 uuid = " + uuid);

                // UUID.toString gives lowercase hex, so this string comparison only matches if
                // Config.BLE_UUID is written in lowercase.
                if (Config.BLE_UUID.equals(uuid)) { //写特征值
                    Log.e("ctl", "写特征值 uuid = " + uuid);
                    Log.e("ctl", "保存写入特征。。。。。。+");
                    // index - 1 turns the slot number back into a list position; callback 4, for
                    // example, reads myBGBackList.get(3).
                    String address = myBGBackList.get(index - 1).getAddress(); // 设备 Mac 地址
                    String devName = myBGBackList.get(index - 1).getDevName(); // 设备名称

                    // msgType 1 tells receivers that the device at this address now has its write
                    // characteristic.
                    final Intent intent = new Intent(Config.ACTION);
                    intent.putExtra("msgType", 1);
                    intent.putExtra("address", address);
                    sendBroadcast(intent);

                    Log.e("zhang", "读特征值-------------------------- uuid2 = "+ uuid2);
                    int iSize = myConnectDeviceList.size();
                    // Storing the characteristic and setting the flag on the entry that
                    // connectDevice added is what makes sendCommand start writing to this device.
                    for (int i = 0; i < iSize; i++) {
                        if (address.equals(myConnectDeviceList.get(i).getAddress())) {
                            myConnectDeviceList.get(i).setBGCharacteristic(gattCharacteristic);
                            myConnectDeviceList.get(i).setDeviceCennent(true);
                            myConnectDeviceList.get(i).getBleGatt().
                                    setCharacteristicNotification(gattCharacteristic, true); //此为重点。
                            break;
                        }
                    }
                    // Saving happens here, so a device is only remembered once discovery has found
                    // its characteristic.
                    saveDeviceAddress(address, devName);

                    // bleReadCharacteristic is synchronized too; Java monitors are reentrant, so
                    // calling it while this lock is held does not block.
                    bleReadCharacteristic();
                }
                // Logs the same match a second time and changes no state.
                if (Config.BLE_UUID.equals(uuid)) {
                    Log.e("zhang", "读特征值-------------------------- uuid = "+ uuid);
                }
            }
        }
    }

    /**
     * 保存与连接过的设备地址。
     */
    private void saveDeviceAddress(String address , String devName) {
        // Appends "devName+address" unless an item with that address already exists. The first
        // item is written without a "$". Example: "" becomes "Lamp+addr1"; saving ("Desk",
        // "addr2") then gives "Lamp+addr1$Desk+addr2"; saving addr1 again changes nothing, and its
        // stored name is kept.
        if (strDeviceType.equals(""))return;
        String deviceAddress = ShareParam.getStringParam(NSTApplication.getInstance(),strDeviceType);
        Log.e("TAG", "保存前的数据---------------" + deviceAddress);
        if (deviceAddress.equals("")) {
            ShareParam.putStringParam(NSTApplication.getInstance(),strDeviceType,devName + "+" + address);
        } else {
            String strDeviceItem[] = deviceAddress.split("\\$");
            for (String devItem : strDeviceItem) {
                String strAdddrTmp[] = devItem.split("\\+", -1);
                String  strAddr = strAdddrTmp[1];

                if (address.equals(strAddr)) {
                    return;
                }
            }
            deviceAddress += "$" + devName + "+" + address;
            ShareParam.putStringParam(NSTApplication.getInstance(),strDeviceType,deviceAddress);
        }
    }

    /**
     * Rebuilds the saved string for the given deviceType, not strDeviceType, and drops both the
     * items for this address and any item with an empty address. Example:
     * "Lamp+addr1$Desk+addr2$X+" with address addr1 becomes "Desk+addr2". It disconnects nothing.
     */
    public void deleteDeviceAddress(String address, String deviceType) {
        String deviceAddress = ShareParam.getStringParam(NSTApplication.getInstance(), deviceType);
        Log.e("TAG", "保存前的数据---------------" + deviceAddress);
        if (deviceAddress.equals("")){
            return;
        }

        String saveData = "";
        String strDeviceItem[] = deviceAddress.split("\\$");
        for (String devItem : strDeviceItem) {
            // Limit -1 keeps the empty address of an item such as "name+" or "+".
            String strAdddrTmp[] = devItem.split("\\+", -1);
            String devName = strAdddrTmp[0];
            String strAddr = strAdddrTmp[1];
            if (address.equals(strAddr)){
                continue;
            }
            if (strAddr.equals("")){
                continue;
            }

            // "$" only between entries, as the readers expect "name+address" in every item
            saveData += (saveData.equals("") ? "" : "$") + devName + "+" + strAddr;
        }
        // The rebuilt string is written even when nothing was dropped, and it is written as ""
        // once every item is gone.
        ShareParam.putStringParam(NSTApplication.getInstance(),deviceType,saveData);
    }

    /**
     * Sends the same bytes to every entry that discoverCharacter has marked connected; entries
     * that are still connecting get nothing.
     */
    public synchronized void sendCommand(byte[] command) {
        // 格式化输出，便于log查看或者串口调试。
        Log.e("zhang","发送数据command.length " + command.length);
        String strTmp = "发送数据 ";
        for (int i = 0; i < command.length; i++) {
            // & 0xFF maps the signed byte to 0..255, so (byte) 0xff logs as "ff" instead of
            // "ffffffff". toHexString adds no leading zero, so 0x05 logs as "5".
            strTmp +=  " " + Integer.toHexString(command[i] & 0xFF);
        }
        Log.e("zhang", strTmp);

        try {
            int iSize = myConnectDeviceList.size();

            for (int i = 0; i < iSize; i++) {
                if (myConnectDeviceList.get(i).getDeviceCennent()){
                    BluetoothGatt bleGatt = myConnectDeviceList.get(i).getBleGatt();
                    BluetoothGattCharacteristic bluetoothGattCharacteristic =
                            myConnectDeviceList.get(i).getBGCharacteristic();

                    if (bleGatt != null && bluetoothGattCharacteristic != null) {
                        // writeCharacteristic starts an asynchronous write of the value stored
                        // here. Completion arrives in the slot's onCharacteristicWrite, and while
                        // another GATT operation is pending on the same connection, Android
                        // refuses a new one.
                        bluetoothGattCharacteristic.setValue(command);
                        bleGatt.writeCharacteristic(bluetoothGattCharacteristic);
                    }
                }

            }

        } catch (Exception e) {
            Log.e("zhang", "发送异常" + e.toString());
        }
    }

    /**
     * Disconnects one device on request. The timer is stopped first for every device, not just
     * this one. Closing the GATT releases its callback, so the slot callback will not call
     * resetDisConnectState for this device; the broadcast and slot clearing are therefore done
     * here.
     */
    public synchronized void disConnectBLE(String address) {
        Log.e("zhang", "断开BLE设备");
        stopTimer();
        int iSize = myConnectDeviceList.size();
        for (int i = 0; i < iSize; i++) {
            if (address.equals(myConnectDeviceList.get(i).getAddress())) {
                BluetoothGatt gatt = myConnectDeviceList.get(i).getBleGatt();
                if (gatt != null) {
                    gatt.disconnect();
                    gatt.close();
                }
                // The loop breaks right after remove, so indices shifted by the removal are never
                // read.
                myConnectDeviceList.remove(i);
                final Intent intent = new Intent(Config.ACTION);
                intent.putExtra("msgType", 2);
                intent.putExtra("address", address); // 设备 Mac 地址
                sendBroadcast(intent);
                break;
            }
        }

        // Every slot holding the address is cleared, even when no list entry matched.
        int iSize2 = myBGBackList.size();
        for (int i = 0; i < iSize2; i++) {
            if (address.equals(myBGBackList.get(i).getAddress())) {
                myBGBackList.get(i).setAddress("");
                myBGBackList.get(i).setDevName("");
            }
        }


    }

    /**
     * Closes every listed GATT, empties the list and frees all ten slots, and sends no broadcast.
     */
    public synchronized void disConnectAllDecvice() {
        stopTimer();
        int iSize = myConnectDeviceList.size();
        BluetoothGatt gatt;
        for (int i = 0; i < iSize; i++) {
            gatt = myConnectDeviceList.get(i).getBleGatt();
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
        }
        myConnectDeviceList.clear();

        int iSize2 = myBGBackList.size();

        for (int i = 0; i < iSize2; i++){
            myBGBackList.get(i).setAddress("");
            myBGBackList.get(i).setDevName("");
        }
    }

    /**
     * True as soon as connectDevice has listed the address, even before the link or characteristic
     * is ready. It turns false once any disconnect path removes the entry.
     */
    public synchronized boolean deviceState(String strAddress){
        int iSize = myConnectDeviceList.size();
        for (int i = 0; i < iSize; i++) {
            if (strAddress.equals(myConnectDeviceList.get(i).getAddress())){
                return true;
            }
        }
        return false;
    }

    /**
     * Counts listed entries, including ones that are still connecting.
     */
    public synchronized int getDeviceOnlineNum(){

        return myConnectDeviceList.size();
    }

    /**
     * Creates a Timer only after stopTimer has set the field to null.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
    }

    /**
     * Sets both fields to null after cancelling, so startTimer knows it must create a new Timer.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    /**
     * Callback for slot 1, at myBGBackList position 0, which passes 1 to discoverCharacter and
     * resetDisConnectState. Callbacks 2 to 10 are built the same way with their own index; only
     * this one logs notified values.
     */
    private BluetoothGattCallback mGattCallback1 = new BluetoothGattCallback() {
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            // The status argument is not consulted; the branch is chosen by newState alone.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e("ctl", "连接上GATT");
                // Discovery results arrive in onServicesDiscovered on this same callback.
                gatt.discoverServices(); //连接上GATT服务后，下发此命令，即可回调 onServicesDiscovered
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e("ctl", "GATT断开");
                // Android also reports STATE_DISCONNECTED when a first connection attempt fails,
                // so this frees the slot and the entry in that case as well.
                resetDisConnectState(1);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Log.e("ctl", "GATTl连接中");
            } else {
                Log.e("ctl", "GATTl其他状态");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i("TAG", "搜索到服务结束,onServicesDiscovered");
            List<BluetoothGattService> gattServices = gatt.getServices();//所有服务
            // The slot number 1 tells discoverCharacter to read this device's address from slot
            // position 0.
            discoverCharacter(gattServices,1);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            // Reads started by bleReadCharacteristic end here; the value goes to bleReadData
            // whatever the status.
            bleReadData(characteristic.getValue());

        }

        // 强制刷新新的状态新值
        @Override
        public void onCharacteristicChanged(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
            // Only logs the notified bytes and changes no state.
            byte[] value = characteristic.getValue();
            String  strTmp = "获取蓝牙返回数据2： ";
            for (int i = 0; i< value.length; i++){
                strTmp += " " + Integer.toHexString(value[i] & 0xFF);
            }
            Log.e("zhang",strTmp);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Only successful writes are logged; failed ones produce no message.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("ctl", "写入成功1" + characteristic.getValue());
            }
        }
    };

    /**
     * Callback for slot 2, at myBGBackList position 1; it passes 2 on and ignores notified values.
     */
    private BluetoothGattCallback mGattCallback2 = new BluetoothGattCallback() {
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e("ctl", "连接上GATT");
                gatt.discoverServices(); //连接上GATT服务后，下发此命令，即可回调 onServicesDiscovered
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e("ctl", "GATT断开");
                // Frees slot 2 and its list entry, then broadcasts msgType 2.
                resetDisConnectState(2);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Log.e("ctl", "GATTl连接中");
            } else {
                Log.e("ctl", "GATTl其他状态");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i("TAG", "搜索到服务结束,onServicesDiscovered");
            List<BluetoothGattService> gattServices = gatt.getServices();//所有服务
            // Slot number 2 makes discoverCharacter read slot position 1.
            discoverCharacter(gattServices,2);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            bleReadData(characteristic.getValue());

        }

        // Values notified by the slot 2 device are discarded.
        @Override
        public void onCharacteristicChanged(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("ctl", "写入成功" + characteristic.getValue());
            }
        }
    };

    /**
     * Callback for slot 3, at myBGBackList position 2; it passes 3 on and ignores notified values.
     */
    private BluetoothGattCallback mGattCallback3 = new BluetoothGattCallback() {
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e("ctl", "连接上GATT");
                gatt.discoverServices(); //连接上GATT服务后，下发此命令，即可回调 onServicesDiscovered
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e("ctl", "GATT断开");
                // Frees slot 3 and its list entry, then broadcasts msgType 2.
                resetDisConnectState(3);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Log.e("ctl", "GATTl连接中");
            } else {
                Log.e("ctl", "GATTl其他状态");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i("TAG", "搜索到服务结束,onServicesDiscovered");
            List<BluetoothGattService> gattServices = gatt.getServices();//所有服务
            discoverCharacter(gattServices,3);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            bleReadData(characteristic.getValue());

        }

        @Override
        public void onCharacteristicChanged(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("ctl", "写入成功" + characteristic.getValue());
            }
        }
    };

    /**
     * Callback for slot 4, at myBGBackList position 3; it passes 4 on and ignores notified values.
     */
    private BluetoothGattCallback mGattCallback4 = new BluetoothGattCallback() {
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e("ctl", "连接上GATT");
                gatt.discoverServices(); //连接上GATT服务后，下发此命令，即可回调 onServicesDiscovered
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e("ctl", "GATT断开");
                // Frees slot 4 and its list entry, then broadcasts msgType 2.
                resetDisConnectState(4);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Log.e("ctl", "GATTl连接中");
            } else {
                Log.e("ctl", "GATTl其他状态");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i("TAG", "搜索到服务结束,onServicesDiscovered");
            List<BluetoothGattService> gattServices = gatt.getServices();//所有服务
            discoverCharacter(gattServices, 4);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            bleReadData(characteristic.getValue());

        }

        @Override
        public void onCharacteristicChanged(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("ctl", "写入成功" + characteristic.getValue());
            }
        }
    };

    /**
     * Callback for slot 5, at myBGBackList position 4; it passes 5 on and ignores notified values.
     */
    private BluetoothGattCallback mGattCallback5 = new BluetoothGattCallback() {
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e("ctl", "连接上GATT");
                gatt.discoverServices(); //连接上GATT服务后，下发此命令，即可回调 onServicesDiscovered
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e("ctl", "GATT断开");
                // Frees slot 5 and its list entry, then broadcasts msgType 2.
                resetDisConnectState(5);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Log.e("ctl", "GATTl连接中");
            } else {
                Log.e("ctl", "GATTl其他状态");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i("TAG", "搜索到服务结束,onServicesDiscovered");
            List<BluetoothGattService> gattServices = gatt.getServices();//所有服务
            discoverCharacter(gattServices, 5);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            bleReadData(characteristic.getValue());

        }

        @Override
        public void onCharacteristicChanged(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("ctl", "写入成功" + characteristic.getValue());
            }
        }
    };

    /**
     * Callback for slot 6, at myBGBackList position 5; it passes 6 on and ignores notified values.
     */
    private BluetoothGattCallback mGattCallback6 = new BluetoothGattCallback() {
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e("ctl", "连接上GATT");
                gatt.discoverServices(); //连接上GATT服务后，下发此命令，即可回调 onServicesDiscovered
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e("ctl", "GATT断开");
                // Frees slot 6 and its list entry, then broadcasts msgType 2.
                resetDisConnectState(6);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Log.e("ctl", "GATTl连接中");
            } else {
                Log.e("ctl", "GATTl其他状态");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i("TAG", "搜索到服务结束,onServicesDiscovered");
            List<BluetoothGattService> gattServices = gatt.getServices();//所有服务
            discoverCharacter(gattServices, 6);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            bleReadData(characteristic.getValue());

        }

        @Override
        public void onCharacteristicChanged(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("ctl", "写入成功" + characteristic.getValue());
            }
        }
    };

    /**
     * Callback for slot 7, at myBGBackList position 6; it passes 7 on and ignores notified values.
     */
    private BluetoothGattCallback mGattCallback7 = new BluetoothGattCallback() {
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e("ctl", "连接上GATT");
                gatt.discoverServices(); //连接上GATT服务后，下发此命令，即可回调 onServicesDiscovered
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e("ctl", "GATT断开");
                // Frees slot 7 and its list entry, then broadcasts msgType 2.
                resetDisConnectState(7);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Log.e("ctl", "GATTl连接中");
            } else {
                Log.e("ctl", "GATTl其他状态");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i("TAG", "搜索到服务结束,onServicesDiscovered");
            List<BluetoothGattService> gattServices = gatt.getServices();//所有服务
            discoverCharacter(gattServices, 7);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            bleReadData(characteristic.getValue());

        }

        @Override
        public void onCharacteristicChanged(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("ctl", "写入成功" + characteristic.getValue());
            }
        }
    };

    /**
     * Callback for slot 8, at myBGBackList position 7; it passes 8 on and ignores notified values.
     */
    private BluetoothGattCallback mGattCallback8 = new BluetoothGattCallback() {
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e("ctl", "连接上GATT");
                gatt.discoverServices(); //连接上GATT服务后，下发此命令，即可回调 onServicesDiscovered
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e("ctl", "GATT断开");
                // Frees slot 8 and its list entry, then broadcasts msgType 2.
                resetDisConnectState(8);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Log.e("ctl", "GATTl连接中");
            } else {
                Log.e("ctl", "GATTl其他状态");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i("TAG", "搜索到服务结束,onServicesDiscovered");
            List<BluetoothGattService> gattServices = gatt.getServices();//所有服务
            discoverCharacter(gattServices, 8);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            bleReadData(characteristic.getValue());

        }

        @Override
        public void onCharacteristicChanged(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("ctl", "写入成功" + characteristic.getValue());
            }
        }
    };

    /**
     * Callback for slot 9, at myBGBackList position 8; it passes 9 on and ignores notified values.
     */
    private BluetoothGattCallback mGattCallback9 = new BluetoothGattCallback() {
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e("ctl", "连接上GATT");
                gatt.discoverServices(); //连接上GATT服务后，下发此命令，即可回调 onServicesDiscovered
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e("ctl", "GATT断开");
                // Frees slot 9 and its list entry, then broadcasts msgType 2.
                resetDisConnectState(9);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Log.e("ctl", "GATTl连接中");
            } else {
                Log.e("ctl", "GATTl其他状态");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i("TAG", "搜索到服务结束,onServicesDiscovered");
            List<BluetoothGattService> gattServices = gatt.getServices();//所有服务
            discoverCharacter(gattServices, 9);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            bleReadData(characteristic.getValue());

        }

        @Override
        public void onCharacteristicChanged(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("ctl", "写入成功" + characteristic.getValue());
            }
        }
    };

    /**
     * Callback for slot 10, the last one, at myBGBackList position 9; it passes 10 on and ignores
     * notified values.
     */
    private BluetoothGattCallback mGattCallback10 = new BluetoothGattCallback() {
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e("ctl", "连接上GATT");
                gatt.discoverServices(); //连接上GATT服务后，下发此命令，即可回调 onServicesDiscovered
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e("ctl", "GATT断开");
                // Frees slot 10 and its list entry, then broadcasts msgType 2.
                resetDisConnectState(10);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Log.e("ctl", "GATTl连接中");
            } else {
                Log.e("ctl", "GATTl其他状态");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i("TAG", "搜索到服务结束,onServicesDiscovered");
            List<BluetoothGattService> gattServices = gatt.getServices();//所有服务
            // Slot number 10 makes discoverCharacter read slot position 9, the end of the list.
            discoverCharacter(gattServices, 10);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            bleReadData(characteristic.getValue());

        }

        @Override
        public void onCharacteristicChanged(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("ctl", "写入成功" + characteristic.getValue());
            }
        }
    };

    /**
     * The index is the 1-based slot number of the callback that saw the disconnect, so callback N
     * frees slot N-1. The address is read before the slot is cleared because it is needed
     * afterwards to find the list entry and to fill the broadcast. The entry's GATT is closed, as
     * in disConnectBLE, so its callback no longer reports for the freed slot. msgType 2 is the
     * same message that disConnectBLE sends.
     */
    public synchronized void resetDisConnectState(int index) {
        String address = myBGBackList.get(index - 1).getAddress(); // 设备 Mac 地址
        myBGBackList.get(index - 1).setAddress("");
        myBGBackList.get(index - 1).setDevName("");
        int iSize = myConnectDeviceList.size();
        for (int i = 0; i < iSize; i++) {
            if (address.equals(myConnectDeviceList.get(i).getAddress())) {
                myConnectDeviceList.get(i).getBleGatt().close();
                myConnectDeviceList.remove(i);
                break;
            }
        }

        // The broadcast goes out even when no entry matched, carrying whatever address the slot
        // held.
        final Intent intent = new Intent(Config.ACTION);
        intent.putExtra("msgType", 2);
        intent.putExtra("address", address); // 设备 Mac 地址
        sendBroadcast(intent);
    }

    /**
     * With exactly one listed entry, it starts a real GATT read whose result comes back through
     * onCharacteristicRead into bleReadData. With several entries, no read is made; the cached
     * readByte frame is written to all connected devices instead, unless byte 0 is 0xff. With no
     * entries it does nothing.
     */
    public synchronized void bleReadCharacteristic() {
        int iSize = myConnectDeviceList.size();
        if (iSize == 1){
                BluetoothGatt gatt = myConnectDeviceList.get(0).getBleGatt();
                // The device must offer the Config.SERVICE_UUID service with the Config.BLE_UUID
                // characteristic, since getService and getCharacteristic return null when either
                // is missing.
                gatt.readCharacteristic(gatt.getService(UUID.fromString(Config.SERVICE_UUID))
                        .getCharacteristic(UUID.fromString(Config.BLE_UUID)));
        } else if (iSize > 1) {
            // getInstance is this same object once onCreate has run, so this is the readByte field
            // of this class.
            byte[] frame = NSTApplication.getInstance().readByte;
            if (frame[0] != (byte) 0xff){
                // sendCommand takes the lock that this method already holds, which is allowed
                // because the lock is reentrant.
                sendCommand(frame);
            }
        }

    }

    /**
     * Needs at least 16 bytes and returns early on shorter values. Example: a 20-byte value logs
     * all 20 bytes, but only bytes 0 to 15 are kept.
     */
    private synchronized void bleReadData(byte[] value) {
        if (value.length < 16){
            Log.e("zhang","value.length < 16");
            return;
        }
        String  strTmp = "获取蓝牙返回数据1： ";
        for (int i = 0; i< value.length; i++){
            strTmp += " " + Integer.toHexString(value[i] & 0xFF);
        }
        Log.e("zhang",strTmp);

        int iSize = myConnectDeviceList.size();
        // The frame is stored and readData 1 broadcast only while exactly one device is listed;
        // with several listed, the value is only logged, and readByte keeps its old contents.
        if (iSize == 1) {
            for (int i = 0; i < 16; i++) {
                readByte[i] = value[i];
            }
            final Intent intent = new Intent(Config.ACTION);
            intent.putExtra("readData", 1);
            sendBroadcast(intent);
        }
    }

}
