/* Stand-in for the maker's BLE library (not available): one row of a command reply, as the
 * connection manager hands it to SmartDeviceCallback.onCommandData. */
package com.zendeto.androidlelibrary.model;

import com.google.gson.annotations.Expose;
import com.zendeto.androidlelibrary.config.Commands;

public class CommandDataModel {

    /** The command this row answers. */
    @Expose
    public Commands Command;

    /** The command id (Commands.getCommandsIndex) of that command. */
    @Expose
    public int CommandId;

    /** 1 success, 0 failure, 2 a further status (e.g. upload finished, time-out), 3 not supported, 4 not available. */
    @Expose
    public int StatusId;

    /** The row's name, e.g. "time_of_device". */
    @Expose
    public String Title;

    /** The row's value as text. */
    @Expose
    public String Data;
}
