/*
 * Bundles a device address, a display name and the GATT callback used for that device, with plain
 * getters and setters.
 */
package com.talratra.bledevicelight;

import android.bluetooth.BluetoothGattCallback;

import java.io.Serializable;

public class MyBGBack implements Serializable {
    private String strAddress;
    private String strDevName;
    /**
     * The GATT callback registered for this device's connection.
     */
    private BluetoothGattCallback bGattCallback;

    public String getAddress() {
        return strAddress;
    }

    public void setAddress(String strAddress) {
        this.strAddress = strAddress;
    }

    public String getDevName() {
        return strDevName;
    }

    public void setDevName(String strDevName) {
        this.strDevName = strDevName;
    }

    public BluetoothGattCallback getBGattCallback() {
        return bGattCallback;
    }

    public void setBGattCallback(BluetoothGattCallback c) {
        this.bGattCallback = c;
    }
}
