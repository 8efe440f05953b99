/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): an asset
 * (cooler) with its latest state, as the summary lists it. */
package com.zendeto.androidlelibrary.model;

/**
 * An asset (cooler or vending machine) with its latest readings, and the scan state the summary
 * screen keeps for it.
 */
public class AssetInfoModel {
    public int AssetId;
    public int AssetTypeId;
    public String SerialNumber;
    public boolean IsUnhealthy;
    /** Last door close, as server "yyyyMMddHHmmssSSS" UTC text. */
    public String DoorClose;
    public float LightIntensity;
    public float Temperature;
    public int Stock;
    public int ForeignProduct;
    public int LatestProcessedImageId;
    public int Columns;
    public int Shelves;
    /** Status text of the work running on this asset; null when none. */
    public transient String ProgressStatus;
    public transient boolean Scanned;
    public transient boolean Found;
    public transient android.bluetooth.BluetoothDevice Device;
}
