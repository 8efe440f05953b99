/*
 * Holds one SqLiteCoolerModel and a list of them side by side through plain getters and setters;
 * both start null, are set independently, and nothing here ties the single item to the list.
 */
package com.galdero.association.model;

import com.zendeto.androidlelibrary.sqlite.SqLiteCoolerModel;

import java.util.List;

public class BaseCoolerModel {

    private SqLiteCoolerModel sqLiteCoolerModel;
    private List<SqLiteCoolerModel> sqLiteCoolerModelList;

    public SqLiteCoolerModel getSqLiteCoolerModel() {
        return sqLiteCoolerModel;
    }

    public void setSqLiteCoolerModel(SqLiteCoolerModel sqLiteCoolerModel) {
        this.sqLiteCoolerModel = sqLiteCoolerModel;
    }

    public List<SqLiteCoolerModel> getSqLiteCoolerModelList() {
        return sqLiteCoolerModelList;
    }

    public void setSqLiteCoolerModelList(List<SqLiteCoolerModel> sqLiteCoolerModelList) {
        this.sqLiteCoolerModelList = sqLiteCoolerModelList;
    }
}
