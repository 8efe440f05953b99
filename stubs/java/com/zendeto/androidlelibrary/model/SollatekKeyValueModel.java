/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): one
 * key/value pair of a controller's parameter reply. */
package com.zendeto.androidlelibrary.model;

/**
 * One parameter of a controller's reply: its key (for example "FW") and its value as text.
 */
public class SollatekKeyValueModel {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
