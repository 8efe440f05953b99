/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): one value
 * of the FCR parameter screen. */
package com.zendeto.androidlelibrary.model;

import java.io.Serializable;

/**
 * One value read from an FCR controller: its display order, its label and its value. Travels
 * to the FCR parameter screen inside a Serializable map.
 */
public class FCRValueModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String key;
    private String value;

    /** Display order. */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** Label of the value. */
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
