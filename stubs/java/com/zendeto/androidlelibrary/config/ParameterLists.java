/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the
 * controller parameter lists the library ships and the app refills its parameter tables from (a
 * small list per controller family). */
package com.zendeto.androidlelibrary.config;

/**
 * Bundled parameter lists, one row per parameter.
 */
final class ParameterLists {

    /** FFA: group, key, name, unit, smart device type id the row is for (0 = every FFA type). */
    static final String[][] FFA = {
            {"Temperature", "tPS", "Temperature Set Point", "Deg C", "0"},
            {"Temperature", "dPS", "Defrost Stop Temperature", "Deg C", "0"},
            {"Timers", "mEt", "Minimum Compressor Off Time", "min", "0"},
            {"Timers", "bSd", "Defrost Start Delay", "hh:mm", "0"},
            {"Display", "dtP", "Display Type", "", "0"},
    };

    /** FDE: group, key, name, minimum, maximum. */
    static final String[][] FDE = {
            {"Information", "FW", "Firmware Version", "", ""},
            {"Information", "DT", "Device Type", "", ""},
            {"Changeable Params", "Ov", "Temperature Offset", "-5", "5"},
            {"Changeable Params", "DE", "Door Closure Duration", "0", "60"},
            {"Changeable Params", "Re", "Reset Door Opening Count", "", ""},
            {"Readings", "df15", "Cabinet Temperature", "-30", "50"},
    };

    /** GMC4V2: group, key, name, minimum, maximum. */
    static final String[][] GMC4V2 = {
            {"Information", "FW", "Firmware Version", "", ""},
            {"Information", "DT", "Device Type", "", ""},
            {"Changeable Params", "Ov", "Temperature Offset", "-5", "5"},
            {"Changeable Params", "Re", "Reset Door Opening Count", "", ""},
            {"Readings", "df15", "Cabinet Temperature", "-30", "50"},
    };

    /** EMD: parameter id, name, parameter byte. */
    static final String[][] EMD = {
            {"1", "Voltage", "1"},
            {"2", "Current", "2"},
            {"3", "Active Power", "3"},
            {"4", "Power Factor", "4"},
    };
}
