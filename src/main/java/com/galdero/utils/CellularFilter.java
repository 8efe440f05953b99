/*
 * Maps cellular signal readings to traffic-light display colours, returning the parsed GREEN,
 * ORANGE or RED colour int for one metric per method. Every method first checks its special
 * reading values. It then tests an inclusive ORANGE band: values below the band are RED and values
 * above it are GREEN.
 */
package com.galdero.utils;

import android.graphics.Color;

public final class CellularFilter {

    private static final String GREEN = "#03AC13";
    private static final String RED = "#FF0000";
    private static final String ORANGE = "#FCA510";

    /**
     * RSSI: -85 to -75 is ORANGE, -86 and lower is RED, and -74 and higher is GREEN; for example,
     * -80 gives ORANGE.
     */
    public static synchronized int getCellularRSSIColor(int cellularRSSI) {
        // Checked before the bands because 99 is above -75 and would otherwise come out GREEN.
        if (cellularRSSI == 99) {

            return Color.parseColor(RED);
        }
        if (cellularRSSI <= -75 && cellularRSSI >= -85) {

            return Color.parseColor(ORANGE);
        } else if (cellularRSSI < -85) {

            return Color.parseColor(RED);
        } else {

            return Color.parseColor(GREEN);
        }
    }

    /**
     * SINR: 7 to 10 is ORANGE, 6 and lower is RED and 11 and higher is GREEN, with 99 and 100
     * forced to RED ahead of the GREEN range.
     */
    public static synchronized int getCellularSINRColor(int cellularSINR) {
        if (cellularSINR == 99 || cellularSINR == 100) {

            return Color.parseColor(RED);
        }
        if (cellularSINR >= 7 && cellularSINR <= 10) {

            return Color.parseColor(ORANGE);
        } else if (cellularSINR < 7) {

            return Color.parseColor(RED);
        } else {

            return Color.parseColor(GREEN);
        }
    }

    /**
     * RSRQ: -12 to -9 is ORANGE, -13 and lower is RED and -8 and higher is GREEN; 99 and 100 are
     * RED.
     */
    public static synchronized int getCellularRSRQColor(int cellularRSRQ) {
        if (cellularRSRQ == 99 || cellularRSRQ == 100) {

            return Color.parseColor(RED);
        }
        if (cellularRSRQ <= -9 && cellularRSRQ >= -12) {

            return Color.parseColor(ORANGE);
        } else if (cellularRSRQ < -12) {

            return Color.parseColor(RED);
        } else {

            return Color.parseColor(GREEN);
        }
    }

    /**
     * RSRP: -111 to -103 is ORANGE, -112 and lower is RED and -102 and higher is GREEN; 99 and 100
     * are RED.
     */
    public static synchronized int getCellularRSRPColor(int cellularRSRP) {
        if (cellularRSRP == 99 || cellularRSRP == 100) {

            return Color.parseColor(RED);
        }
        if (cellularRSRP <= -103 && cellularRSRP >= -111) {

            return Color.parseColor(ORANGE);
        } else if (cellularRSRP < -111) {

            return Color.parseColor(RED);
        } else {

            return Color.parseColor(GREEN);
        }
    }
}
