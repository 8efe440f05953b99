/* Stand-in for the maker's back-end server (not available): the lists the app downloads (device
 * types and their firmware files, unassigned and whitelisted devices, stores, coolers, gateway raw
 * logs). */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Handlers of the download calls.
 */
final class CatalogHandlers {

    /** Columns of a row of unassignedDevice3 (row 0 of "devices" holds these names). */
    private static final String[] UNASSIGNED_COLUMNS = {"SmartDeviceId", "SmartDeviceTypeId", "SerialNumber",
            "MacAddress", "IBeaconUuid", "IBeaconMajor", "IBeaconMinor", "EddystoneUid", "EddystoneNameSpace",
            "EddystoneURL", "PrimarySASToken", "SecondarySASToken", "DefaultPassword", "PasswordGroup1",
            "PasswordGroup2", "PasswordGroup3", "PasswordGroup4", "PasswordGroup5", "ShippingId", "StaticMac"};
    /** Columns of a row of whiteListDevice (row 0 of "whitelist" holds these names). */
    private static final String[] WHITELIST_COLUMNS = {"SmartDeviceId", "SmartDeviceTypeId", "SerialNumber",
            "MacAddress", "IBeaconUuid", "IBeaconMajor", "IBeaconMinor", "EddystoneUid", "EddystoneNameSpace",
            "EddystoneURL", "PrimarySASToken", "SecondarySASToken", "DefaultPassword", "PasswordGroup1",
            "PasswordGroup2", "PasswordGroup3", "PasswordGroup4", "PasswordGroup5", "CoolerId",
            "LastRecordEventTime", "AccessToken"};
    /** Number columns of the device rows; the others are sent as text ("" when absent). */
    private static final List<String> NUMBER_COLUMNS = List.of("SmartDeviceId", "SmartDeviceTypeId", "IBeaconMajor", "IBeaconMinor");
    /** The raw log times: seven fraction digits and a Z, as RawLogsActivity parses them. */
    private static final DateTimeFormatter LOG_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'", Locale.ROOT)
            .withZone(ZoneOffset.UTC);

    /**
     * POST Controllers/SmartDeviceType.ashx? (query start, limit, bdToken, userName,
     * isFirmwareAvailable; form action=list, AsArray): {"success","recordCount","records"}, the
     * device types with firmware versions and file names. With isFirmwareAvailable=true only the
     * types whose firmware files this server holds are listed.
     */
    static Call.Reply smartDeviceTypes(ServerState server, Call call) {
        if (server.userOf(call.param("bdToken")) == null) {
            return Call.Reply.unauthorized("Session expired.");
        }
        if (!"list".equalsIgnoreCase(call.text("action"))) {
            return Call.Reply.failure("Unknown action: " + call.text("action"));
        }
        boolean firmwareOnly = "true".equalsIgnoreCase(call.text("isFirmwareAvailable"));
        List<JsonObject> types = new ArrayList<>();
        for (JsonObject type : server.smartDeviceTypes) {
            if (!firmwareOnly || hasFirmware(server, type)) {
                types.add(type);
            }
        }
        int start = parseInt(call.text("start"), 0);
        int limit = parseInt(call.text("limit"), types.size());
        JsonArray records = new JsonArray();
        for (int i = Math.max(start, 0); i < types.size() && records.size() < limit; i++) {
            records.add(types.get(i).deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("recordCount", types.size());
        answer.add("records", records);
        return Call.Reply.json(answer);
    }

    /** True when the type names a firmware file and every file it names is on this server. */
    private static boolean hasFirmware(ServerState server, JsonObject type) {
        boolean any = false;
        for (String key : new String[]{"ZIPFileName", "STMFileName", "STM2FileName"}) {
            String file = ServerState.textOf(type, key);
            if (!file.isEmpty()) {
                if (!new File(server.firmwareDir, file).isFile()) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }

    /**
     * GET Firmware/&lt;file&gt;: a firmware file the device type list names, from the data's firmware
     * folder; 404 for any other name.
     */
    static Call.Reply firmware(ServerState server, Call call) throws IOException {
        String file = call.rawRoute.substring(call.rawRoute.indexOf('/') + 1);
        for (JsonObject type : server.smartDeviceTypes) {
            for (String key : new String[]{"ZIPFileName", "STMFileName", "STM2FileName"}) {
                if (file.equals(ServerState.textOf(type, key))) {
                    File onDisk = new File(server.firmwareDir, file);
                    if (onDisk.isFile()) {
                        return Call.Reply.binary(Files.readAllBytes(onDisk.toPath()));
                    }
                }
            }
        }
        return Call.Reply.notFound();
    }

    /**
     * POST Controllers/mobilev2/info/unassignedDevice3 (form bdToken, userName, pageNumber,
     * lastSentOn): one page of the devices that no cooler holds (changed since lastSentOn when
     * given), as rows under a header row, plus "linkedDevices" (ids associated since lastSentOn),
     * "pageCount", "recordCount" and "sentOn" (the lastSentOn of the next call).
     */
    static Call.Reply unassignedDevices(ServerState server, Call call) {
        if (server.userOf(call.param("bdToken")) == null) {
            return Call.Reply.unauthorized("Session expired.");
        }
        Instant since = parseInstant(call.text("lastSentOn"));
        List<JsonObject> unassigned = new ArrayList<>();
        for (JsonObject device : server.devices) {
            if (server.associationOfDevice(device) == null
                    && (since == null || Instant.parse(device.get("ModifiedOn").getAsString()).isAfter(since))) {
                unassigned.add(device);
            }
        }
        JsonArray linked = new JsonArray();
        if (since != null) {
            for (JsonObject association : server.associations) {
                if (Instant.parse(association.get("AssociatedOn").getAsString()).isAfter(since)) {
                    linked.add(String.valueOf(association.get("SmartDeviceId").getAsInt()));
                }
            }
        }
        JsonObject answer = page(server, unassigned, parseInt(call.text("pageNumber"), 1), "devices", UNASSIGNED_COLUMNS);
        answer.addProperty("success", true);
        answer.add("linkedDevices", linked);
        answer.addProperty("sentOn", Instant.now().toString());
        return Call.Reply.json(answer);
    }

    /**
     * POST controllers/mobilev2/info/whiteListDevice (form bdToken, userName, gwMAC, PageNumber):
     * one page of the associated devices with their cooler, as rows under a header row.
     */
    static Call.Reply whiteListDevices(ServerState server, Call call) {
        return whiteList(server, call, false);
    }

    /**
     * POST controllers/mobilev2/info/SollatekFFMB_whiteListDevice: as whiteListDevice, limited to
     * the devices whose type name (in the device type list) contains "FFMB".
     */
    static Call.Reply ffmbWhiteListDevices(ServerState server, Call call) {
        return whiteList(server, call, true);
    }

    private static Call.Reply whiteList(ServerState server, Call call, boolean ffmbOnly) {
        if (server.userOf(call.param("bdToken")) == null) {
            return Call.Reply.unauthorized("Session expired.");
        }
        List<JsonObject> listed = new ArrayList<>();
        for (JsonObject association : server.associations) {
            JsonObject device = server.deviceByMac(association.get("MacAddress").getAsString());
            JsonObject type = server.deviceType(device.get("SmartDeviceTypeId").getAsInt());
            if (!ffmbOnly || (type != null && ServerState.textOf(type, "Name").toUpperCase(Locale.ROOT).contains("FFMB"))) {
                JsonObject row = device.deepCopy();
                row.addProperty("CoolerId", association.get("CoolerId").getAsString());
                listed.add(row);
            }
        }
        String pageNumber = call.param("PageNumber") != null ? call.text("PageNumber") : call.text("pageNumber");
        JsonObject answer = page(server, listed, parseInt(pageNumber, 1), "whitelist", WHITELIST_COLUMNS);
        answer.addProperty("success", true);
        return Call.Reply.json(answer);
    }

    /**
     * POST controllers/mobilev2/infoV2/bd (form bdToken, userName, optional PageNumber): one page of
     * the stores, {"success","pageCount","recordCount","locations":[store objects]}.
     */
    static Call.Reply stores(ServerState server, Call call) {
        if (server.userOf(call.param("bdToken")) == null) {
            return Call.Reply.unauthorized("Session expired.");
        }
        String pageNumber = call.param("PageNumber") != null ? call.text("PageNumber") : call.text("pageNumber");
        JsonObject answer = page(server, server.stores, parseInt(pageNumber, 1), "locations", null);
        answer.addProperty("success", true);
        return Call.Reply.json(answer);
    }

    /**
     * POST Controllers/mobilev2/outlet/assets (form bdToken, userName, optional StoreId): the
     * coolers (of that store), each with its current association (SmartDeviceMac,
     * SmartDeviceSerial, SmartDeviceTypeId, TagType = the device type's name, DoorNumber, Status;
     * a smart hub as the gateway instead: ControllerId = its serial, ControllerType = its type's
     * name), {"success","recordCount","assets"}. CoolerId is given as the app keeps it, "id---id".
     */
    static Call.Reply coolers(ServerState server, Call call) {
        if (server.userOf(call.param("bdToken")) == null) {
            return Call.Reply.unauthorized("Session expired.");
        }
        String storeId = call.text("StoreId");
        JsonArray assets = new JsonArray();
        for (JsonObject cooler : server.coolers) {
            if (!storeId.isEmpty() && !storeId.equals(ServerState.textOf(cooler, "StoreId"))) {
                continue;
            }
            JsonObject asset = cooler.deepCopy();
            asset.addProperty("CoolerId", cooler.get("CoolerId").getAsString() + "---" + cooler.get("CoolerId").getAsString());
            JsonObject association = null;
            for (JsonObject candidate : server.associations) {
                if (association == null && candidate.get("CoolerId").getAsString().equals(cooler.get("CoolerId").getAsString())) {
                    association = candidate;
                }
            }
            SmartDeviceType hub = association == null ? null : SmartDeviceType.fromId(association.get("SmartDeviceTypeId").getAsInt());
            if (SmartDeviceType.isSmartHub(hub)) {
                JsonObject type = server.deviceType(hub.getSmartDeviceTypeId());
                asset.addProperty("ControllerId", association.get("SerialNumber").getAsString());
                asset.addProperty("ControllerType", type == null ? hub.getDeviceType() : ServerState.textOf(type, "Name"));
                asset.addProperty("SmartDeviceMac", "");
                asset.addProperty("SmartDeviceSerial", "");
                asset.addProperty("Status", "Assigned");
            } else if (association != null) {
                asset.addProperty("SmartDeviceMac", association.get("MacAddress").getAsString());
                asset.addProperty("SmartDeviceSerial", association.get("SerialNumber").getAsString());
                asset.addProperty("SmartDeviceTypeId", association.get("SmartDeviceTypeId").getAsInt());
                JsonObject type = server.deviceType(association.get("SmartDeviceTypeId").getAsInt());
                asset.addProperty("TagType", type == null ? "" : ServerState.textOf(type, "Name"));
                asset.addProperty("DoorNumber", association.get("DoorNo").getAsInt());
                asset.addProperty("Status", "Assigned");
            } else {
                asset.addProperty("SmartDeviceMac", "");
                asset.addProperty("SmartDeviceSerial", "");
                asset.addProperty("Status", "Unassigned");
            }
            assets.add(asset);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("recordCount", assets.size());
        answer.add("assets", assets);
        return Call.Reply.json(answer);
    }

    /**
     * POST Controllers/RawLogs.ashx (query bdToken, userName, GatewaySerial, AsArray, limit,
     * period): the gateway's logs, newest first, at most limit of them, only today's (UTC) for
     * period=Today; {"success","recordCount","records":[{"Time","Category",...}]}.
     */
    static Call.Reply rawLogs(ServerState server, Call call) {
        if (server.userOf(call.param("bdToken")) == null) {
            return Call.Reply.unauthorized("Session expired.");
        }
        String serial = call.text("GatewaySerial");
        boolean todayOnly = "Today".equalsIgnoreCase(call.text("period"));
        int limit = parseInt(call.text("limit"), Integer.MAX_VALUE);
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        Instant startOfToday = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toInstant();

        List<JsonObject> logs = new ArrayList<>();
        for (Map.Entry<String, JsonElement> gateway : server.rawLogs.entrySet()) {
            if (!gateway.getKey().equalsIgnoreCase(serial)) {
                continue;
            }
            for (JsonElement element : gateway.getValue().getAsJsonArray()) {
                JsonObject given = element.getAsJsonObject();
                Instant time = given.has("minutesAgo")
                        ? now.minus(given.get("minutesAgo").getAsLong(), ChronoUnit.MINUTES)
                        : Instant.parse(given.get("time").getAsString());
                if (todayOnly && time.isBefore(startOfToday)) {
                    continue;
                }
                JsonObject log = given.deepCopy();
                log.remove("minutesAgo");
                log.remove("time");
                log.addProperty("Time", LOG_TIME.format(time));
                logs.add(log);
            }
        }
        logs.sort((a, b) -> b.get("Time").getAsString().compareTo(a.get("Time").getAsString()));
        JsonArray records = new JsonArray();
        for (int i = 0; i < logs.size() && i < limit; i++) {
            records.add(logs.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("recordCount", records.size());
        answer.add("records", records);
        return Call.Reply.json(answer);
    }

    /**
     * POST Controllers/mobilev2/serialNumber/get (form userName, bdToken, prefix, isNew), asked by
     * the SDK's SerialNumberManager for a factory setup. The prefix is a device type's
     * SerialNumberPrefix (model + HW major + HW minor). isNew=true reserves the next serial number
     * of that prefix and the first free MAC address of the type's MacAddressFrom..MacAddressTo;
     * isNew=false gives the reservation still open for the prefix.
     * {"success":true,"data":{"SerialNumber" (the 8-digit number),"MacAddress" (12 hex digits),
     * "Model","HwMajor","HwMinor"}} or {"success":false,"message"}.
     */
    static Call.Reply serialNumber(ServerState server, Call call) {
        if (server.userOf(call.param("bdToken")) == null) {
            return Call.Reply.unauthorized("Session expired.");
        }
        String prefix = call.text("prefix");
        JsonObject type = typeByPrefix(server, prefix);
        if (type == null) {
            return Call.Reply.failure("Unknown serial number prefix: " + prefix);
        }
        JsonObject reservation = null;
        for (JsonObject open : server.reservations) {
            if (open.get("prefix").getAsString().equals(prefix)) {
                reservation = open;
            }
        }
        if ("true".equalsIgnoreCase(call.text("isNew"))) {
            String mac = freeMac(server, type);
            if (mac == null) {
                return Call.Reply.failure("No MAC address left for " + prefix + ".");
            }
            long number = 0;
            for (JsonObject device : server.devices) {
                number = Math.max(number, serialNumberOf(device.get("SerialNumber").getAsString(), prefix));
            }
            for (JsonObject open : server.reservations) {
                if (open.get("prefix").getAsString().equals(prefix)) {
                    number = Math.max(number, serialNumberOf(open.getAsJsonObject("data").get("SerialNumber").getAsString(), ""));
                }
            }
            int hwMajor = ServerState.intOf(type, "HwMajor");
            int hwMinor = ServerState.intOf(type, "HwMinor");
            JsonObject data = new JsonObject();
            data.addProperty("SerialNumber", String.format(Locale.ROOT, "%08d", number + 1));
            data.addProperty("MacAddress", mac);
            data.addProperty("Model", prefix.substring(0, prefix.length() - (String.valueOf(hwMajor) + hwMinor).length()));
            data.addProperty("HwMajor", hwMajor);
            data.addProperty("HwMinor", hwMinor);
            reservation = new JsonObject();
            reservation.addProperty("prefix", prefix);
            reservation.add("data", data);
            server.reservations.add(reservation);
        } else if (reservation == null) {
            return Call.Reply.failure("No serial number reserved for " + prefix + ".");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", reservation.getAsJsonObject("data").deepCopy());
        return Call.Reply.json(answer);
    }

    /**
     * POST Controllers/mobilev2/serialNumber/update (form userName, bdToken, macAddress, prefix):
     * the reserved serial was written to the device with that MAC, which joins the server's
     * devices (unassigned). {"success":true,"message"} or {"success":false,"message"}.
     */
    static Call.Reply serialNumberUpdate(ServerState server, Call call) {
        if (server.userOf(call.param("bdToken")) == null) {
            return Call.Reply.unauthorized("Session expired.");
        }
        String mac = ServerState.macKey(call.text("macAddress"));
        for (JsonObject reservation : server.reservations) {
            JsonObject data = reservation.getAsJsonObject("data");
            if (data.get("MacAddress").getAsString().equals(mac) && reservation.get("prefix").getAsString().equals(call.text("prefix"))) {
                JsonObject type = typeByPrefix(server, call.text("prefix"));
                int id = 0;
                for (JsonObject device : server.devices) {
                    id = Math.max(id, device.get("SmartDeviceId").getAsInt());
                }
                String serial = call.text("prefix") + data.get("SerialNumber").getAsString();
                JsonObject device = new JsonObject();
                device.addProperty("SmartDeviceId", id + 1);
                device.addProperty("SmartDeviceTypeId", type.get("SmartDeviceTypeId").getAsInt());
                device.addProperty("SerialNumber", serial);
                device.addProperty("MacAddress", mac.replaceAll("(..)(?!$)", "$1:"));
                device.addProperty("DefaultPassword", "");
                device.addProperty("ModifiedOn", Instant.now().toString());
                server.devices.add(device);
                server.reservations.remove(reservation);
                JsonObject answer = new JsonObject();
                answer.addProperty("success", true);
                answer.addProperty("message", serial + " stored.");
                return Call.Reply.json(answer);
            }
        }
        return Call.Reply.failure("No serial number reserved for " + call.text("macAddress") + ".");
    }

    private static JsonObject typeByPrefix(ServerState server, String prefix) {
        for (JsonObject type : server.smartDeviceTypes) {
            if (!prefix.isEmpty() && ServerState.textOf(type, "SerialNumberPrefix").equals(prefix)) {
                return type;
            }
        }
        return null;
    }

    /** The number after the prefix in a serial ("ZDT-TV503000000021" → 21), 0 for another prefix. */
    private static long serialNumberOf(String serial, String prefix) {
        if (!serial.startsWith(prefix)) {
            return 0;
        }
        try {
            return Long.parseLong(serial.substring(prefix.length()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The first MAC (12 hex digits) of the type's range that no device or reservation holds. */
    private static String freeMac(ServerState server, JsonObject type) {
        String from = ServerState.macKey(ServerState.textOf(type, "MacAddressFrom"));
        String to = ServerState.macKey(ServerState.textOf(type, "MacAddressTo"));
        if (from.isEmpty() || to.isEmpty()) {
            return null;
        }
        for (long mac = Long.parseLong(from, 16); mac <= Long.parseLong(to, 16); mac++) {
            String candidate = String.format(Locale.ROOT, "%012X", mac);
            boolean taken = server.deviceByMac(candidate) != null;
            for (JsonObject open : server.reservations) {
                taken |= open.getAsJsonObject("data").get("MacAddress").getAsString().equals(candidate);
            }
            if (!taken) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * One page (1-based) of the items under the key, with "pageCount" and "recordCount". With
     * columns, the items become arrays under a header row; otherwise they are copied as they are.
     */
    private static JsonObject page(ServerState server, List<JsonObject> items, int pageNumber, String key,
                                   String[] columns) {
        JsonObject answer = new JsonObject();
        int pageCount = (items.size() + server.pageSize - 1) / server.pageSize;
        answer.addProperty("pageCount", pageCount);
        answer.addProperty("recordCount", items.size());
        JsonArray rows = new JsonArray();
        if (columns != null) {
            JsonArray header = new JsonArray();
            for (String column : columns) {
                header.add(column);
            }
            rows.add(header);
        }
        int from = (Math.max(pageNumber, 1) - 1) * server.pageSize;
        for (int i = from; i < items.size() && i < from + server.pageSize; i++) {
            JsonObject item = items.get(i);
            if (columns == null) {
                rows.add(item.deepCopy());
                continue;
            }
            JsonArray row = new JsonArray();
            for (String column : columns) {
                if (NUMBER_COLUMNS.contains(column)) {
                    row.add(ServerState.intOf(item, column));
                } else {
                    row.add(ServerState.textOf(item, column));
                }
            }
            rows.add(row);
        }
        answer.add(key, rows);
        return answer;
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Instant parseInstant(String text) {
        if (text.isEmpty()) {
            return null;
        }
        try {
            return Instant.parse(text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
