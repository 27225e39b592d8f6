package jp.co.quarenia.musenavi.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.musenavi.SampleMuseum;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.util.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandIns;

/** J5: the download screen fetches the sample museum from the BaaS stand-in into the local database. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void downloadButtonStoresTheSampleMuseumAndStartsTheMainScreen() throws Exception {
        // SampleMuseum.install clicks the download button and answers the confirm dialog (message 0013).
        assertEquals(MainActivity.class.getName(), SampleMuseum.install().getComponent().getClassName());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(Const.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            for (String table : tables(db)) {
                long rows = count(db, "select count(*) from `" + table + "`");
                assertTrue(table + " is empty", rows > 0 || table.endsWith("_multi_lang") || table.equals("played_exhibit")
                        || table.equals("locale") || table.startsWith("sqlite_") || table.equals("android_metadata"));
            }
            assertEquals(4, count(db, "select count(*) from exhibit"));
            assertEquals(1, count(db, "select count(*) from facility where header_image is not null and image is not null"));
        } finally {
            db.close();
        }
        ExhibitTable exhibit = ExhibitDAO.selectByCode(app, SampleMuseum.EXHIBIT_PLAIN);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/museum/exhibit-0001.png")), exhibit.getImage());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/museum/exhibit-0001.wav")), exhibit.getVoice_file(app));
        assertNull("expired exhibit downloaded", ExhibitDAO.selectByCode(app, SampleMuseum.EXHIBIT_EXPIRED));
    }

    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("select name from sqlite_master where type = 'table'", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        assertEquals(41, names.size());
        return names;
    }

    private static long count(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }
}
