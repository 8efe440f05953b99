/* Stand-in for Thinc's beacon-history library (com.thinc.beaconhistory, not available): HistoryItem, one record of
 * a beacon's stored history. */
package com.thinc.beaconhistory;

import org.json.JSONObject;

public class HistoryItem {
    private final long timestamp;
    private final JSONObject values;

    /**
     * timestamp: epoch seconds; values: the record's readings by name.
     */
    public HistoryItem(long timestamp, JSONObject values) {
        this.timestamp = timestamp;
        this.values = values;
    }

    public JSONObject getValues() {
        return values;
    }
}
