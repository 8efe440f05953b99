/* Stand-in for Thinc's beacon-history library (com.thinc.beaconhistory, not available): HistoryItem, one record of
 * a beacon's stored history. */
package com.thinc.beaconhistory;

import org.json.JSONObject;

public class HistoryItem {
    private final JSONObject values;

    /**
     * values: the record's readings by name (its time under "time", epoch seconds).
     */
    public HistoryItem(JSONObject values) {
        this.values = values;
    }

    public JSONObject getValues() {
        return values;
    }
}
