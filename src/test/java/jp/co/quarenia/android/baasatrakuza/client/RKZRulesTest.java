/*
 * Checks the BaaS client SDK's fixed rules without the app: how ApiParameterUtil turns search and
 * sort conditions into request parameters or rejects them, how RKZResponseStatus judges codes, how
 * RKZClient behaves before, during and after initialization against a local test server, and how
 * RKZTableData and CalendarUtil parse replies and times. The status test starts its own server and
 * stops it in finally. Its last call is made after that stop, so it sees a communication failure.
 * Every rejection is checked through assertRejected, which accepts either of two status codes.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import static jp.co.quarenia.android.baasatrakuza.BaasTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.BaasTestSupport;
import jp.co.quarenia.android.baasatrakuza.BaasTestSupport.Result;
import jp.co.quarenia.android.baasatrakuza.Define;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.util.ApiParameterUtil;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.BaasStandIn;

/** The rules the SDK's jobs rest on: parameter encoding, status codes, initialization, parsing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RKZRulesTest {

    /**
     * The client comes from getInstance, but its initialized state is read through the static
     * isInitialized, so the status test asserts that state right after each of its own initialize
     * calls.
     */
    private final RKZClient rkz = RKZClient.getInstance();

    @Test
    public void conditionsAndSortsAreEncodedOrRejected() throws Exception {
        Map<String, Object> search = ApiParameterUtil.getSearchConditionParams(Arrays.asList(
                new RKZSearchCondition("in", "code", Arrays.asList("0001", "0003")),
                new RKZSearchCondition("less_than_include", "start", Collections.singletonList("2024-01-01 10:00"))));
        assertEquals("0001,0003\u2200in", search.get("contents[search_condition][code]"));
        assertEquals("2024-01-01 10:00\u2200less_than_include", search.get("contents[search_condition][start]"));
        // A null condition list yields an empty map, not a rejection.
        assertTrue(ApiParameterUtil.getSearchConditionParams(null).isEmpty());

        // Sort conditions are numbered by list position from 1: sort_no comes first and gets "1",
        // code second gets "2". The first constructor argument is kept as sort_type.
        Map<String, Object> sort = ApiParameterUtil.getSortConditionParams(Arrays.asList(
                new RKZSortCondition("0002", "sort_no"), new RKZSortCondition("0001", "code")));
        assertEquals("1", sort.get("contents[order_condition][sort_no][sort_no]"));
        assertEquals("0002", sort.get("contents[order_condition][sort_no][sort_type]"));
        assertEquals("2", sort.get("contents[order_condition][code][sort_no]"));

        // Four inputs must be rejected: the operator "like", an empty column name, the sort type
        // "0003" and a null value list.
        assertRejected(() -> ApiParameterUtil.getSearchConditionParams(
                Collections.singletonList(new RKZSearchCondition("like", "code", Arrays.asList("1")))));
        assertRejected(() -> ApiParameterUtil.getSearchConditionParams(
                Collections.singletonList(new RKZSearchCondition("in", "", Arrays.asList("1")))));
        assertRejected(() -> ApiParameterUtil.getSortConditionParams(
                Collections.singletonList(new RKZSortCondition("0003", "code"))));
        assertRejected(() -> ApiParameterUtil.getSearchConditionParams(
                Collections.singletonList(new RKZSearchCondition("in", "code", null))));
    }

    @Test
    public void statusCodesAndInitialization() throws Exception {
        // 1001 counts as success and 9011 does not; a null status code reads back as the empty
        // string.
        assertTrue(new RKZResponseStatus("1001", "").isSuccess());
        assertFalse(new RKZResponseStatus("9011", "").isSuccess());
        assertEquals("", new RKZResponseStatus(null, "").getStatusCode());

        // The server is stopped in finally, so a failed assertion cannot leave it running for
        // later tests.
        BaasStandIn server = BaasTestSupport.startServer();
        try {
            // A key the server does not know calls back false with 9012 and leaves the client
            // uninitialized. A data call made in that state also answers 9012.
            Result bad = call(x -> rkz.initialize(org.robolectric.RuntimeEnvironment.getApplication(), "wrong-key", x::set));
            assertEquals(false, bad.value);
            assertEquals("9012", bad.code());
            assertFalse(RKZClient.isInitialized());
            assertEquals("9012", call(x -> rkz.getData("shop", "0001", x::set)).code());

            // Once initialized with the test tenant key, a missing record (code 9999) answers
            // 9011. A list search that matches nothing still succeeds, with an empty list.
            BaasTestSupport.initialize(Define.TEST_TENANT_KEY);
            assertTrue(RKZClient.isInitialized());
            assertEquals("9011", call(x -> rkz.getData("shop", "9999", x::set)).code());
            Result empty = call(x -> rkz.getDataList("shop",
                    Collections.singletonList(new RKZSearchCondition("in", "code", Arrays.asList("9999"))), null, x::set));
            assertTrue(empty.status.isSuccess());
            assertTrue(empty.<List<?>>get().isEmpty());
        } finally {
            server.stop();
        }
        // After server.stop the same request fails with RKZConnection.COMMUNICATION_ERROR_CODE
        // instead of a server status.
        assertEquals(RKZConnection.COMMUNICATION_ERROR_CODE, call(x -> rkz.getData("shop", "0001", x::set)).code());
    }

    @Test
    public void repliesParseWithTextAttributes() throws Exception {
        // Columns the model knows become typed fields: sort_no "2" becomes 2, and not_use_flg "0"
        // becomes false. Other columns land in attributes as text: the number 3 as "3", the array
        // as its JSON text. A known column such as code is not repeated there.
        List<BaseData> rows = new RKZTableData().getInstanceList(
                "{\"contents\":{\"data\":[{\"code\":\"0001\",\"sort_no\":\"2\",\"not_use_flg\":\"0\",\"floor\":3,\"tags\":[\"a\"]}]}}");
        RKZTableData row = (RKZTableData) rows.get(0);
        assertEquals(Integer.valueOf(2), row.getSortNo());
        assertFalse(row.isNotUseFlg());
        assertEquals("3", row.getAttributesValue("floor"));
        assertEquals("[\"a\"]", row.getAttributesValue("tags"));
        assertNull(row.getAttributesValue("code"));
        // A reply without contents.data is rejected with a status instead of giving an empty list.
        assertRejected(() -> new RKZTableData().getInstanceList("{\"status_code\":\"1001\"}"));

        // A minute-precision time parses and prints with ":00" seconds. Month 13 gives null rather
        // than rolling over, and a null calendar prints as null.
        Calendar minute = CalendarUtil.getCalendar("2024-04-01 10:30");
        assertEquals("2024-04-01 10:30:00", CalendarUtil.getSecondText(minute));
        assertNull(CalendarUtil.getCalendar("2024-13-01"));
        assertNull(CalendarUtil.getMinuteText(null));
    }

    /**
     * Lets a lambda throw RKZResponseStatus, which the parameter and parsing methods raise instead
     * of returning an error.
     */
    private interface Call {
        void run() throws RKZResponseStatus;
    }

    /**
     * Passes only if the call throws RKZResponseStatus with code 9020 or 5011. A normal return
     * fails with "accepted", and any other exception escapes the test.
     */
    private static void assertRejected(Call call) {
        try {
            call.run();
            fail("accepted");
        } catch (RKZResponseStatus status) {
            assertTrue(status.getStatusCode().equals("9020") || status.getStatusCode().equals("5011"));
        }
    }
}
