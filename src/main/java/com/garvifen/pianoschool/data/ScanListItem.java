package com.garvifen.pianoschool.data;

/**
 * A Bluetooth device found by a scan.
 */
public class ScanListItem {
    public String deviceName = "";
    public String deviceAddress = "";
}
