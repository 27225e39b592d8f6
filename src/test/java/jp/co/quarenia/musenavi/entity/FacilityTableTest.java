/*
 * Parses a one-row JSON payload with RKZTableData and checks how FacilityTable and
 * FacilityMultiLangTable turn its attributes into typed getters. Numbers may arrive as text or as
 * JSON numbers, and both must parse. A non-numeric, absent or null value must come back as null,
 * not throw. Plain strings pass through unchanged.
 */
package jp.co.quarenia.musenavi.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

/** A facility record from the BaaS: attributes named as the fields, numbers sent as text. */
public class FacilityTableTest {

    private static RKZTableData record(String attributes) throws Exception {
        // Code and name are fixed here. The caller's text is spliced in after a comma, so it must
        // be comma-separated pairs with no trailing comma.
        String json = "{\"contents\":{\"data\":[{\"code\":\"F001\",\"name\":\"Museum\"," + attributes + "}]}}";
        return (RKZTableData) new RKZTableData().getInstanceList(json).get(0);
    }

    @Test
    public void numbersParseAndBadOrMissingOnesBecomeNull() throws Exception {
        FacilityTable table = new FacilityTable(record(
                "\"google_map_scale\":\"16\",\"voice_protect_cancel_time\":5,\"total_file_size\":\"12.5\","
                        + "\"exhibit_list_type\":\"grid\",\"zip_code\":\"1000001\",\"work_beacon_type\":\"iBeacon\","
                        + "\"facility_voice_file_url\":\"http://127.0.0.1/a.mp3\""));
        assertEquals("F001", table.getCode());
        assertEquals("Museum", table.getName());
        // "16" sent as text and 5 sent as a JSON number both come back as Integer, so either form
        // is accepted.
        assertEquals(Integer.valueOf(16), table.getGoogle_map_scale());
        assertEquals(Integer.valueOf(5), table.getVoice_protect_cancel_time());
        assertEquals(Double.valueOf(12.5), table.getTotal_file_size());
        // "grid" cannot parse as a number and comes back null, and the never-sent auto-play flag
        // is null as well.
        assertNull(table.getExhibit_list_type());
        assertNull(table.getAudio_auto_play_flg());
        assertEquals("1000001", table.getZip_code());
        assertEquals("iBeacon", table.getWork_beacon_type());
        assertEquals("http://127.0.0.1/a.mp3", table.getFacility_voice_file_url());
    }

    @Test
    public void missingFileSizeIsNullNotAnError() throws Exception {
        FacilityMultiLangTable table = new FacilityMultiLangTable("en", record("\"total_file_size\":null"));
        assertNull(table.getTotal_file_size());
        // The multi-language wrapper still exposes the underlying FacilityTable with the same
        // code.
        assertEquals("F001", table.getFacilityTable().getCode());
    }
}
