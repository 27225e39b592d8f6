/*
 * Converts Joda LocalDateTime to and from JSON strings in the pattern year/month/day
 * hour:minute:second.millis. A null value is written as JSON null, and both JSON null and an empty
 * string read back as null. The static read applies the same rules to a plain string outside Gson.
 */
package jp.co.quarenia.musenavi.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * LocalDateTimeをyyyy/MM/dd HH:mm:ss.SSS形式でやり取りするタイプアダプター
 */
public class LocalDateTimeTypeAdapter extends TypeAdapter<LocalDateTime> {
    /**
     * Joda formatters are immutable, so one static instance serves every call.
     */
    private static DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy/MM/dd HH:mm:ss.SSS");

    @Override
    public void write(JsonWriter out, LocalDateTime value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.toString(formatter));
        }
    }

    @Override
    public LocalDateTime read(JsonReader in) throws IOException {
        LocalDateTime value = null;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
        } else {
            // A text that does not fit the pattern makes Joda throw IllegalArgumentException, and
            // the exception is not caught.
            String date = in.nextString();
            if(!date.isEmpty()) {
                value = LocalDateTime.parse(date, formatter);
            }
        }
        return value;
    }

    /**
     * The input must be non-null, since isEmpty is called on it directly.
     */
    public static LocalDateTime read(String  date) {
        LocalDateTime value = null;
        if(!date.isEmpty()) {
            value = LocalDateTime.parse(date, formatter);
        }
        return value;
    }

}
