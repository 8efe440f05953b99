/*
 * Runnable job that, when remote commands are enabled, uploads a short binary request carrying
 * this device's Wi-Fi MAC bytes and a stored command id, then turns the binary reply into device
 * command rows. Those rows are inserted into or updated in SQLite. run drives the sequence: store
 * credentials globally, check the network, fetch, require HTTP 200, then parse and persist. A stop
 * flag set by onDestroy, or a stop preference, lets parsing abandon work between packets. Failures
 * are logged rather than thrown.
 */
package com.galdero.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.HarborCredentials;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.HttpModel;
import com.zendeto.androidlelibrary.reader.BinaryReader;
import com.zendeto.androidlelibrary.sqlite.SQLiteHelper;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceCommand;
import com.galdero.maindfuapp.Common;
import com.galdero.networkUtils.VHApiCallbackImpl;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RemoteCommandManager implements Runnable{

    private static final String TAG = RemoteCommandManager.class.getName();

    private Context mContext;

    /**
     * Volatile so that a write from onDestroy on another thread is seen by the worker's canStop
     * checks.
     */
    private volatile boolean mStopManager;
    private boolean mRemoteCommandEnabled;

    private String mUserName;
    private String mPassword;
    private int mPrefixIndex;

    /**
     * Credentials and prefix index are only stored here; run copies them into Common before any
     * network call.
     */
    public RemoteCommandManager(Context mContext, String mUserName, String mPassword, int mPrefixIndex, boolean mRemoteCommandEnabled) {
        this.mContext = mContext;
        this.mUserName = mUserName;
        this.mPassword = mPassword;
        this.mPrefixIndex = mPrefixIndex;
        this.mRemoteCommandEnabled = mRemoteCommandEnabled;
    }

    @Override
    public void run() {
        try
        {
            if (mRemoteCommandEnabled)
            {
                // Replaces the process-wide credentials object in Common with this job's values
                // before any request is made.
                Common.harborCredentials = new HarborCredentials(mUserName, mPassword, mPrefixIndex);

                // if no connectivity return;
                if (!Utils.isNetworkAvailable(mContext)) { return; }
                HttpModel result = getRemoteCommandResponse();

                // Anything other than HTTP 200, including a null from a failed or offline request,
                // ends the job without touching the database.
                if (result == null || result.getStatusCode() != 200) return;
                if (!setRemoteCommandResponse(result)) return;
            }

            canStop();
        }
        catch (Exception e)
        {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Builds the request body from three parts, in this order: the bytes decoded from the Wi-Fi
     * MAC hex string, one literal byte, and the value from getMAXSmartDeviceCommandId written as
     * an unsigned 32-bit number. Returns the upload result, or null when the network is gone or
     * any step throws.
     */
    private synchronized HttpModel getRemoteCommandResponse()
    {
        try
        {
            // Header part
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte emptyMacAddress[] = Utils.hexToBytes(Utils.getWIFIMacAddress(mContext));
            out.write(emptyMacAddress);

            // OutputStream.write(int) keeps only the low eight bits, so this adds exactly one byte
            // after the MAC bytes.
            out.write(11);

            // SQMaxID
            BinaryReader.writeUInt32(out, new SqLiteDeviceCommand().getMAXSmartDeviceCommandId(mContext));

            // The base URL follows the prefix index saved in preferences, not the mPrefixIndex
            // passed to this instance.
            String baseURL = Config.getBaseURL(mContext, SPreferences.getPrefix_Index(mContext));
            String uri = baseURL + "Controllers/DataUploader.ashx?";

            // Sent as HTTP headers alongside the body: the stored token, the URL-encoded stored
            // user name, and isOptimizedRemoteCommand set to the literal "true".
            Map<String, String> headerMapNew = new HashMap<>();
            headerMapNew.put("bdToken", SPreferences.getBdToken(mContext));
            headerMapNew.put("userName", Utils.getURLEncode(SPreferences.getUserName(mContext)));
            headerMapNew.put("isOptimizedRemoteCommand", "true");

            // Service Call
            VHApiCallbackImpl vhApiCallback = new VHApiCallbackImpl(baseURL, mContext);
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), out.toByteArray());

            // Connectivity is checked again right before sending, because it can change after
            // run's check. If the network is gone, the method returns null.
            if (Utils.isNetworkAvailable(mContext)) {
                return vhApiCallback.dataUpload(uri, headerMapNew, body);
            }
        }
        catch (Exception e)
        {
            MyBugfender.Log.e(TAG, e);
        }
        return null;
    }

    /**
     * Returns false when the job is stopped or when parsing throws outside the per-record handler.
     * Otherwise it returns true, even when the reply has no body or is not marked successful. A
     * database transaction failure is only logged, so it also returns true.
     */
    private synchronized boolean setRemoteCommandResponse(HttpModel _binaryData)
    {
        if (canStop()) return false;

        try
        {
            //Save remote command to table
            if (_binaryData != null && _binaryData.getPostBinary() != null && _binaryData.isSuccess())
            {
                BinaryReader mReader = new BinaryReader(_binaryData.getPostBinary());
                int packetCode;
                // List is used to hold the
                // records that has to be updated in the sqlite
                List<SqLiteDeviceCommand> deviceCommands;
                // Keyed by MAC address string plus command id, so a command that appears twice in
                // the reply is stored once, and the later record wins.
                Map<String, SqLiteDeviceCommand> sqlLireCommands = new HashMap<>();

                while (mReader.available() > 0)
                {
                    // The stop check runs once per packet, not once per record, so a large packet
                    // is read to its end before a stop takes effect.
                    if (canStop()) return false;

                    packetCode = mReader.read();
                    // Only packet code 0x02 is handled. Any other code byte is consumed on its
                    // own, and reading continues with the next byte.
                    if (packetCode == 0x02)
                    {
                        // The number of command records that follow in this packet.
                        int idForDeleting = mReader.readWord();

                        for (int i = 0; i < idForDeleting; i++)
                        {
                            try
                            {
                                SqLiteDeviceCommand deviceCommand = new SqLiteDeviceCommand();
                                // no need to delete from the table

                                int smartDeviceCommandID = mReader.readInt32BE();

                                // Looks up an existing row by command id only. The first match
                                // decides whether this record becomes an update or an insert.
                                List<SqLiteDeviceCommand> sqLiteDeviceCommands = deviceCommand.load(mContext,
                                        " SmartDeviceCommandId = ?",
                                        new String[]{Integer.toString(smartDeviceCommandID)});

                                SqLiteDeviceCommand sqLiteDeviceCommand = sqLiteDeviceCommands.size() > 0 ? sqLiteDeviceCommands.get(0) : null;

                                // A missing row gives id 0 and executedAt 0, and the insert branch
                                // carries these into the new record.
                                long id = sqLiteDeviceCommand != null ? sqLiteDeviceCommand.getId() : 0;
                                long executedAt = sqLiteDeviceCommand != null ? sqLiteDeviceCommand.getExecutedAt() : 0;

                                if (sqLiteDeviceCommand != null) // update
                                {
                                    deviceCommand.setSmartDeviceCommandId(smartDeviceCommandID);
                                    // After the id, each record holds six MAC bytes read with
                                    // readHex, one length value, then that many command bytes. A
                                    // length of 0 stores an empty array.
                                    deviceCommand.setMacAddress(mReader.readHex(6));
                                    int commandLength = mReader.read();
                                    if (commandLength > 0)
                                    {
                                        byte[] commandBytes = new byte[commandLength];
                                        mReader.read(commandBytes);
                                        deviceCommand.setCommandBytes(commandBytes);
                                    }
                                    else
                                    {
                                        deviceCommand.setCommandBytes(new byte[0]);
                                    }

                                    deviceCommand.setModifiedByUserId(0);

                                    // Copies the row's existing execution time, so updating a row
                                    // keeps the time already recorded.
                                    if (executedAt == 0)
                                    {
                                        deviceCommand.setExecutedAt(0);
                                    }
                                    else
                                    {
                                        deviceCommand.setExecutedAt(executedAt);
                                    }
                                    deviceCommand.setId(id);

                                    // add it to the list as sqlite has to be updated
                                    deviceCommand.setDBRecordUpdate(true);
                                    sqlLireCommands.put(deviceCommand.getMacAddress() + smartDeviceCommandID, deviceCommand);
                                }
                                else // insert
                                {
                                    deviceCommand.setSmartDeviceCommandId(smartDeviceCommandID);
                                    deviceCommand.setMacAddress(mReader.readHex(6));
                                    int commandLength = mReader.read();
                                    if (commandLength > 0)
                                    {
                                        byte[] commandBytes = new byte[commandLength];
                                        mReader.read(commandBytes);
                                        deviceCommand.setCommandBytes(commandBytes);
                                    }
                                    else
                                    {
                                        deviceCommand.setCommandBytes(new byte[0]);
                                    }

                                    deviceCommand.setModifiedByUserId(0);

                                    if (executedAt == 0)
                                    {
                                        deviceCommand.setExecutedAt(0);
                                    }

                                    deviceCommand.setId(id);

                                    //newly added to db
                                    deviceCommand.setDBRecordUpdate(false);
                                    sqlLireCommands.put(deviceCommand.getMacAddress() + smartDeviceCommandID, deviceCommand);
                                }
                            }
                            catch (Exception e)
                            {
                                MyBugfender.Log.e(TAG, e);
                                break;
                            }
                        } // end of for loop
                    }
                }

                // Uses two separate transactions: the first inserts new rows and collects updates,
                // and the second applies the updates. Each commits only if its loop finishes,
                // because endTransaction in finally rolls back unless setTransactionSuccessful was
                // reached.
                deviceCommands = new ArrayList<>();
                SQLiteDatabase database = SQLiteHelper.getWritableDatabaseInstance(mContext);

                try
                {
                    database.beginTransaction();
                    // HashMap iteration order is unspecified, so rows are inserted in no
                    // particular order relative to the reply.
                    for (String key : sqlLireCommands.keySet()){
                        SqLiteDeviceCommand deviceCommand = sqlLireCommands.get(key);

                        if (deviceCommand != null)
                        {
                            // update the records

                            if (deviceCommand.isDBRecordUpdate())
                            {
                                deviceCommands.add(deviceCommand);
                            }
                            // insert the records
                            else
                            {
                                deviceCommand.insert(mContext);
                            }
                        }
                    }

                    database.setTransactionSuccessful();
                }
                catch (Exception e)
                {
                    MyBugfender.Log.e(TAG, e);
                }
                finally
                {
                    database.endTransaction();
                }

                try
                {
                    database.beginTransaction();

                    for (SqLiteDeviceCommand sqLiteDeviceCommand : deviceCommands)
                    {
                        // Passes the same SmartDeviceCommandId that was used for the lookup during
                        // parsing.
                        sqLiteDeviceCommand.updateRecord(mContext, sqLiteDeviceCommand.getSmartDeviceCommandId());
                    }

                    database.setTransactionSuccessful();
                }
                catch (Exception e)
                {
                    MyBugfender.Log.e(TAG, e);
                }
                finally
                {
                    database.endTransaction();
                }

                return true;
            }
        }
        catch (Exception e)
        {
            MyBugfender.Log.e(TAG, e);
            return false;
        }
        return true;
    }

    /**
     * True once onDestroy has run on this instance, or when the stored stop preference is set,
     * which lets a stop come from outside this instance.
     */
    private boolean canStop()
    {
        return mStopManager || SPreferences.getIsStop(mContext);
    }

    /**
     * Only sets the flag. Work already in progress ends at the next canStop check, not
     * immediately.
     */
    public void onDestroy()
    {
        mStopManager = true;
    }

}
