/* Stand-in for the maker's back-end server (not available): associating smart devices with
 * coolers (add, addv5, multi-door addv2, replaceUpdate, delete), kept in the server's state. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Handlers of the association calls. A cooler door holds one smart device, and a device is held
 * by one cooler door.
 */
final class AssociationHandlers {

    /**
     * POST Controllers/mobilev2/association/add (form bdToken, userName, CoolerId, MacAddress,
     * optional associatedOn) and .../addv5 (the same plus pluginconnected Yes/No):
     * {"success":true,"message"} or {"success":false,"message"}.
     */
    static Call.Reply add(ServerState server, Call call, boolean v5) {
        JsonObject user = server.userOf(call.param("bdToken"));
        if (user == null) {
            return Call.Reply.unauthorized("Session expired.");
        }
        if (v5 && call.text("pluginconnected").isEmpty()) {
            return Call.Reply.failure("pluginconnected is required.");
        }
        JsonObject cooler = server.coolerById(call.text("CoolerId"));
        if (cooler == null) {
            return Call.Reply.failure("Asset " + call.text("CoolerId") + " not found.");
        }
        JsonObject device = server.deviceByMac(call.text("MacAddress"));
        String refusal = refusal(server, cooler, device, 1, call.text("MacAddress"));
        if (refusal != null) {
            return Call.Reply.failure(refusal);
        }
        JsonObject association = server.associate(cooler, device, 1, v5 ? "addv5" : "add", user.get("userName").getAsString());
        if (!call.text("associatedOn").isEmpty()) {
            association.addProperty("AssociatedOnDevice", call.text("associatedOn"));
        }
        if (v5) {
            association.addProperty("PluginConnected", call.text("pluginconnected"));
        }
        server.record("association", association.deepCopy());
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("message", device.get("SerialNumber").getAsString() + " associated with " + cooler.get("CoolerId").getAsString() + ".");
        return Call.Reply.json(answer);
    }

    /**
     * POST Controllers/mobilev2/association/addv2 (JSON list of {CoolerId, Serial, MacAddress,
     * DoorNo}): a multi-door association. Door 1 is the cooler; doors 2 and 3 become child assets
     * under their own cooler ids. {"success":true,"assetIdList":[asset id per entry]}.
     */
    static Call.Reply addMultiDoor(ServerState server, Call call) {
        JsonObject user = headerUser(server, call);
        if (user == null && call.param("bdToken") != null) {
            return Call.Reply.unauthorized("Session expired.");
        }
        List<JsonObject> entries = entries(call);
        JsonObject parent = null;
        for (JsonObject entry : entries) {
            if (ServerState.intOf(entry, "DoorNo") == 1) {
                parent = server.coolerById(ServerState.textOf(entry, "CoolerId"));
            }
        }
        if (entries.isEmpty() || parent == null) {
            return Call.Reply.failure("Door 1 asset not found.");
        }
        List<JsonObject> devices = new ArrayList<>();
        for (JsonObject entry : entries) {
            JsonObject device = server.deviceByMac(ServerState.textOf(entry, "MacAddress"));
            String refusal = refusal(server, null, device, ServerState.intOf(entry, "DoorNo"), ServerState.textOf(entry, "MacAddress"));
            if (refusal == null && devices.contains(device)) {
                refusal = "Smart device " + ServerState.textOf(entry, "MacAddress") + " is given for two doors.";
            }
            if (refusal != null) {
                return Call.Reply.failure(refusal);
            }
            devices.add(device);
        }
        if (server.associationOfCooler(parent, 1) != null) {
            return Call.Reply.failure("Asset " + parent.get("CoolerId").getAsString() + " already has a smart device.");
        }
        JsonArray assetIds = new JsonArray();
        for (int i = 0; i < entries.size(); i++) {
            JsonObject entry = entries.get(i);
            int door = ServerState.intOf(entry, "DoorNo");
            JsonObject cooler = door == 1 ? parent : server.childCooler(parent, ServerState.textOf(entry, "CoolerId"));
            JsonObject association = server.associate(cooler, devices.get(i), door, "addv2", user == null ? null : user.get("userName").getAsString());
            server.record("association", association.deepCopy());
            assetIds.add(association.get("AssetId").getAsInt());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("assetIdList", assetIds);
        return Call.Reply.json(answer);
    }

    /**
     * POST Controllers/mobilev2/association/replaceUpdate (JSON list with one {CoolerId, Serial,
     * MacAddress, DoorNo}): the device on that cooler door is replaced by the given one, or put on
     * the door when it holds none. {"success":true,"assetIdList":[asset id]}.
     */
    static Call.Reply replace(ServerState server, Call call) {
        JsonObject user = headerUser(server, call);
        if (user == null && call.param("bdToken") != null) {
            return Call.Reply.unauthorized("Session expired.");
        }
        List<JsonObject> entries = entries(call);
        if (entries.size() != 1) {
            return Call.Reply.failure("One door is replaced at a time.");
        }
        JsonObject entry = entries.get(0);
        int door = ServerState.intOf(entry, "DoorNo");
        JsonObject cooler = server.coolerById(ServerState.textOf(entry, "CoolerId"));
        if (cooler == null) {
            return Call.Reply.failure("Asset " + ServerState.textOf(entry, "CoolerId") + " not found.");
        }
        JsonObject old = server.associationOfCooler(cooler, door);
        JsonObject device = server.deviceByMac(ServerState.textOf(entry, "MacAddress"));
        if (device != null && old != null && device.get("SmartDeviceId").getAsInt() == old.get("SmartDeviceId").getAsInt()) {
            return Call.Reply.failure("This smart device is already on that door.");
        }
        String refusal = refusal(server, null, device, door, ServerState.textOf(entry, "MacAddress"));
        if (refusal != null) {
            return Call.Reply.failure(refusal);
        }
        if (old != null) {
            server.dissociate(old);
        }
        JsonObject association = server.associate(cooler, device, door, "replaceUpdate", user == null ? null : user.get("userName").getAsString());
        association.addProperty("ReplacedMacAddress", old == null ? "" : old.get("MacAddress").getAsString());
        server.record("association", association.deepCopy());
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        JsonArray assetIds = new JsonArray();
        assetIds.add(association.get("AssetId").getAsInt());
        answer.add("assetIdList", assetIds);
        return Call.Reply.json(answer);
    }

    /**
     * POST Controllers/mobilev2/association/delete (form bdToken, userName, CoolerId and
     * MacAddress, or SerialNumber for a gateway): the device leaves the cooler and is unassigned
     * again. {"success":true,"message"} or {"success":false,"message"}.
     */
    static Call.Reply delete(ServerState server, Call call) {
        JsonObject user = server.userOf(call.param("bdToken"));
        if (user == null) {
            return Call.Reply.unauthorized("Session expired.");
        }
        JsonObject cooler = server.coolerById(call.text("CoolerId"));
        JsonObject device = call.param("SerialNumber") != null
                ? server.deviceBySerial(call.text("SerialNumber"))
                : server.deviceByMac(call.text("MacAddress"));
        JsonObject association = device == null ? null : server.associationOfDevice(device);
        if (cooler == null || association == null
                || !association.get("CoolerId").getAsString().equals(cooler.get("CoolerId").getAsString())) {
            return Call.Reply.failure("No such association with asset " + call.text("CoolerId") + ".");
        }
        server.dissociate(association);
        JsonObject removed = association.deepCopy();
        removed.addProperty("Via", "delete");
        removed.addProperty("UserName", user.get("userName").getAsString());
        server.record("association", removed);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("message", "Association removed.");
        return Call.Reply.json(answer);
    }

    /**
     * Why the device can't go on the door, or null: it must be known and free, the door must be
     * 1 to 3 and (when the cooler is given) free.
     */
    private static String refusal(ServerState server, JsonObject cooler, JsonObject device, int door, String mac) {
        if (device == null) {
            return "Smart device " + mac + " not found.";
        }
        if (door < 1 || door > 3) {
            return "Door " + door + " is not valid.";
        }
        JsonObject held = server.associationOfDevice(device);
        if (held != null) {
            return "Smart device " + device.get("SerialNumber").getAsString() + " is already associated with "
                    + held.get("CoolerId").getAsString() + ".";
        }
        if (cooler != null && server.associationOfCooler(cooler, door) != null) {
            return "Asset " + cooler.get("CoolerId").getAsString() + " already has a smart device.";
        }
        return null;
    }

    /** The account of a bdToken header, when the call carries one. */
    private static JsonObject headerUser(ServerState server, Call call) {
        return server.userOf(call.param("bdToken"));
    }

    /** The JSON list of the body as objects. */
    private static List<JsonObject> entries(Call call) {
        List<JsonObject> entries = new ArrayList<>();
        JsonElement body = JsonParser.parseString(call.bodyText());
        if (body.isJsonArray()) {
            for (JsonElement element : body.getAsJsonArray()) {
                entries.add(element.getAsJsonObject());
            }
        }
        return entries;
    }
}
