/*
 * Runs DownloadActivity end to end against the BaaS test server. The tests cover a full download
 * with its tables and files, the multi-language download, the button label and progress text, the
 * auto-download that asks by itself, the drawer entry that opens the screen, two failures and the
 * skip path. setUp starts the shared servers. A test that needs altered data stops the shared BaaS
 * server and starts another on the same entry URL, with one string of the data replaced; tearDown
 * then stops that one too. Results are read from the SQLite file opened read-only, through the
 * DAOs, and from preferences and started intents.
 */
package jp.co.quarenia.musenavi.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.SampleMuseum;
import jp.co.quarenia.musenavi.app.Musenavi;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import standin.BaasStandIn;
import standin.StandIns;

/** J5: the download screen fetches the sample museum from the BaaS stand-in into the local database. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    /**
     * Relative to the working directory; downloaded bytes are compared with these files.
     */
    private static final Path FILES = Paths.get("stubs/data/files/museum");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by useChangedData. tearDown stops it before StandIns.stop, so the replacement
     * server does not outlive the test.
     */
    private BaasStandIn changed;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    @After
    public void tearDown() {
        if (changed != null) {
            changed.stop();
        }
        StandIns.stop();
    }

    @Test
    public void downloadButtonStoresTheSampleMuseumAndStartsTheMainScreen() throws Exception {
        // SampleMuseum.install clicks the download button and answers the confirm dialog (message 0013).
        assertEquals(MainActivity.class.getName(), SampleMuseum.install().getComponent().getClassName());
        SQLiteDatabase db = openDatabase();
        // Lists the data tables, leaving out the *_multi_lang ones and the bookkeeping tables.
        // Exactly 21 must exist and each must have a row, so a table the download skips fails here
        // with its name.
        try (Cursor c = db.rawQuery("select name from sqlite_master where type = 'table' and name not like '%multi_lang'"
                + " and name not in ('played_exhibit', 'locale', 'android_metadata', 'sqlite_sequence')", null)) {
            assertEquals(21, c.getCount());
            while (c.moveToNext()) {
                assertTrue(c.getString(0) + " is empty", count(db, "select count(*) from `" + c.getString(0) + "`") > 0);
            }
        }
        // The facility row must have both its header image and its image stored.
        assertEquals(1, count(db, "select count(*) from facility where header_image is not null and image is not null"));
        db.close();
        // Through the DAO: the ja name, and image and voice bytes equal to the files served.
        ExhibitTable exhibit = ExhibitDAO.selectByCode(app, SampleMuseum.EXHIBIT_PLAIN);
        assertEquals("ひまわり", exhibit.getName());
        assertArrayEquals(Files.readAllBytes(FILES.resolve("exhibit-0001.png")), exhibit.getImage());
        assertArrayEquals(Files.readAllBytes(FILES.resolve("exhibit-0001.wav")), exhibit.getVoice_file(app));
    }

    @Test
    public void multiLanguageDownloadStoresBothLanguagesAndShowsTheChosenOne() throws Exception {
        SampleMuseum.install("en", true);
        SQLiteDatabase db = openDatabase();
        // With both languages downloaded, ja and en each have 4 exhibit rows (the expired exhibit
        // is not downloaded), and ja has 20 message rows.
        assertEquals(4, count(db, "select count(*) from exhibit_multi_lang where multi_lang_code = 'ja'"));
        assertEquals(4, count(db, "select count(*) from exhibit_multi_lang where multi_lang_code = 'en'"));
        assertEquals(20, count(db, "select count(*) from message_multi_lang where multi_lang_code = 'ja'"));
        db.close();
        // The DAO returns the chosen language, en: the English name and the English voice file.
        ExhibitTable exhibit = ExhibitDAO.selectByCode(app, SampleMuseum.EXHIBIT_PLAIN);
        assertEquals("Sunflowers", exhibit.getName());
        assertArrayEquals(Files.readAllBytes(FILES.resolve("exhibit-0001-en.wav")), exhibit.getVoice_file(app));
    }

    @Test
    public void screenShowsTheSizeAndTheProgressInPercent() {
        // registerUser stops before the download screen, so this test builds the screen itself.
        SampleMuseum.registerUser("ja", false);
        ActivityController<DownloadActivity> download = Robolectric.buildActivity(DownloadActivity.class).setup();
        Button button = download.get().findViewById(R.id.download_button);
        SampleMuseum.waitUntil(button::isEnabled);
        // total_file_size of the facility row, in MB
        assertEquals("ダウンロード開始（0.11MB）", button.getText().toString());
        // Starts the download, which then runs until the activity finishes.
        confirm(button);
        // The view is looked up before the activity finishes and read after, so the last progress
        // text remains visible.
        TextView progress = download.get().findViewById(R.id.download_text);
        SampleMuseum.waitUntil(() -> download.get().isFinishing());
        // The files add up to the facility's total (less the header image, which is not counted): 99 % and more show 100.
        assertEquals("100％", progress.getText().toString());
    }

    @Test
    public void newContentsAutoDownloadAsksOnceAndRecordsTheUpdateTime() {
        // The new-contents flag on the application, together with the from-main and auto-download
        // extras, makes the screen open the confirm dialog by itself with the download button
        // disabled.
        SampleMuseum.registerUser("ja", false);
        ((Musenavi) app).setBlNewContents(true);
        Intent intent = new Intent(app, DownloadActivity.class).putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true)
                .putExtra(Const.EXTRA_KEY_AUTO_DOWNLOAD, true);
        ActivityController<DownloadActivity> download = Robolectric.buildActivity(DownloadActivity.class, intent).setup();
        // no click: the confirm dialog (message 0013) comes by itself
        SampleMuseum.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(((Button) download.get().findViewById(R.id.download_button)).isEnabled());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the download, the downloaded flag is set, the content update time is stored and
        // the new-contents flag is cleared.
        SampleMuseum.waitUntil(() -> download.get().isFinishing());
        assertTrue(PreferenceUtil.getDownloadedFlg(app));
        assertEquals("2024-04-01 10:00:00", PreferenceUtil.getContentUpdateDateAndTime(app));
        assertFalse(((Musenavi) app).isBlNewContents());
    }

    @Test
    public void drawerCollectiveDownloadOpensTheScreenWithUpNavigation() {
        SampleMuseum.install();
        // install runs first so MainActivity has content. The drawer's collective download item
        // must start DownloadActivity with the from-main extra set to true.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.collective_download).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, false));
        main.finish();
    }

    @Test
    public void failingTableStopsTheChainWithTheAlert() throws Exception {
        // Renaming the map_overlay key in the data makes that table's step fail. The alert must
        // appear and no exhibits may be stored, so the chain stops at the failed table.
        useChangedData("\"map_overlay\": {", "\"map_overlay_gone\": {");
        runFailingDownload();
        assertTrue("the chain went on to the exhibits", ExhibitDAO.selectAllOrderBySortNum(app).isEmpty());
    }

    @Test
    public void failingExhibitFileStopsTheDownloadWithTheAlert() throws Exception {
        // Points exhibit 0003's image at a file that does not exist. After the alert, the test
        // idles the looper for 2 s of wall clock so the remaining exhibit downloads can end. It
        // then checks that nothing is marked downloaded and that no further screen was started.
        useChangedData("museum/exhibit-0003.png", "museum/missing.png");
        runFailingDownload();
        // the other exhibits finish, yet the download does not complete
        long end = System.currentTimeMillis() + 2000;
        SampleMuseum.waitUntil(() -> System.currentTimeMillis() > end);
        assertFalse(PreferenceUtil.getDownloadedFlg(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void skipInstallsThePresetDatabase() {
        // Skip also asks for confirmation. It then sets both the skip and the downloaded flags,
        // opens MainActivity and leaves the preset database with 4 exhibits.
        SampleMuseum.registerUser("ja", false);
        ActivityController<DownloadActivity> download = Robolectric.buildActivity(DownloadActivity.class).setup();
        Button skip = download.get().findViewById(R.id.download_skip_button);
        SampleMuseum.waitUntil(skip::isEnabled);
        confirm(skip);
        SampleMuseum.waitUntil(() -> download.get().isFinishing());
        assertTrue(PreferenceUtil.getDownloadSkipFlg(app));
        assertTrue(PreferenceUtil.getDownloadedFlg(app));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, ExhibitDAO.selectAllOrderBySortNum(app).size());
    }

    /** Clicks the button and answers its confirm dialog OK. */
    private static void confirm(Button button) {
        // The dialog appears only once the looper has handled the click, so the test waits for a
        // showing AlertDialog before pressing its positive button.
        button.performClick();
        SampleMuseum.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The BaaS stand-in with the sample data changed in one place. */
    private void useChangedData(String from, String to) throws Exception {
        // Writes the data with every occurrence of from replaced into a temp file deleted on JVM
        // exit. The shared server is stopped first, so the new one can serve the same
        // R.string.rkz_entry_url.
        Path data = Files.createTempFile("baas", ".json");
        data.toFile().deleteOnExit();
        String text = new String(Files.readAllBytes(BaasStandIn.DATA_FILE), StandardCharsets.UTF_8);
        Files.write(data, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        StandIns.baas().stop();
        changed = BaasStandIn.start(app.getString(R.string.rkz_entry_url), data);
    }

    /** A download that ends in the connection alert, with nothing marked as downloaded. */
    private void runFailingDownload() {
        // The failed download must finish the activity, start AlertActivity with MSG_004 as its
        // message and leave the downloaded flag false.
        SampleMuseum.registerUser("ja", false);
        ActivityController<DownloadActivity> download = Robolectric.buildActivity(DownloadActivity.class).setup();
        Button button = download.get().findViewById(R.id.download_button);
        SampleMuseum.waitUntil(button::isEnabled);
        confirm(button);
        SampleMuseum.waitUntil(() -> download.get().isFinishing());
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(app.getString(R.string.MSG_004), alert.getStringExtra(AlertActivity.MESSAGE));
        assertFalse(PreferenceUtil.getDownloadedFlg(app));
    }

    /**
     * Opens the app's database file read-only by path, beside the app's own connection; the caller
     * closes it.
     */
    private SQLiteDatabase openDatabase() {
        return SQLiteDatabase.openDatabase(app.getDatabasePath(Const.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Returns the first column of the first row, so the query must produce a row, as count(*)
     * does.
     */
    private static long count(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }
}
