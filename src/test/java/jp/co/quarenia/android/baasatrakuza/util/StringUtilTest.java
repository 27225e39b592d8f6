/*
 * Pins StringUtil's text rules. The literal text "null" and "" count as empty while "0" does not.
 * parseBoolean is true only for "1", so "true" gives false, and it gives null for "null".
 * parseInteger gives null for "12a", and parseString turns parsed values back into the same text.
 */
package jp.co.quarenia.android.baasatrakuza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The text rules every BaaS flag and number read through: "null" is absent, only "1" is true. */
public class StringUtilTest {

    @Test
    public void nullTextCountsAsEmpty() {
        assertTrue(StringUtil.isEmpty("null"));
        assertTrue(StringUtil.isEmpty(""));
        assertFalse(StringUtil.isEmpty("0"));
    }

    @Test
    public void flagsAndNumbersRoundTrip() {
        assertTrue(StringUtil.parseBoolean("1"));
        assertFalse(StringUtil.parseBoolean("true"));
        assertNull(StringUtil.parseBoolean("null"));
        assertEquals("1", StringUtil.parseString(StringUtil.parseBoolean("1")));
        assertNull(StringUtil.parseInteger("12a"));
        assertEquals("42", StringUtil.parseString(StringUtil.parseInteger("42")));
    }
}
