/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the Gson
 * reader of the server's dates. */
package com.zendeto.androidlelibrary.date;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a server date into a Date. Accepted forms: epoch milliseconds (number or digits),
 * "/Date(1700000000000)/" (optionally with a "+hhmm" zone, which does not change the instant),
 * "yyyyMMddHHmmssSSS" (UTC) and ISO "yyyy-MM-ddTHH:mm:ss[.SSS][Z|±hh:mm]" (UTC when no zone).
 * JSON null and "" give null.
 */
public class CustomDateDeserializer implements JsonDeserializer<Date> {

    private static final Pattern WCF_DATE = Pattern.compile("^/Date\\((-?\\d+)([+-]\\d{4})?\\)/$");
    private static final Pattern COMPACT_DATE = Pattern.compile("^\\d{17}$");
    private static final Pattern ISO_DATE = Pattern.compile(
            "^(\\d{4}-\\d{2}-\\d{2})[T ](\\d{2}:\\d{2}:\\d{2})(\\.\\d{1,7})?(Z|[+-]\\d{2}:?\\d{2})?$");

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        String text = json.getAsString().trim();
        if (text.isEmpty()) {
            return null;
        }
        Matcher wcf = WCF_DATE.matcher(text);
        if (wcf.matches()) {
            return new Date(Long.parseLong(wcf.group(1)));
        }
        if (COMPACT_DATE.matcher(text).matches()) {
            return parse("yyyyMMddHHmmssSSS", text, "UTC");
        }
        if (text.matches("^-?\\d+$")) {
            return new Date(Long.parseLong(text));
        }
        Matcher iso = ISO_DATE.matcher(text);
        if (iso.matches()) {
            String millis = iso.group(3) == null ? ".000" : (iso.group(3) + "000").substring(0, 4);
            String zone = iso.group(4);
            String zoneId = zone == null || "Z".equals(zone) ? "UTC" : "GMT" + (zone.contains(":") ? zone : zone.substring(0, 3) + ":" + zone.substring(3));
            return parse("yyyy-MM-dd HH:mm:ss.SSS", iso.group(1) + " " + iso.group(2) + millis, zoneId);
        }
        throw new JsonParseException("Unknown date: " + text);
    }

    private static Date parse(String pattern, String text, String zoneId) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(zoneId));
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new JsonParseException("Unreadable date: " + text, e);
        }
    }
}
