package com.galdero.dialog.devicefilter;

/**
 * The filter the firmware-update history screens apply: status, order, MAC or serial prefix and
 * date range. Dates are epoch milliseconds; 0 means no date.
 */
public class FilteredItem {
    public boolean isDFUSuccessSelected;
    public boolean isDFUFailSelected;
    /**
     * The advanced part (search text and dates) applies only when this is set.
     */
    public boolean isAdvanceFilterOn;
    /**
     * "ASC" or "DESC"; null or empty leaves the order as stored.
     */
    public String dfuTimeOrderBy;
    /**
     * True when macAddressOrSerial is a MAC prefix, false when it is a serial prefix.
     */
    public boolean isMacOrSerial;
    public String macAddressOrSerial;
    public long startDate;
    public long endDate;
    public String selectedUser;
}
