/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): a cooler
 * (asset) of a store, with the devices associated with it (table Coolers). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A cooler, or a door of a multi-door cooler, of a store with the smart device and gateway
 * associated with it (table Coolers). Travels between screens as a Parcelable.
 */
public class SqLiteCoolerModel extends SqLiteRow implements Parcelable {

    /** Store the cooler stands in. */
    private int storeId;
    /** Server id of the asset. */
    private int assetId;
    /** Asset id of the cooler this door belongs to; 0 for a cooler. */
    private int parentAssetId;
    /** Cooler serial ("serial---technical id" for multi-door coolers). */
    private String coolerId;
    private String technicalId;
    private String equipmentNumber;
    /** Cooler model. */
    private String coolerType;
    /** 0 single door, 1 multi door. */
    private int typeOfCooler;
    private int doorNumber;
    /** MAC of the smart device associated with the cooler. */
    private String smartDeviceMac;
    /** Serial of the smart device associated with the cooler; "" when none. */
    private String smartDeviceSerial;
    /** Type name of the associated smart device. */
    private String tagType;
    /** Serial of the associated gateway or controller. */
    private String controllerId;
    private String controllerType;
    /** Association state, e.g. "Assigned". */
    private String status;

    @Override
    String tableName() {
        return "Coolers";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteCoolerModel();
    }

    @Override
    void toValues(ContentValues values) {
        values.put("StoreId", storeId);
        values.put("AssetId", assetId);
        values.put("ParentAssetId", parentAssetId);
        values.put("CoolerId", coolerId);
        values.put("TechnicalId", technicalId);
        values.put("equipmentNumber", equipmentNumber);
        values.put("CoolerType", coolerType);
        values.put("TypeOfCooler", typeOfCooler);
        values.put("DoorNumber", doorNumber);
        values.put("SmartDeviceMac", smartDeviceMac);
        values.put("SmartDeviceSerial", smartDeviceSerial);
        values.put("TagType", tagType);
        values.put("ControllerId", controllerId);
        values.put("ControllerType", controllerType);
        values.put("Status", status);
    }

    @Override
    void fromCursor(Cursor cursor) {
        storeId = getInt(cursor, "StoreId");
        assetId = getInt(cursor, "AssetId");
        parentAssetId = getInt(cursor, "ParentAssetId");
        coolerId = getString(cursor, "CoolerId");
        technicalId = getString(cursor, "TechnicalId");
        equipmentNumber = getString(cursor, "equipmentNumber");
        coolerType = getString(cursor, "CoolerType");
        typeOfCooler = getInt(cursor, "TypeOfCooler");
        doorNumber = getInt(cursor, "DoorNumber");
        smartDeviceMac = getString(cursor, "SmartDeviceMac");
        smartDeviceSerial = getString(cursor, "SmartDeviceSerial");
        tagType = getString(cursor, "TagType");
        controllerId = getString(cursor, "ControllerId");
        controllerType = getString(cursor, "ControllerType");
        status = getString(cursor, "Status");
    }

    public int getStoreId() {
        return storeId;
    }

    public int getAssetId() {
        return assetId;
    }

    public int getParentAssetId() {
        return parentAssetId;
    }

    public String getCoolerId() {
        return coolerId;
    }

    public String getTechnicalId() {
        return technicalId;
    }

    public String getEquipmentNumber() {
        return equipmentNumber;
    }

    public String getCoolerType() {
        return coolerType;
    }

    public int getTypeOfCooler() {
        return typeOfCooler;
    }

    public int getDoorNumber() {
        return doorNumber;
    }

    public String getSmartDeviceMac() {
        return smartDeviceMac;
    }

    public String getSmartDeviceSerial() {
        return smartDeviceSerial;
    }

    public String getTagType() {
        return tagType;
    }

    public String getControllerId() {
        return controllerId;
    }

    public String getControllerType() {
        return controllerType;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId == null ? 0 : assetId;
    }

    public void setParentAssetId(int parentAssetId) {
        this.parentAssetId = parentAssetId;
    }

    public void setCoolerId(String coolerId) {
        this.coolerId = coolerId;
    }

    public void setTechnicalId(String technicalId) {
        this.technicalId = technicalId;
    }

    public void setEquipmentNumber(String equipmentNumber) {
        this.equipmentNumber = equipmentNumber;
    }

    public void setCoolerType(String coolerType) {
        this.coolerType = coolerType;
    }

    public void setTypeOfCooler(int typeOfCooler) {
        this.typeOfCooler = typeOfCooler;
    }

    public void setDoorNumber(int doorNumber) {
        this.doorNumber = doorNumber;
    }

    public void setSmartDeviceMac(String smartDeviceMac) {
        this.smartDeviceMac = smartDeviceMac;
    }

    public void setSmartDeviceSerial(String smartDeviceSerial) {
        this.smartDeviceSerial = smartDeviceSerial;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public void setControllerId(String controllerId) {
        this.controllerId = controllerId;
    }

    public void setControllerType(String controllerType) {
        this.controllerType = controllerType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** Id of the row this model holds; 0 when none. */
    public long getId() {
        return rowId;
    }

    /** Makes this model hold the row with this Id (0: none). */
    public void setId(long id) {
        rowId = id;
    }

    /** At most limit rows (every row when limit is 0) that match selection, in Id order. */
    public List<SqLiteCoolerModel> list(Context context, int limit, String selection, String[] selectionArgs) {
        return select(context, selection, selectionArgs, limit, null);
    }

    /** Updates the row this model holds, or inserts it as a new row. Returns the row's Id (-1 on failure). */
    public long save(Context context) {
        return saveRow(context);
    }

    public SqLiteCoolerModel() {
    }

    private SqLiteCoolerModel(Parcel in) {
        rowId = in.readLong();
        storeId = in.readInt();
        assetId = in.readInt();
        parentAssetId = in.readInt();
        coolerId = in.readString();
        technicalId = in.readString();
        equipmentNumber = in.readString();
        coolerType = in.readString();
        typeOfCooler = in.readInt();
        doorNumber = in.readInt();
        smartDeviceMac = in.readString();
        smartDeviceSerial = in.readString();
        tagType = in.readString();
        controllerId = in.readString();
        controllerType = in.readString();
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        dest.writeInt(storeId);
        dest.writeInt(assetId);
        dest.writeInt(parentAssetId);
        dest.writeString(coolerId);
        dest.writeString(technicalId);
        dest.writeString(equipmentNumber);
        dest.writeString(coolerType);
        dest.writeInt(typeOfCooler);
        dest.writeInt(doorNumber);
        dest.writeString(smartDeviceMac);
        dest.writeString(smartDeviceSerial);
        dest.writeString(tagType);
        dest.writeString(controllerId);
        dest.writeString(controllerType);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SqLiteCoolerModel> CREATOR = new Creator<SqLiteCoolerModel>() {
        @Override
        public SqLiteCoolerModel createFromParcel(Parcel in) {
            return new SqLiteCoolerModel(in);
        }

        @Override
        public SqLiteCoolerModel[] newArray(int size) {
            return new SqLiteCoolerModel[size];
        }
    };
}
