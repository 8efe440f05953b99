/* Stand-in for the maker's back-end server (not available): the uploads (DataUploader.ashx binary
 * records and the remote-command fetch, DataUploadWellington.ashx partner data with its RSA- and
 * AES-wrapped parts, DeviceRawData.ashx factory setup data, firmware update results). */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendeto.androidlelibrary.encryption.AdvancedEncryptionStandard;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Handlers of the upload calls.
 */
final class UploadHandlers {

    /** Record type of the remote-command fetch in a DataUploader body. */
    static final int FETCH_REMOTE_COMMANDS = 11;
    /** Packet code of the remote commands in the fetch answer. */
    private static final int REMOTE_COMMAND_PACKET = 0x02;
    /** Length of one device ping record (type 30): MAC, RSSI, info, 2 x UInt32, 4 x double, battery. */
    private static final int PING_LENGTH = 6 + 1 + 1 + 4 + 4 + 4 * 8 + 1;
    /** The form flags that name the kind of a DataUploadWellington upload. */
    private static final String[] UPLOAD_FLAGS = {"isPingData", "IsThincData", "isCarelData", "isNexoData",
            "isDordelixData", "isDordelixDataAON", "isDordelixAlarmData"};

    /**
     * POST Controllers/DataUploader.ashx? (query bdToken, userName, optional
     * isOptimizedRemoteCommand; body application/octet-stream): the gateway MAC (6 bytes), then
     * records, each a type byte and its content: 1 device data and 2 image (the rest of the body),
     * 3 remote command results (UInt16 count, then MAC, UInt32 id, UInt32 type command id, success
     * byte, UInt32 executed at, string value, string result, UInt32 user), 7 installation assets
     * (UInt16 count, then string asset serial and UInt32 device serial), 11 the remote-command
     * fetch (UInt32 highest command id the app holds), 12 gateway info (string version, double
     * latitude, double longitude, strings user, model, OS version, battery byte, charger byte) and
     * 30 device pings (49-byte records to the end). Numbers are little endian, strings a 7-bit
     * length then UTF-8. Each record is kept per type. The fetch is answered with one 0x02 packet:
     * UInt16 count, then per command Int32 big-endian id, MAC (6 bytes), length byte, command
     * bytes; every other upload with an empty 200.
     */
    static Call.Reply dataUploader(ServerState server, Call call) {
        if (server.userOf(call.param("bdToken")) == null) {
            return Call.Reply.unauthorized("Session expired.");
        }
        Reader reader = new Reader(call.body);
        reader.bytes(6);
        Long fetchAbove = null;
        while (reader.available() > 0) {
            int type = reader.read();
            int start = reader.position;
            switch (type) {
                case 1:
                case 2:
                    reader.bytes(reader.available());
                    server.upload(type, reader.since(start));
                    break;
                case 3:
                    int results = reader.uint16();
                    for (int i = 0; i < results; i++) {
                        int recordStart = reader.position;
                        commandResult(server, reader);
                        server.upload(type, reader.since(recordStart));
                    }
                    break;
                case 7:
                    int assets = reader.uint16();
                    for (int i = 0; i < assets; i++) {
                        int recordStart = reader.position;
                        reader.string();
                        reader.uint32();
                        server.upload(type, reader.since(recordStart));
                    }
                    break;
                case FETCH_REMOTE_COMMANDS:
                    fetchAbove = reader.uint32();
                    server.upload(type, reader.since(start));
                    break;
                case 12:
                    reader.string();
                    reader.bytes(16);
                    reader.string();
                    reader.string();
                    reader.string();
                    reader.bytes(2);
                    server.upload(type, reader.since(start));
                    break;
                case 30:
                    while (reader.available() >= PING_LENGTH) {
                        server.upload(type, reader.bytes(PING_LENGTH));
                    }
                    break;
                default:
                    // A record this server doesn't know: its length is unknown, so it takes the rest.
                    reader.bytes(reader.available());
                    server.upload(type, reader.since(start));
                    break;
            }
        }
        if (fetchAbove != null && "true".equalsIgnoreCase(call.text("isOptimizedRemoteCommand"))) {
            return Call.Reply.binary(remoteCommandPacket(server, fetchAbove));
        }
        return Call.Reply.binary(new byte[0]);
    }

    /** Reads one remote command result and notes it on the queued command it answers. */
    private static void commandResult(ServerState server, Reader reader) {
        JsonObject result = new JsonObject();
        result.addProperty("MacAddress", hex(reader.bytes(6)));
        long commandId = reader.uint32();
        result.addProperty("SmartDeviceCommandId", commandId);
        result.addProperty("SmartDeviceTypeCommandId", reader.uint32());
        result.addProperty("IsSuccess", reader.read() == 1);
        result.addProperty("ExecutedAt", reader.uint32());
        result.addProperty("Value", reader.string());
        result.addProperty("Result", reader.string());
        result.addProperty("ModifiedByUserId", reader.uint32());
        server.record("commandResult", result);
        for (JsonObject command : server.remoteCommands) {
            if (command.get("SmartDeviceCommandId").getAsLong() == commandId) {
                command.addProperty("IsSuccess", result.get("IsSuccess").getAsBoolean());
                command.addProperty("ExecutedAt", result.get("ExecutedAt").getAsLong());
                command.addProperty("Result", result.get("Result").getAsString());
            }
        }
    }

    /** The queued commands not executed yet whose id is above the app's highest one. */
    private static byte[] remoteCommandPacket(ServerState server, long above) {
        List<JsonObject> pending = new ArrayList<>();
        for (JsonObject command : server.remoteCommands) {
            if (!command.has("ExecutedAt") && command.get("SmartDeviceCommandId").getAsLong() > above) {
                pending.add(command);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(REMOTE_COMMAND_PACKET);
        out.write(pending.size() & 0xFF);
        out.write((pending.size() >> 8) & 0xFF);
        for (JsonObject command : pending) {
            int id = command.get("SmartDeviceCommandId").getAsInt();
            out.write(id >>> 24);
            out.write((id >>> 16) & 0xFF);
            out.write((id >>> 8) & 0xFF);
            out.write(id & 0xFF);
            byte[] mac = unhex(ServerState.macKey(command.get("MacAddress").getAsString()));
            out.write(mac, 0, mac.length);
            byte[] bytes = unhex(command.get("Command").getAsString());
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    /**
     * POST controllers/DataUploadWellington.ashx?, two forms. Multipart: parts bdToken, userName
     * (both RSA-encrypted, Base64, when isEncrypted=1), gwMAC, isEncrypted, a kind flag (isPingData,
     * IsThincData, isCarelData, isNexoData, isDordelixData; none for Wellington data), optional
     * LastEventsAndStatsTimestamp and the file part "Data" (JSON, AES-encrypted by the SDK).
     * JSON: a JSON array body with the headers bdToken, userName, gwMAC and isDordelixDataAON or
     * isDordelixAlarmData. Each upload is kept with its kind; the answer is {"success":true}, or
     * {"success":false,"message"} when the data is missing or unreadable.
     */
    static Call.Reply thirdPartyData(ServerState server, Call call) {
        boolean encrypted = "1".equals(call.text("isEncrypted"));
        String token = call.text("bdToken");
        String userName = call.text("userName");
        if (encrypted) {
            try {
                token = rsaDecrypt(server, token);
                userName = rsaDecrypt(server, userName);
            } catch (Exception e) {
                return Call.Reply.unauthorized("Credentials could not be read.");
            }
        }
        if (server.userOf(token) == null) {
            return Call.Reply.unauthorized("Session expired.");
        }
        JsonObject upload = new JsonObject();
        String kind = "Wellington";
        for (String flag : UPLOAD_FLAGS) {
            if ("1".equals(call.text(flag))) {
                kind = flag;
            }
        }
        upload.addProperty("kind", kind);
        upload.addProperty("userName", userName);
        upload.addProperty("gwMAC", call.text("gwMAC"));
        if (call.param("LastEventsAndStatsTimestamp") != null) {
            upload.addProperty("LastEventsAndStatsTimestamp", call.text("LastEventsAndStatsTimestamp"));
        }
        String text;
        if (call.contentType().startsWith("multipart/")) {
            if (!call.parts.containsKey("Data")) {
                return Call.Reply.failure("Data file missing.");
            }
            text = new String(call.parts.get("Data"), StandardCharsets.UTF_8).trim();
        } else {
            text = call.bodyText().trim();
        }
        try {
            upload.add("data", readData(text));
        } catch (Exception e) {
            return Call.Reply.failure("Data could not be read.");
        }
        server.record("thirdParty", upload);
        return Call.Reply.success();
    }

    /** The data as JSON: plain JSON as it is, otherwise decrypted with the SDK's AES key first. */
    private static JsonElement readData(String text) throws Exception {
        if (text.startsWith("{") || text.startsWith("[")) {
            return JsonParser.parseString(text);
        }
        byte[] all = Base64.getDecoder().decode(text);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(unhex(AdvancedEncryptionStandard.KEY_HEX), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(all, 0, 16)));
        byte[] plain = cipher.doFinal(Arrays.copyOfRange(all, 16, all.length));
        return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8));
    }

    private static String rsaDecrypt(ServerState server, String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, server.rsaKey);
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /**
     * POST Controllers/DeviceRawData.ashx (form bdToken, userName, MacAddress, FactorySetupData as
     * a JSON array, optional version): the rows are kept; {"success":true,"recordCount":n}.
     */
    static Call.Reply factorySetupData(ServerState server, Call call) {
        if (server.userOf(call.param("bdToken")) == null) {
            return Call.Reply.unauthorized("Session expired.");
        }
        JsonElement rows;
        try {
            rows = JsonParser.parseString(call.text("FactorySetupData"));
        } catch (RuntimeException e) {
            rows = null;
        }
        if (rows == null || !rows.isJsonArray()) {
            return Call.Reply.failure("FactorySetupData must be a JSON array.");
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("MacAddress", call.text("MacAddress"));
        upload.addProperty("userName", call.text("userName"));
        upload.addProperty("version", call.text("version"));
        upload.add("FactorySetupData", rows);
        server.record("factorySetup", upload);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("recordCount", rows.getAsJsonArray().size());
        return Call.Reply.json(answer);
    }

    /**
     * POST Controllers/mobilev2/update/firmwareVersion (form bdToken, GWMAC, DeviceSerial,
     * DeviceMAC, RSSI, OLDFW, NEWFW, Status, Message, DateTime): the result is kept, and a
     * successful update (Status 1) of a known device sets its FirmwareVersion; {"success":true}.
     */
    static Call.Reply firmwareVersion(ServerState server, Call call) {
        if (server.userOf(call.param("bdToken")) == null) {
            return Call.Reply.unauthorized("Session expired.");
        }
        JsonObject report = new JsonObject();
        for (String field : new String[]{"GWMAC", "DeviceSerial", "DeviceMAC", "RSSI", "OLDFW", "NEWFW", "Status", "Message", "DateTime"}) {
            report.addProperty(field, call.text(field));
        }
        server.record("firmwareVersion", report);
        JsonObject device = server.deviceByMac(call.text("DeviceMAC"));
        if (device == null && !call.text("DeviceSerial").isEmpty()) {
            device = server.deviceBySerial(call.text("DeviceSerial"));
        }
        if (device != null && "1".equals(call.text("Status"))) {
            device.addProperty("FirmwareVersion", call.text("NEWFW"));
        }
        return Call.Reply.success();
    }

    static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    static byte[] unhex(String hex) {
        String digits = hex.replace(" ", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Sequential reader of an upload body, in the SDK's byte order (little endian).
     */
    private static final class Reader {
        private final byte[] data;
        private int position;

        Reader(byte[] data) {
            this.data = data;
        }

        int available() {
            return data.length - position;
        }

        int read() {
            if (position >= data.length) {
                throw new IllegalArgumentException("Upload ends inside a record");
            }
            return data[position++] & 0xFF;
        }

        byte[] bytes(int count) {
            if (count > available()) {
                throw new IllegalArgumentException("Upload ends inside a record");
            }
            byte[] bytes = Arrays.copyOfRange(data, position, position + count);
            position += count;
            return bytes;
        }

        int uint16() {
            return read() | (read() << 8);
        }

        long uint32() {
            return (read() | (read() << 8) | (read() << 16) | ((long) read() << 24)) & 0xFFFFFFFFL;
        }

        /** A string: its UTF-8 byte count in 7-bit groups, low group first, then the bytes. */
        String string() {
            int length = 0;
            int shift = 0;
            int b;
            do {
                b = read();
                length |= (b & 0x7F) << shift;
                shift += 7;
            } while ((b & 0x80) != 0);
            return new String(bytes(length), StandardCharsets.UTF_8);
        }

        /** The bytes read since the position. */
        byte[] since(int start) {
            return Arrays.copyOfRange(data, start, position);
        }
    }
}
