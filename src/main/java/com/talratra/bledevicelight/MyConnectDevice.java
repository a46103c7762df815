/*
 * Holds the state of one connected device: its address, GATT handle, the characteristic to use and
 * a connected flag, with plain getters and setters.
 */
package com.talratra.bledevicelight;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.io.Serializable;

public class MyConnectDevice implements Serializable {
    private String address;
    /**
     * The characteristic kept for this device, exposed as getBGCharacteristic.
     */
    private BluetoothGattCharacteristic bleGattCharacteristic;
    private BluetoothGatt bleGatt;
    /**
     * Read and written through getDeviceCennent and setDeviceCennent; it starts false.
     */
    private boolean bConnent;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public BluetoothGattCharacteristic getBGCharacteristic() {
        return bleGattCharacteristic;
    }

    public void setBGCharacteristic(BluetoothGattCharacteristic c) {
        this.bleGattCharacteristic = c;
    }

    public BluetoothGatt getBleGatt() {
        return bleGatt;
    }

    public void setBleGatt(BluetoothGatt bleGatt) {
        this.bleGatt = bleGatt;
    }

    public boolean getDeviceCennent() {
        return bConnent;
    }

    public void setDeviceCennent(boolean b) {
        this.bConnent = b;
    }
}
