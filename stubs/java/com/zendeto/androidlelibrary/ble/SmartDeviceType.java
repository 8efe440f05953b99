/* Stand-in for the maker's BLE library (not available): the smart device types. Each type has the
 * id the server's SmartDeviceType table and the device rows use, the serial number prefix (the
 * 8-character model a device's serial starts with) and a display name. */
package com.zendeto.androidlelibrary.ble;

public enum SmartDeviceType {
    SmartTagV2R1(1, Family.TAG, "ZDT-TG21", "Smart Tag V2R1"),
    SmartTagV3R1(2, Family.TAG, "ZDT-TG31", "Smart Tag V3R1"),
    SmartTagV3R3(3, Family.TAG, "ZDT-TG33", "Smart Tag V3R3"),
    SmartTag2G(4, Family.TAG, "ZDT-TG2G", "Smart Tag 2G"),
    SmartTag3G(5, Family.TAG, "ZDT-TG30", "Smart Tag 3G"),
    SmartTag4G(6, Family.TAG, "ZDT-TG4G", "Smart Tag 4G"),
    SmartTag4GV2(7, Family.TAG, "ZDT-TG42", "Smart Tag 4G V2"),
    SmartTag5G(8, Family.TAG, "ZDT-TG5G", "Smart Tag 5G"),
    SmartTag5GS(9, Family.TAG, "ZDT-TG5S", "Smart Tag 5GS"),
    SmartTag3G_V3(10, Family.TAG, "ZDT-TG3V", "Smart Tag 3G V3"),
    SmartTag4G_V3(11, Family.TAG, "ZDT-TV40", "Smart Tag 4G V3"),
    SmartTag4GS_V3(12, Family.TAG, "ZDT-TG4W", "Smart Tag 4GS V3"),
    SmartTag5G_V3(13, Family.TAG, "ZDT-TV50", "Smart Tag 5G V3"),
    SmartTag5GS_V3(14, Family.TAG, "ZDT-TW50", "Smart Tag 5GS V3"),
    SmartTagM4G(15, Family.TAG, "ZDT-TGM4", "Smart Tag M4G"),
    SmartTagLoRa(16, Family.TAG, "ZDT-TGLR", "Smart Tag LoRa"),
    SmartTagSwire(17, Family.TAG, "ZDT-TGSW", "Smart Tag Swire"),
    SmartTagAON(18, Family.AON, "ZDT-TA10", "Smart Tag AON"),
    TemperatureTracker(19, Family.TEMP, "ZDT-TT01", "Temperature Tracker"),
    TemperatureGateway(20, Family.TEMPGW, "ZDG-TG01", "Temperature Gateway"),
    SmartHub(21, Family.HUB, "SHUB-H01", "Smart Hub"),
    SmartHub2G(22, Family.HUB, "SHUB-H2G", "Smart Hub 2G"),
    SmartHub3G(23, Family.HUB, "SHUB-H3G", "Smart Hub 3G"),
    SmartHub4G(24, Family.HUB, "SHUB-H4G", "Smart Hub 4G"),
    SmartHubCATM(25, Family.HUB, "SHUB-HCM", "Smart Hub CAT-M"),
    SmartHubWifi(26, Family.HUB, "SHUB-HWF", "Smart Hub WiFi"),
    SmartTrackAON(27, Family.TRACK, "ZDK-STA1", "Smart Track AON"),
    SmartTrackAON4G(28, Family.TRACK, "ZDK-STA4", "Smart Track AON 4G"),
    SmartVisionV2R1(29, Family.VISION, "ZDV-SV21", "Smart Vision V2R1"),
    SmartVisionV5R1(30, Family.VISION, "ZDV-SV51", "Smart Vision V5R1"),
    SmartVisionV6R2(31, Family.VISION, "ZDV-SV62", "Smart Vision V6R2"),
    SmartVisionV7R1(32, Family.VISION, "ZDV-SV71", "Smart Vision V7R1"),
    PencilSmartVision(33, Family.VISION, "ZDV-SVPC", "Pencil Smart Vision"),
    SingleCam(34, Family.VISION, "ZDV-SVSC", "Single Cam"),
    IceCamAON(35, Family.ICECAM, "ZDI-ICA1", "IceCam AON"),
    IceCamVision(36, Family.ICECAM, "ZDI-ICV1", "IceCam Vision"),
    ImberaCMD(37, Family.CONTROLLER, "ZDC-IMCD", "Imbera CMD"),
    SmartController(38, Family.CONTROLLER, "ZDC-SC01", "Smart Controller"),
    SmartEnergyMeter(39, Family.METER, "ZDE-EM01", "Smart Energy Meter"),
    SmartShelf(40, Family.SHELF, "ZDS-SF01", "Smart Shelf"),
    CoolerVending(41, Family.VENDING, "ZDC-CV01", "Cooler Vending"),
    SmartBeaconV1R1(42, Family.BEACON, "ZDB-BC11", "Smart Beacon V1R1"),
    StockSensor(43, Family.STOCK, "SBC-SS01", "Stock Sensor"),
    StockSensorIR(44, Family.STOCK, "SBC-SI01", "Stock Sensor IR"),
    StockGateway(45, Family.STOCKGW, "SBC-SG01", "Stock Gateway"),
    SollatekFFMB(46, Family.SOLLATEK, "ZDL-FFMB", "Sollatek FFMB"),
    SollatekFFM2BB(47, Family.SOLLATEK, "ZDL-FM2B", "Sollatek FFM2BB"),
    SollatekGBR1(48, Family.SOLLATEK, "ZDL-GBR1", "Sollatek GBR1"),
    SollatekGBR3(49, Family.SOLLATEK, "ZDL-GBR3", "Sollatek GBR3"),
    SollatekGBR4(50, Family.SOLLATEK, "ZDL-GBR4", "Sollatek GBR4"),
    SollatekJEA(51, Family.SOLLATEK, "ZDL-JEA1", "Sollatek JEA"),
    SollatekFFX(52, Family.SOLLATEKGW, "ZDL-FFX1", "Sollatek FFX"),
    SollatekFFXV2(53, Family.SOLLATEKGW, "ZDL-FFX2", "Sollatek FFX V2"),
    SollatekFFXY(54, Family.SOLLATEKGW, "ZDL-FXY1", "Sollatek FFXY"),
    SollatekFFXYV2(55, Family.SOLLATEKGW, "ZDL-FXY2", "Sollatek FFXY V2"),
    SollatekFDE(56, Family.SOLLATEK, "ZDL-FDE1", "Sollatek FDE"),
    SollatekFCAx3BB(57, Family.SOLLATEK, "ZDL-FCA3", "Sollatek FCAx3BB"),
    SollatekGMC4(58, Family.SOLLATEK, "ZDL-GMC4", "Sollatek GMC4"),
    SollatekGMC4V2(59, Family.SOLLATEK, "ZDL-GMC2", "Sollatek GMC4 V2"),
    Eddystone(60, Family.THIRDPARTY, "ZDX-EDDY", "Eddystone"),
    DoitBeacon(61, Family.THIRDPARTY, "ZDX-DOIT", "Doit Beacon"),
    ThincBeacon(62, Family.THIRDPARTY, "ZDX-THNC", "Thinc Beacon"),
    NexoEMS100(63, Family.NEXO, "ZDN-E100", "Nexo EMS100"),
    NexoEMS3000(64, Family.NEXO, "ZDN-E300", "Nexo EMS3000"),
    DFU(65, Family.DFU, "DFU", "DFU");

    /** The product families the is* helpers test. */
    enum Family {
        TAG, AON, TEMP, TEMPGW, HUB, TRACK, VISION, ICECAM, CONTROLLER, METER, SHELF, VENDING, BEACON,
        STOCK, STOCKGW, SOLLATEK, SOLLATEKGW, THIRDPARTY, NEXO, DFU
    }

    private final int smartDeviceTypeId;
    private final Family family;
    private final String serialNumberPrefix;
    private final String deviceType;

    SmartDeviceType(int smartDeviceTypeId, Family family, String serialNumberPrefix, String deviceType) {
        this.smartDeviceTypeId = smartDeviceTypeId;
        this.family = family;
        this.serialNumberPrefix = serialNumberPrefix;
        this.deviceType = deviceType;
    }

    /**
     * The id of this type in the SmartDeviceType table.
     */
    public int getSmartDeviceTypeId() {
        return smartDeviceTypeId;
    }

    /**
     * The model a serial number of this type starts with ("DFU" for a device in DFU mode).
     */
    public String getSerialNumberPrefix() {
        return serialNumberPrefix;
    }

    /**
     * The display name of the type.
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * The type with this id, or null.
     */
    public static SmartDeviceType fromId(int smartDeviceTypeId) {
        for (SmartDeviceType type : values()) {
            if (type.smartDeviceTypeId == smartDeviceTypeId) {
                return type;
            }
        }
        return null;
    }

    /**
     * True for the smart tags (not the AON tag).
     */
    public static boolean isSmartTag(SmartDeviceType type) {
        return type != null && type.family == Family.TAG;
    }

    /**
     * True for the smart hubs.
     */
    public static boolean isSmartHub(SmartDeviceType type) {
        return type != null && type.family == Family.HUB;
    }

    /**
     * True for the camera devices: the vision family and the IceCams (the app's vision branches
     * name the IceCam types inside its isSmartVision checks).
     */
    public static boolean isSmartVision(SmartDeviceType type) {
        return type != null && (type.family == Family.VISION || type.family == Family.ICECAM);
    }

    /**
     * True for the smart beacons.
     */
    public static boolean isSmartBeacon(SmartDeviceType type) {
        return type != null && type.family == Family.BEACON;
    }

    /**
     * True when the advertised name (the serial number) starts with a smart beacon model.
     */
    public static boolean isSmartBeacon(String deviceName) {
        if (deviceName == null) {
            return false;
        }
        for (SmartDeviceType type : values()) {
            if (type.family == Family.BEACON && deviceName.startsWith(type.serialNumberPrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for beacons of other makers that the devices list shows.
     */
    public static boolean isThirdPartyBeacon(SmartDeviceType type) {
        return type != null && type.family == Family.THIRDPARTY;
    }

    /**
     * True for the Doit beacon.
     */
    public static boolean isDoitBeacon(SmartDeviceType type) {
        return type == DoitBeacon;
    }

    /**
     * True for the temperature tracker.
     */
    public static boolean isTemperatureTracker(SmartDeviceType type) {
        return type == TemperatureTracker;
    }

    /**
     * True for the Sollatek FFX gateways.
     */
    public static boolean isSollatekGatewayDevices(SmartDeviceType type) {
        return type != null && type.family == Family.SOLLATEKGW;
    }

    /**
     * True when the type id is one of a gateway (the Sollatek FFX family), whose DFU MAC is its
     * static MAC in reversed byte order.
     */
    public static boolean isGateway(int smartDeviceTypeId) {
        return isSollatekGatewayDevices(fromId(smartDeviceTypeId));
    }
}
