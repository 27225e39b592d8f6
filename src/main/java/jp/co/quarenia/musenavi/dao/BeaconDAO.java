/*
 * Stores and reads beacon rows in BeaconTable through ORMLite, keyed by a String code that the
 * Javadoc calls the UUID. Each static synchronized method builds a new DatabaseHelper, gets the
 * Dao, and performs one read, write, delete or count. It logs any exception under the BeaconDAO
 * tag instead of throwing and closes the helper in finally. Reads and selectCount report failure
 * with null; writes and deletes report it with false. The class lock makes calls to this DAO run
 * one at a time, without blocking other DAO classes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * ビーコンデータを取り扱うＤＡＯ<br>
 */
public class BeaconDAO {

    /** ログ出力用タグ。クラス名を設定する */
    private static final String TAG = "BeaconDAO";

    /**
     * デフォルトコンストラクタのprivate指定。<br>
     * インスタンス化は自クラス以外から許可しない。
     */
    private BeaconDAO(){
        // なにもしない
    };


    /**
     *　ビーコンマスタからコードに該当するデータを１件返す。<br>
     * <p>存在しない場合はnullが返る
     *
     * @param context   コンテキスト
     * @param code   　UUID
     */
    public static synchronized BeaconTable selectByCode(
            Context context,
            String  code
    ) {
        // 接続
        DatabaseHelper helper = new DatabaseHelper(context);
        // The helper is built outside the try so finally always has it to close; getDao errors
        // fall into the same catch as the lookup.
        try {
            // 抽出対象のテーブルのDaoを取得
            Dao<BeaconTable, String> dao = helper.getDao(BeaconTable.class);
            // ビーコンデータを一件返す
            BeaconTable value = dao.queryForId(code);
            return  value;

        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            // A code with no row and a failed lookup both return null.
            return null;
            // エラーを呼び出し元へ返す
        } finally {
            // 切断
            helper.close();
        }
    }


    /**
     * ビーコンマスタから全データを返す。
     *
     * @param context  コンテキスト
     */
    public static synchronized List<BeaconTable> selectAll(
            Context context
    ) {
        // 接続
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // テーブルのDAOを取得
            Dao<BeaconTable, String> dao = helper.getDao(BeaconTable.class);
            // ビーコンデータを全件返す
            List<BeaconTable> listCategoryTable = dao.queryForAll();
            // queryForAll loads every row into the list before the helper is closed; an empty
            // table returns an empty list.
            return  listCategoryTable;

        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
            // エラーを呼び出し元へ返す
        } finally {
            // 切断
            helper.close();
        }
    }


    /**
     * ビーコンマスタから該当データを更新する。<br>
     *
     * @param context    コンテキスト
     * @param beaconTable    ビーコンTable
     */
    public static synchronized boolean insertOrUpdate(
            Context context,
            BeaconTable beaconTable
    ) {
        // 接続
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // ビーコンテーブルのDAOを取得
            Dao<BeaconTable, String> dao = helper.getDao(BeaconTable.class);
            //　データがあれば更新、なければ作成
            dao.createOrUpdate(beaconTable);
            // createOrUpdate updates the row whose id matches the entity and inserts a row when
            // none does.
            return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
            // エラーを呼び出し元へ返す
        } finally {
            // 切断
            helper.close();
        }
    }


    /**
     * ビーコンマスタから該当データを更新する。<br>
     *
     * @param context    コンテキスト
     * @param beaconTableList    ビーコンTableリスト
     */
    public static synchronized boolean insertOrUpdate(
            Context context,
            List<BeaconTable> beaconTableList
    ) {

        // 接続
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // ビーコンテーブルのDAOを取得
            Dao<BeaconTable, String> dao = helper.getDao(BeaconTable.class);

            // リストからBeaconTableデータをとりだし、更新していく
            for (BeaconTable beaconTable : beaconTableList) {
                //　データがあれば更新、なければ作成
                dao.createOrUpdate(beaconTable);
            }
            // An empty list returns true without writing anything. A null list fails at the
            // for-each and returns false. Elements written before a failing one are not undone by
            // this method.
            return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
            // エラーを呼び出し元へ返す
        } finally {
            // 切断
            helper.close();
        }
    }



    /**
     * ビーコンマスタから該当データを削除する。<br>
     *
     * @param context    コンテキスト
     * @param code        UUID
     */
    public static synchronized boolean delete(
            Context context,
            String   code
    ) {
        // 接続
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // ビーコンテーブルのDAOを取得
            Dao<BeaconTable, String> dao = helper.getDao(BeaconTable.class);
            // 削除
            dao.deleteById(code);
            // The number of deleted rows is ignored, so a code with no row still returns true.
            return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
            // エラーを呼び出し元へ返す
        } finally {
            // 切断
            helper.close();
        }
    }



    /**
     * ビーコンマスタからレコードをすべて削除する。
     * 本メソッドは、ドロップアンドクリエイトを行うため、<br>
     * 理由なく使用しないこと。
     *
     * @param context コンテキスト
     */
    public static synchronized boolean deleteAll(
            Context context
    ) {
        // 接続
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // テーブルのドロップ＆クリエイトは、Daoではできないのがつらい
            // TableUtilsでDropとCreateを行うため、ヘルパーからConnectionSourceを取得
            TableUtils.dropTable(helper.getConnectionSource(), BeaconTable.class,true);
            // dropTable was called with ignoreErrors true, so a missing table does not block this
            // create, which builds an empty table from the BeaconTable mapping. If this create
            // throws, the table has already been dropped and false comes back.
            TableUtils.createTable(helper.getConnectionSource(), BeaconTable.class);
            return true;
        } catch (Exception e) {
            // ろぐ出力
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            // クローズ
            helper.close();
        }
    }


    /**
     * ビーコンマスタから該当データを削除する。<br>
     *
     * @param context    コンテキスト
     * @param beaconTable    ビーコンTable
     */
    public static synchronized boolean delete(
            Context context,
            BeaconTable   beaconTable
    ) {
        // 接続
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // ビーコンテーブルのDAOを取得
            Dao<BeaconTable, String> dao = helper.getDao(BeaconTable.class);
            // 削除
            dao.delete(beaconTable);
            // The row is matched through the entity's id; no check is made on how many rows were
            // deleted.
            return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
            // エラーを呼び出し元へ返す
        } finally {
            // 切断
            helper.close();
        }
    }

    /**
     * ビーコンマスタから該当データを削除する。<br>
     *
     * @param context          コンテキスト
     * @param beaconTableList  ビーコンTableリスト
     */
    public static synchronized boolean delete(
            Context context,
            List<BeaconTable>   beaconTableList
    ) {
        // 接続
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // ビーコンテーブルのDAOを取得
            Dao<BeaconTable, String> dao = helper.getDao(BeaconTable.class);
            // 削除
            dao.delete(beaconTableList);
            // The list is deleted by its elements' ids in one Dao call; true only means no
            // exception occurred.
            return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
            // エラーを呼び出し元へ返す
        } finally {
            // 切断
            helper.close();
        }
    }

    /**
     * ビーコンマスタのレコード数を取得する。
     *
     * @param context コンテキスト
     */
    public static synchronized Long  selectCount(
            Context context
    ){
        // 接続
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // テーブルのDAOを取得
            Dao<BeaconTable, String> dao = helper.getDao(BeaconTable.class);

            // クエリービルダーを取得
            QueryBuilder<BeaconTable, String> qb  = dao.queryBuilder();
            // setCountOf(true) turns the built query into a row COUNT instead of a column select,
            // which ORMLite needs before the prepared query can be passed to countOf.
            qb.setCountOf(true);

            // DAO経由でデータベース接続に対し実行して、カウントの値を得る
            Long count= dao.countOf(qb.prepare());

            // The long from countOf is boxed into Long. An empty table gives 0, and null comes
            // only from the catch.
            return count;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
            // エラーを呼び出し元へ返す
        } finally {
            // クローズ
            helper.close();
        }
    }
}
