/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): one step of an installation command list. */
package com.zendeto.androidlelibrary.model;

/**
 * One step of an installation run: the text shown for the command and its status text
 * (for example "Success" or "Failed").
 */
public class InstallationCommandDataModel {

    public String CommandText;
    private String commandStatus;

    public String getCommandText() {
        return CommandText;
    }

    public void setCommandText(String commandText) {
        CommandText = commandText;
    }

    public String getCommandStatus() {
        return commandStatus;
    }

    public void setCommandStatus(String commandStatus) {
        this.commandStatus = commandStatus;
    }
}
