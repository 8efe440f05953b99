package com.galdero.maindfuapp;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App-wide constants: the firmware folders, the APN set on installed gateways and the value
 * lists the selection dialogs offer. In every list the position is the value the device stores,
 * unless the caller converts it (Tx power, effect and light mode).
 */
public class Constants {

    /**
     * Name of the folder that holds firmware files, under external storage or the app's files.
     */
    private static final String FIRMWARE_FOLDER = "Firmware";

    /**
     * Shared firmware folder on external storage. The bench DFU screens copy their bundled
     * firmware here; they create the folder themselves.
     */
    public static final File BASE_FOLDER = new File(Environment.getExternalStorageDirectory(), FIRMWARE_FOLDER);

    /**
     * APN written to a gateway during installation; a device whose APN already starts with it is
     * left as it is.
     */
    public static final String FIX_APN = "internet";

    /**
     * Cabinet types by the index SET_CABINET_TYPE sends: 0 small, 1 medium, 2 large.
     */
    public static final String[] cabinetTypes = {"Small", "Medium", "Large"};

    /**
     * Tx power in dBm; index i stands for (i * 4) - 20 dBm.
     */
    public static final String[] globalTxPower = {"-20", "-16", "-12", "-8", "-4", "0", "4"};

    /**
     * Hours of the day, index = hour.
     */
    public static final String[] hourRange = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11",
            "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};

    /**
     * Minutes of the hour, index = minute.
     */
    public static final String[] minuteRange = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09",
            "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
            "20", "21", "22", "23", "24", "25", "26", "27", "28", "29",
            "30", "31", "32", "33", "34", "35", "36", "37", "38", "39",
            "40", "41", "42", "43", "44", "45", "46", "47", "48", "49",
            "50", "51", "52", "53", "54", "55", "56", "57", "58", "59"};

    /**
     * Hours offered for the energy-saving interval, index = hour.
     */
    public static final String[] timeRanges = hourRange;

    /**
     * Minutes offered for the energy-saving interval, index = minute.
     */
    public static final String[] timeValueRanges = minuteRange;

    /**
     * Camera effects 1 to 8; index i stands for effect i + 1.
     */
    public static final String[] effect = {"1", "2", "3", "4", "5", "6", "7", "8"};

    /**
     * Camera light modes 1 to 4; index i stands for light mode i + 1.
     */
    public static final String[] lightMode = {"1", "2", "3", "4"};

    /**
     * BLE chip roles: 0 scanner, 1 advertiser.
     */
    public static final String[] chipRole = {"Scanner", "Advertiser"};

    /**
     * Camera sequence values 0 and 1.
     */
    public static final String[] camSequence = {"0", "1"};

    /**
     * Battery powered functionality: 0 off, 1 allowed.
     */
    public static final String[] batteryPowered = {"No Battery Powered Functionality", "Allow Battery Powered Functionality"};

    /**
     * LoRa message types: 0 confirmed, 1 unconfirmed.
     */
    public static final String[] loraMessageType = {"Confirm", "Unconfirm"};

    /**
     * LoRa node activation: 0 ABP, 1 OTAA.
     */
    public static final String[] loraNodeActivation = {"ABP", "OTAA"};

    /**
     * When PIR counts are sent: 0 with each health interval, 1 at the end of the day.
     */
    public static final String[] pirCountsValus = {"Health Interval", "At End of day"};

    /**
     * Image capture options by image-capture tab: door open, time, day and time. Devices without
     * the interval and single-time tabs get this list.
     */
    public static final String[] imageCaptureEnableOption = {"Door Open", "Time", "Day And Time"};

    /**
     * Image capture options with the interval tab (index 3).
     */
    public static final String[] imageCaptureEnableOption1 = {"Door Open", "Time", "Day And Time", "Interval"};

    /**
     * Image capture options of IceCam devices, with the interval (3) and single-time (4) tabs.
     */
    public static final String[] imageCaptureEnableOptionForIceCam = {"Door Open", "Time", "Day And Time", "Interval", "Single Time"};

    /**
     * Image capture modes of a single-camera device.
     */
    public static final String[] singleImageCaptureMode = {"0", "1"};

    /**
     * Image capture modes of a two-camera device.
     */
    public static final String[] bothImageCaptureMode = {"0", "1", "2"};

    /**
     * Door numbers a door open/close command can address.
     */
    public static final String[] totalDoor = {"1", "2", "3"};

    /**
     * The app's firmware folder under its external files, created when missing. Firmware
     * downloaded at login and the files the DFU and STM updates read live here.
     */
    public static File getBaseFolder(Context context) {
        File folder = new File(context.getExternalFilesDir(null), FIRMWARE_FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * A new list of the gateway network search priorities, by the value the device stores: 0
     * automatic (the other two priorities are then not used), 1 to 3 a network type, 4 not set.
     */
    public static List<String> getNetworkPrioritiesList() {
        return new ArrayList<>(Arrays.asList("Auto", "GSM", "LTE Cat M1", "LTE Cat NB1", "Not Set"));
    }
}
