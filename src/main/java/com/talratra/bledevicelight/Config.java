package com.talratra.bledevicelight;

public class Config {
    public static final String ACTION = "com.talratra.bledevicelight";
    /**
     * The light's service. BleScanner, BleLightIdentifier and NSTApplication build their UUIDs from
     * this and BLE_UUID.
     */
    public static final String SERVICE_UUID = "0000ff00-0000-1000-8000-00805f9b34fb";
    public static final String BLE_UUID = "0000ff02-0000-1000-8000-00805f9b34fb";
    public static final String BLE_UUID_RED = "0000ff02-0000-1000-8000-00805f9b34fb";
}
