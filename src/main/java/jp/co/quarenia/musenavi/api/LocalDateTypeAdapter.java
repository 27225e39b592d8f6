/*
 * Converts Joda LocalDate to and from JSON strings in year/month/day form, writing null as JSON
 * null and reading JSON null or an empty string as null. A static read handles plain strings the
 * same way. Before parsing, the day 31 of month 06, which does not exist, is moved to the first
 * day of month 07.
 */
package jp.co.quarenia.musenavi.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * LocalDateをyyyy/MM/dd形式でやり取りするタイプアダプター
 */
public class LocalDateTypeAdapter extends TypeAdapter<LocalDate> {
    /**
     * A shared immutable formatter, used for both writing and parsing.
     */
    private static DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy/MM/dd");

    @Override
    public void write(JsonWriter out, LocalDate value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.toString(formatter));
        }
    }

    @Override
    public LocalDate read(JsonReader in) throws IOException {
        LocalDate value = null;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
        } else {
            String date = in.nextString();
            if(!date.isEmpty()) {
                // Joda would reject June 31 as invalid. The substring replace turns "…/06/31" into
                // "…/07/01" so that the parse succeeds.
                date = date.replace("06/31","07/01");
                value = LocalDate.parse(date, formatter);
            }
        }
        return value;
    }

    /**
     * Must receive a non-null string. It applies the same June 31 remapping as the Gson path.
     */
    public static LocalDate read(String  date) {
        LocalDate value = null;
        if(!date.isEmpty()) {
            date = date.replace("06/31","07/01");
            value = LocalDate.parse(date, formatter);
        }
        return value;
    }

}
