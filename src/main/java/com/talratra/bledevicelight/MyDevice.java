package com.talratra.bledevicelight;

/**
 * One row of a search screen. status is 1 connected, 2 disconnected or 4 connecting; save is 1
 * for a saved light and 2 for one found by a scan.
 */
public class MyDevice {
    private String name;
    private String address;
    private int status;
    private int save;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSave() {
        return save;
    }

    public void setSave(int save) {
        this.save = save;
    }
}
