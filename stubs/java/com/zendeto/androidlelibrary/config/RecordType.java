/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): types of
 * the records a device logs. The ordinal of each constant is the record type code of
 * BLETagModel.getRecordType(). */
package com.zendeto.androidlelibrary.config;

/**
 * Types of the records in a device's event log. The app reads {@code values()[code]}, so each
 * constant's ordinal is the record type code a record carries; keep the order.
 */
public enum RecordType {
    UNDEFINED,
    HELTHY_EVENT,
    DOOR_EVENT,
    PING,
    IMAGE_EVENT,
    MOVEMENT_EVENT,
    POWER_EVENT,
    MAGNET_MOTION,
    LINEAR_MOTION,
    DIAGONSTIC_EVENT,
    POWER_MONITOR,
    ALARM_ERROR_EVENT,
    ENVIRONMENT,
    MOTION_TIME,
    GPS_EVENT,
    GPS_EVENT_ONE,
    GPS_EVENT_TWO,
    GPS_EVENT_THREE,
    COMMAND_EXECUTED,
    DEFAULT,
    DEFAULT1
}
