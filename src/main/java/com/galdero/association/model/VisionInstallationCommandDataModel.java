/*
 * Carries a command's text and status for Gson, which maps the JSON keys CommandText and
 * CommandStatus onto the public fields; @Expose matters only when Gson is built to skip fields
 * lacking it.
 */
package com.galdero.association.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class VisionInstallationCommandDataModel {


    @Expose
    @SerializedName("CommandText")
    public String CommandText;

    @Expose
    @SerializedName("CommandStatus")
    public String CommandStatus;


    public String getCommandText() {
        return CommandText;
    }

    public void setCommandText(String commandText) {
        CommandText = commandText;
    }

    public String getCommandStatus() {
        return CommandStatus;
    }

    public void setCommandStatus(String commandStatus) {
        CommandStatus = commandStatus;
    }

}
