/* Stand-in for the maker's BLE library (not available): the command set a smart device understands.
 * Each constant carries the command id byte the device reads first in a request; the order of the
 * constants is the one DashBoardActivity's ordinal switches expect (SET_CHANGE_PASSWORD = 0,
 * SET_REAL_TIME_CLOCK = 2, SET_VALIDATE_PASSWORD = 52, STM_DFU = 68, ...). DFU is the app-level
 * firmware update queued by the server; it has no device byte and carries the id -1 (0xFF). */
package com.zendeto.androidlelibrary.config;

public enum Commands {
    SET_CHANGE_PASSWORD(1),
    CHANGE_FFMB_PARAMETER_VALUE(2),
    SET_REAL_TIME_CLOCK(3),
    CONTROL_EVENT(4),
    SET_MAJOR_MINOR_VERSION(5),
    DELETE_IMAGE(6),
    SET_SERIAL_NUMBER(7),
    DISABLE_MULTI_PASSWORD(8),
    GET_CABINET_TYPE(9),
    SET_STANDBY_MODE(10),
    GET_CHANGE_LOG(11),
    GET_COOLER_LOCK_DAYS(12),
    ENABLE_TAKE_PICTURE(13),
    GET_DISTANCE(14),
    SET_MAC_ADDRESS(15),
    READ_GYROSCOPE_DATA(16),
    GET_IMAGE_CAPTURE_COUNT(17),
    SET_DEEP_SLEEP(18),
    GET_INSIGMA_FRAME_POWER_SAVING_PARA(19),
    GET_LORA_TAG_CONFIGURATION(20),
    GET_PIR_COUNTS(21),
    GET_SERIAL_NUMBER_OF_DEVICE(22),
    GET_SH_APN(23),
    GET_SMART_HUB_WIFI_BLE_MAC(24),
    GET_SMART_HUB_WIFI_SSID_AND_PASSWORD(25),
    GET_SOCIAL_DISTANCING(26),
    GET_WIFI_SSID_PASSWORD(27),
    GUIDE_BOX_LENGTH_AND_WIDTH(28),
    MODIFY_LAST_READ_EVENT_INDEX(29),
    READ_ALL_PROGRAMMING_PARAMETERS(30),
    READ_BATTERY_MODE_TIMEOUT(31),
    READ_CAMERA2_SETTING(32),
    READ_CAMERA_SETTING(33),
    READ_CONFIGURATION_PARAMETER(34),
    READ_DIAGNOSTIC_EVENT_INTERVAL(35),
    READ_DIAGNOSTIC_PARAMETER(36),
    READ_EDDYSTONE(37),
    READ_EMD_PARAMETERS(38),
    READ_ENERGY_METER_ALL_PARAMETER(39),
    READ_ENERGY_SAVING_VALUE(40),
    READ_FCR_PARAMETERS(41),
    READ_FDE_PARAMETER(42),
    FETCH_DATA(43),
    EVENT_COUNT(44),
    CURRENT_TIME(45),
    READ_FFA_PARAMETER(46),
    READ_GLOBAL_TX_POWER(47),
    CURRENT_SENSOR_DATA(48),
    READ_STANDBY_STATUS(49),
    READ_AVAILABLE_UNREAD_EVENT(50),
    ERASE_EVENT_DATA(51),
    READ_TAKE_PICTURE_STATUS(52),
    SET_VALIDATE_PASSWORD(53),
    READ_WATER_METER_CONFIG(54),
    READ_OLDEST_N_EVENT(55),
    READ_IMAGE_DATA(56),
    RESET_DEVICE(57),
    RESTART_DEVICE(58),
    SET_ADVERTISING_PERIOD(59),
    SET_ASSOSIATION_PARAMETERS(60),
    READ_IMAGE_FILE_TABLE(61),
    SET_CABINET_TYPE(62),
    READ_IMAGE_SPECIFIC_SEQUENCE(63),
    FIRMWARE_DETAIL(64),
    SET_CALIBRATE_DEVICE(65),
    SET_CAMERA2_SETTING(66),
    GET_DFU_MACADDRESS(67),
    SET_CAMERA_FACTORY_DEFAULT_SETTING(68),
    STM_DFU(69),
    SET_CAMERA_SETTING(70),
    SET_CHANGE_LOG(71),
    SET_COOLER_LOCK_DAYS(72),
    SET_DEVICE_IN_DFU(73),
    SET_DOOR_OPEN_ANGLE(74),
    SET_DOOR_OPEN_COUNT(75),
    SET_EDDYSTONE(76),
    SET_ENERGY_METER_CALIBRATION(77),
    SET_ENERGY_SAVING_MODE(78),
    SET_FDE_PARAMETERS(79),
    SET_GLOBAL_TX_POWER(80),
    SET_GPS_LOCATION(81),
    SET_GUIDE_BOX_LENGTH_AND_WIDTH(82),
    DFU(-1),
    SET_IBEACON_UUID(84),
    SET_IMAGE_CAPTURE_COUNT(85),
    SET_INSIGMA_FRAME_POWER_SAVING_PARA(86),
    SET_INTERVAL(87),
    SET_LORA_TAG_CONFIGURATION(88),
    SET_PIR_COUNTS(89),
    SET_PROGRAMMING_PARAMETERS(90),
    SET_RELAY_STATUS(91),
    SET_SENSOR_THRESHOLD(92),
    SET_SH_APN(93),
    SET_SMART_HUB_WIFI_SSID_AND_PASSWORD(94),
    SET_SOCIAL_DISTANCING(95),
    SET_WATER_METER_CONFIG(96),
    SET_WIFI_SSID_PASSWORD(97),
    TAKE_PICTURE(98),
    WRITE_BATTERY_MODE_TIMEOUT(99),
    WRITE_DIAGNOSTIC_EVENT_INTERVAL(100);

    private final int commandsIndex;

    Commands(int commandsIndex) {
        this.commandsIndex = commandsIndex;
    }

    /**
     * The command id: the first byte of a request and the id the server uses for queued commands.
     */
    public int getCommandsIndex() {
        return commandsIndex;
    }

    /**
     * The command id as the byte sent first in a request.
     */
    public byte getByte() {
        return (byte) commandsIndex;
    }

    /**
     * The position of the command in the command table.
     */
    public int getCommandsSequence() {
        return ordinal();
    }
}
