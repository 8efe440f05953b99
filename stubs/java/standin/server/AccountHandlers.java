/* Stand-in for the maker's back-end server (not available): log in (bdToken), log out, forgotten
 * password and the app version check. */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Handlers of the account calls.
 */
final class AccountHandlers {

    /**
     * POST Controllers/mobilev2/bd/login2 (form bdId, password, gwMAC, gwRegFlag, limit, AppInfo).
     * Right credentials: a new bdToken with the account's id, role, module access, location limit
     * and the device type configurations. Wrong or unknown ones: 401, which the app reads as
     * "Username and password does not exist".
     */
    static Call.Reply login(ServerState server, Call call) {
        String userName = call.text("bdId");
        String password = call.param("password");
        if (userName.isEmpty() || password == null || password.isEmpty()) {
            return Call.Reply.failure("User name and password are required.");
        }
        JsonObject user = server.userByName(userName);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return Call.Reply.unauthorized("Invalid user name or password.");
        }
        String token = server.issueToken(user);

        JsonObject login = new JsonObject();
        login.addProperty("userName", user.get("userName").getAsString());
        login.addProperty("gwMAC", call.text("gwMAC"));
        String appInfo = call.text("AppInfo");
        if (!appInfo.isEmpty()) {
            try {
                login.add("AppInfo", JsonParser.parseString(appInfo));
            } catch (RuntimeException e) {
                login.addProperty("AppInfo", appInfo);
            }
        }
        server.record("login", login);

        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("userId", user.get("userId").getAsInt());
        answer.addProperty("bdToken", token);
        answer.addProperty("roleName", ServerState.textOf(user, "roleName"));
        answer.addProperty("HasConfigurationModule", user.has("hasConfigurationModule") && user.get("hasConfigurationModule").getAsBoolean());
        answer.addProperty("isLimitLocation", user.has("isLimitLocation") && user.get("isLimitLocation").getAsBoolean());
        answer.add("smartDeviceTypeConfig", server.smartDeviceTypeConfig.deepCopy());
        return Call.Reply.json(answer);
    }

    /**
     * POST controllers/mobileV2/bd/logout (form bdToken, userName): the token stops being valid.
     */
    static Call.Reply logout(ServerState server, Call call) {
        String token = call.text("bdToken");
        if (server.userOf(token) == null) {
            return Call.Reply.unauthorized("Session expired.");
        }
        server.tokens.remove(token);
        return Call.Reply.success();
    }

    /**
     * POST Controllers/LoginController.ashx: a forgotten password. The form carries a user name
     * or an e-mail (the field names are the caller's); any field value other than "action" that
     * names a known account is accepted and a reset is noted, otherwise the request is refused.
     */
    static Call.Reply forgotPassword(ServerState server, Call call) {
        for (Map.Entry<String, String> field : call.form.entrySet()) {
            if (field.getKey().equalsIgnoreCase("action") || field.getValue().trim().isEmpty()) {
                continue;
            }
            JsonObject user = server.userByNameOrEmail(field.getValue());
            if (user != null) {
                JsonObject reset = new JsonObject();
                reset.addProperty("userName", user.get("userName").getAsString());
                reset.addProperty("email", ServerState.textOf(user, "email"));
                server.record("passwordReset", reset);
                return Call.Reply.json(withMessage(true, "Password reset instructions have been sent to "
                        + maskEmail(ServerState.textOf(user, "email")) + "."));
            }
        }
        return Call.Reply.json(withMessage(false, "No account with this user name or e-mail."));
    }

    /**
     * POST irHandler/versionCheck (form authToken, appIdentifier, applicationVersion): 0 when the
     * version is the latest the data file names, 1 (optional update) when it is older but not
     * below the minimum, 2 (forced update) below the minimum; with the download link and text.
     */
    static Call.Reply versionCheck(ServerState server, Call call) {
        if (server.userOf(call.text("authToken")) == null) {
            return Call.Reply.unauthorized("Session expired.");
        }
        String identifier = call.text("appIdentifier");
        if (!identifier.equals(ServerState.textOf(server.app, "identifier"))) {
            return Call.Reply.failure("Unknown application: " + identifier);
        }
        String version = call.text("applicationVersion");
        int code;
        if (compareVersions(version, ServerState.textOf(server.app, "minimumVersion")) < 0) {
            code = 2;
        } else if (compareVersions(version, ServerState.textOf(server.app, "latestVersion")) < 0) {
            code = 1;
        } else {
            code = 0;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("apiVersionResponse", code);
        answer.addProperty("downloadLink", code == 0 ? "" : ServerState.textOf(server.app, "downloadLink"));
        answer.addProperty("text", code == 0 ? "" : ServerState.textOf(server.app, "text"));
        return Call.Reply.json(answer);
    }

    /** Compares dotted versions part by part as numbers ("1.9" < "1.11"); "" counts as 0. */
    static int compareVersions(String a, String b) {
        String[] left = a.isEmpty() ? new String[0] : a.split("\\.");
        String[] right = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? parseOrZero(left[i]) : 0;
            int r = i < right.length ? parseOrZero(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static int parseOrZero(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonElement withMessage(boolean success, String message) {
        JsonObject object = new JsonObject();
        object.addProperty("success", success);
        object.addProperty("message", message);
        return object;
    }

    /** "installer@example.com" → "i*******@example.com". */
    private static String maskEmail(String email) {
        int at = email.indexOf('@');
        if (at <= 1) {
            return email;
        }
        return email.charAt(0) + "*".repeat(at - 1) + email.substring(at);
    }
}
