/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): asset
 * types the server's AssetTypeId distinguishes. */
package com.zendeto.androidlelibrary.config;

/**
 * Asset types by the server's AssetTypeId.
 */
public enum AssetType {
    /** A vending machine (the spelling is the library's). */
    WENDING_MACHINE(2);

    private final int type;

    AssetType(int type) {
        this.type = type;
    }

    /** The AssetTypeId the server uses for this type. */
    public int getType() {
        return type;
    }
}
