/*
 * Converts Joda LocalTime to and from JSON strings of hour and minute only. Null is written as
 * JSON null, and JSON null or an empty string is read as null. The static read offers the same
 * parsing for plain strings.
 */
package jp.co.quarenia.musenavi.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * LocalTimeをHH:mm形式でやり取りするタイプアダプター
 */
public class LocalTimeTypeAdapter extends TypeAdapter<LocalTime> {
    /**
     * Holds only hours and minutes. Writing drops any seconds, so 09:05:30 is sent as "09:05", and
     * input that contains seconds fails to parse.
     */
    private static DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm");

    @Override
    public void write(JsonWriter out, LocalTime value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.toString(formatter));
        }
    }

    @Override
    public LocalTime read(JsonReader in) throws IOException {
        LocalTime value = null;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
        } else {
            // A string that does not match HH:mm makes Joda throw IllegalArgumentException, which
            // reaches the caller.
            String date = in.nextString();
            if(!date.isEmpty()) {
                value = LocalTime.parse(date, formatter);
            }
        }
        return value;
    }

    /**
     * Expects a non-null string, since isEmpty is called on it before any parse.
     */
    public static LocalTime read(String date) {
        LocalTime value = null;
        if(!date.isEmpty()) {
            value = LocalTime.parse(date, formatter);
        }
        return value;
    }
}
