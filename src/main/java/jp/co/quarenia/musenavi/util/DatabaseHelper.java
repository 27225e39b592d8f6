/*
 * Opens the app's local SQLite database through ORMLite and can replace its file with a preset
 * copy shipped in the assets. On a new database, onCreate builds one table per entity class from
 * that class's ORMLite mapping, and most content tables come with a matching MultiLang table.
 * SetPresetDatabase overwrites the database file on disk byte for byte and reports success as a
 * boolean instead of throwing. The Context given to the constructor is kept for the asset and path
 * lookups that this copy needs.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

import jp.co.quarenia.musenavi.entity.AuthorMultiLangTable;
import jp.co.quarenia.musenavi.entity.AuthorTable;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.entity.CategoryMultiLangTable;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitMultiLangTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.ExpirationDateTable;
import jp.co.quarenia.musenavi.entity.FacilityMultiLangTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.GroupMultiLangTable;
import jp.co.quarenia.musenavi.entity.GroupSpotTable;
import jp.co.quarenia.musenavi.entity.GroupTable;
import jp.co.quarenia.musenavi.entity.LocalMapMultiLangTable;
import jp.co.quarenia.musenavi.entity.LocalMapTable;
import jp.co.quarenia.musenavi.entity.LocaleTable;
import jp.co.quarenia.musenavi.entity.MapOverlayMultiLangTable;
import jp.co.quarenia.musenavi.entity.MapOverlayTable;
import jp.co.quarenia.musenavi.entity.MessageMultiLangTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.entity.PositionMultiLangTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.RouteMultiLangTable;
import jp.co.quarenia.musenavi.entity.RouteSpotTable;
import jp.co.quarenia.musenavi.entity.RouteTable;
import jp.co.quarenia.musenavi.entity.SpotMultiLangTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.entity.TheaterContentsMultiLangTable;
import jp.co.quarenia.musenavi.entity.TheaterContentsTable;
import jp.co.quarenia.musenavi.entity.TheaterMultiLangTable;
import jp.co.quarenia.musenavi.entity.TheaterScheduleMultiLangTable;
import jp.co.quarenia.musenavi.entity.TheaterScheduleTable;
import jp.co.quarenia.musenavi.entity.TheaterTable;
import jp.co.quarenia.musenavi.entity.ThemeMultiLangTable;
import jp.co.quarenia.musenavi.entity.ThemeTable;
import jp.co.quarenia.musenavi.entity.VoiceCommandMultiLangTable;
import jp.co.quarenia.musenavi.entity.VoiceCommandTable;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Name of the asset that is read. The copy target is taken from Const.DATABASE_NAME, not from
	 * this field.
	 */
	private static final String PRESET_DB_FILE_NAME = "musenavi.db";
	/**
	 * Passed to the open helper, which compares it with the version stored in the file to decide
	 * whether to call onCreate or onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;
	private Context context;

	/**
	 * A null cursor factory gives SQLite's default cursors.
	 */
	public DatabaseHelper(Context ctx) {
		super(ctx, Const.DATABASE_NAME, null, DATABASE_VERSION);
		context = ctx;
	}

	/**
	 * プリセットDBをコピーする
	 * 
	 * @return コピーに成功した場合true
	 */
	public synchronized boolean SetPresetDatabase() {
		// Stays false unless every step up to the closes inside the try finishes. Any exception,
		// such as a missing asset or a write error, is swallowed and leaves it false.
		boolean isCopy = false;
		InputStream in = null;
		OutputStream out = null;

		// Opening the FileOutputStream truncates any existing database file, so a failure after
		// that point leaves a partial file behind while the method returns false.
		try {
			// プリセットDBをAssetsから取得
			in = context.getAssets().open(PRESET_DB_FILE_NAME);

			// /data/data/パッケージ名/databases/に保存
			out = new FileOutputStream(
					context.getDatabasePath(Const.DATABASE_NAME));

			// データ転送
			byte[] buffer = new byte[4096];
			// read returns the number of bytes it filled, at most 4096, or -1 at the end. Writing
			// only len bytes keeps a short read from writing stale buffer bytes. For example, a
			// 10,000-byte asset could be read as 4096, 4096 and 1808 bytes, then -1.
			int len;
			while (-1 != (len = in.read(buffer))) {
				out.write(buffer, 0, len);
			}
			out.flush();
			out.close();
			in.close();

			isCopy = true;
		} catch (Exception e) {
		} finally {
			// Closes whatever was opened when an exception skipped the closes in the try. Each
			// close has its own try, so a failure closing out still lets in be closed.
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
		return isCopy;
	}

	/**
	 * SQLiteOpenHelper calls this when the file's stored version is 0, as for a newly made file.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource) {
		// All tables share one try. If one createTable throws, the exception ends the creation
		// unfinished, so the database is created again on the next open.
		try {
			// createTable issues a plain CREATE TABLE, so running it against a file that already
			// has any of these tables throws.
			TableUtils.createTable(connectionSource, AuthorTable.class);
			TableUtils
					.createTable(connectionSource, AuthorMultiLangTable.class);
			TableUtils.createTable(connectionSource, BeaconTable.class);
			TableUtils.createTable(connectionSource,
					CategoryExhibitTable.class);
			TableUtils.createTable(connectionSource,
					CategoryMultiLangTable.class);
			TableUtils.createTable(connectionSource, CategoryTable.class);
			TableUtils.createTable(connectionSource, ExhibitTable.class);
			TableUtils.createTable(connectionSource,
					ExhibitMultiLangTable.class);
			TableUtils.createTable(connectionSource, ExpirationDateTable.class);
			TableUtils.createTable(connectionSource,
					FacilityMultiLangTable.class);
			TableUtils.createTable(connectionSource, FacilityTable.class);
			TableUtils.createTable(connectionSource, GroupMultiLangTable.class);
			TableUtils.createTable(connectionSource, GroupSpotTable.class);
			TableUtils.createTable(connectionSource, GroupTable.class);
			TableUtils.createTable(connectionSource, LocalMapTable.class);
			TableUtils.createTable(connectionSource,
					LocalMapMultiLangTable.class);
			TableUtils.createTable(connectionSource,
					MessageMultiLangTable.class);
			TableUtils.createTable(connectionSource, MessageTable.class);
			TableUtils.createTable(connectionSource,
					PositionMultiLangTable.class);
			TableUtils.createTable(connectionSource, PositionTable.class);
			TableUtils.createTable(connectionSource, SpotMultiLangTable.class);
			TableUtils.createTable(connectionSource, SpotTable.class);
			TableUtils.createTable(connectionSource, ThemeMultiLangTable.class);
			TableUtils.createTable(connectionSource, ThemeTable.class);
			// Const lists no BAAS_TABLE_ name for LocaleTable or PlayedExhibitTable, unlike most
			// classes created here.
			TableUtils.createTable(connectionSource, LocaleTable.class);
			TableUtils.createTable(connectionSource,
					MapOverlayMultiLangTable.class);
			TableUtils.createTable(connectionSource, MapOverlayTable.class);
			TableUtils
					.createTable(connectionSource, PlayedExhibitTable.class);
			TableUtils.createTable(connectionSource,
					VoiceCommandMultiLangTable.class);
			TableUtils.createTable(connectionSource, VoiceCommandTable.class);
			TableUtils.createTable(connectionSource, RouteTable.class);
			TableUtils.createTable(connectionSource, RouteMultiLangTable.class);
			TableUtils.createTable(connectionSource, RouteSpotTable.class);
			TableUtils.createTable(connectionSource, TheaterTable.class);
			TableUtils.createTable(connectionSource, TheaterMultiLangTable.class);
			TableUtils.createTable(connectionSource, TheaterContentsTable.class);
			TableUtils.createTable(connectionSource, TheaterContentsMultiLangTable.class);
			TableUtils.createTable(connectionSource, TheaterScheduleTable.class);
			TableUtils.createTable(connectionSource, TheaterScheduleMultiLangTable.class);
		} catch (SQLException e) {
			// onCreate overrides a method that declares no checked exceptions, so the SQLException
			// is rethrown unchecked and leaves the database open call.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource, int i, int i2) {
	}
}
