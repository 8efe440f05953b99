package com.galdero.maindfuapp;
import android.content.Context;
import android.view.View;
import com.google.gson.Gson;
import com.zendeto.androidlelibrary.ble.CommandData;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceCommand;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;
import java.util.ArrayList;

public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {
    /**
     * These are static, so they outlive this activity instance and are shared between instances
     * until cleared below.
     */
    private static String latestStandByValue, latestTakePictureValue;
    private void updateCommandStatus(final Context context, final CommandData commandData, final SmartDevice results, final ArrayList<CommandDataModel> commands) {
        // A null command list or device, or an empty list, records nothing.
        if(commands != null && results != null) {
            if(commands.size() == 0) {
                return;
            }

            // Only the first entry decides the command and success flag, but the whole list is
            // serialized as the result.
            CommandDataModel model = commands.get(0);
            Commands performedCommand = commands.get(0).Command;
            // Commands with these ordinals are not stored in the local command history
            switch (performedCommand.ordinal()) {
                case 52:
                case 47:
                case 68:
                case 42:
                case 49:
                case 54:
                case 55:
                case 66:
                case 60:
                case 62:
                case 63:
                case 43:
                case 82:
                    return;
                default:
                    break;
            }

            int smartDeviceTypeCommandId = performedCommand.getCommandsIndex();

            // A command with no type command index has no history entry, so nothing is saved.
            if(smartDeviceTypeCommandId == 0) {
                return;
            }

            SqLiteDeviceCommand sqLiteDeviceCommand = new SqLiteDeviceCommand();
            sqLiteDeviceCommand.setId(0L);
            sqLiteDeviceCommand.setSmartDeviceCommandId(0);
            // Only StatusId 1 counts as success.
            sqLiteDeviceCommand.setIsSuccess(model.StatusId == 1);
            sqLiteDeviceCommand.setResult(new Gson().toJson(commands));
            sqLiteDeviceCommand.setExecutedAt(Utils.getUnixTime());
            sqLiteDeviceCommand.setMacAddress(Utils.getRemoveColonMacFormat(results.getAddress()));
            sqLiteDeviceCommand.setSmartDeviceTypeCommandId(smartDeviceTypeCommandId);

            if(commandData != null) {
                byte[] requestData = commandData.getRequestData();
                // Without request bytes the row is saved with no value.
                if(requestData != null)
                    sqLiteDeviceCommand.setValue(Utils.bytesToHex(requestData));
            }

            sqLiteDeviceCommand.setModifiedByUserId(SPreferences.getUserId(context));

            sqLiteDeviceCommand.save(context);

            // A standby command also writes a second, always-successful row with the combined
            // standby and take-picture status. The standby value is then cleared so a later status
            // row does not reuse it.
            if(smartDeviceTypeCommandId == Commands.SET_STANDBY_MODE.getCommandsIndex()) {
                SqLiteDeviceCommand sqLiteDeviceCommand2 = new SqLiteDeviceCommand();
                sqLiteDeviceCommand2.setId(0L);
                sqLiteDeviceCommand2.setSmartDeviceCommandId(0);
                sqLiteDeviceCommand2.setIsSuccess(true);
                sqLiteDeviceCommand2.setResult(new Gson().toJson(Common.getStandByAndTakePictureStatusData(results, true, true, latestStandByValue, false, latestTakePictureValue)));
                sqLiteDeviceCommand2.setExecutedAt(Utils.getUnixTime());
                sqLiteDeviceCommand2.setMacAddress(Utils.getRemoveColonMacFormat(results.getAddress()));
                sqLiteDeviceCommand2.save(context);
                latestStandByValue = "";
            }
            // The take-picture status row clears both remembered values, so each value is recorded
            // at most once.
            if(smartDeviceTypeCommandId == Commands.ENABLE_TAKE_PICTURE.getCommandsIndex()) {
                SqLiteDeviceCommand sqLiteDeviceCommand2 = new SqLiteDeviceCommand();
                sqLiteDeviceCommand2.setId(0L);
                sqLiteDeviceCommand2.setSmartDeviceCommandId(0);
                sqLiteDeviceCommand2.setIsSuccess(true);
                sqLiteDeviceCommand2.setResult(new Gson().toJson(Common.getStandByAndTakePictureStatusData(results, false, false, latestStandByValue, true, latestTakePictureValue)));
                sqLiteDeviceCommand2.setExecutedAt(Utils.getUnixTime());
                sqLiteDeviceCommand2.setMacAddress(Utils.getRemoveColonMacFormat(results.getAddress()));
                sqLiteDeviceCommand2.save(context);
                latestStandByValue = "";
                latestTakePictureValue = "";
            }
        }
    }
}
