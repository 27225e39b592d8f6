/*
 * Reads and writes the multi-language error message table through ORMLite, keyed by a String id,
 * and can also filter rows by a language code column. Each static synchronized method creates its
 * own DatabaseHelper, takes a Dao or connection source from it, runs one operation and closes the
 * helper in finally. Errors are logged under TAG and reported as null for queries or false for
 * writes, never thrown. Locking is on the MessageMultiLangDAO class, so these calls are serialized
 * with each other only, not with other DAO classes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.MessageMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * Only static methods are exposed; the private constructor below keeps the class from being
 * instantiated.
 */
public class MessageMultiLangDAO  {

    //ログタグ
    private static final String TAG = "MessageMultiLangDAO";

    private MessageMultiLangDAO() {
    }

    /**
     * エラーメッセージを返す
     *
     * @param context Context
     * @param code エラーメッセージコード
     * @return MessageMultiLangTable エラーメッセージオブジェクト
     */
    public synchronized static MessageMultiLangTable selectByCode(Context context , String code) {
        // Each call owns this helper from creation to the close in finally; nothing is shared
        // across calls except the class lock.
        DatabaseHelper helper = new DatabaseHelper(context);
        MessageMultiLangTable messageTable = null;
        try {
            Dao<MessageMultiLangTable, String> dao = helper.getDao(MessageMultiLangTable.class);
            //コードに一致するエラーメッセージ取得
            messageTable = dao.queryForId(code);

        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return null;
        } finally {
            //リソース開放
            helper.close();
        }
        return messageTable;
    }

    /**
     * エラーメッセージをすべて返す
     *
     * @param context Context
     * @return List エラーメッセージオブジェクト
     */
    public synchronized static List<MessageMultiLangTable> selectAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        List<MessageMultiLangTable> messageTableList = null;
        try {
            // Every row of every language comes back in one list; use selectByLang to limit the
            // result to one language.
            Dao<MessageMultiLangTable, String> dao = helper.getDao(MessageMultiLangTable.class);
            //全てのエラーメッセージ取得
            messageTableList = dao.queryForAll();
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return null;
        } finally {
            //リソース開放
            helper.close();
        }
        return messageTableList;
    }

    /**
     * エラーメッセージテーブル更新
     *
     * @param context Context
     * @param messageTable MessageMultiLangTable
     * @return boolean
     */
    public synchronized static boolean insertOrUpdate(Context context, MessageMultiLangTable messageTable) {
        DatabaseHelper helper = new DatabaseHelper(context);
        // false is returned only from the catch, so a true result means the write completed
        // without throwing.
        boolean isExecuted = true;
        try {
            Dao<MessageMultiLangTable, String> dao = helper.getDao(MessageMultiLangTable.class);
            //insert or update
            dao.createOrUpdate(messageTable);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }

    /**
     * エラーメッセージテーブル更新
     *
     * @param context Context
     * @param messageTableList List
     * @return boolean
     */
    public synchronized static boolean insertOrUpdate(Context context, List<MessageMultiLangTable> messageTableList) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            Dao<MessageMultiLangTable, String> dao = helper.getDao(MessageMultiLangTable.class);
            //insert or update
            for (MessageMultiLangTable messageTable : messageTableList) {
                dao.createOrUpdate(messageTable);
            }
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }

    /**
     * エラーメッセージテーブル削除
     *
     * @param context Context
     * @param code エラーメッセージコード
     * @return boolean
     */
    public synchronized static boolean delete(Context context , String code) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            Dao<MessageMultiLangTable, String> dao = helper.getDao(MessageMultiLangTable.class);
            // Deleting an id that is not present affects no rows and is still reported as true.
            dao.deleteById(code);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }

    /**
     * エラーメッセージテーブル全削除
     * @param context Context
     * @return boolean
     */
    public synchronized static boolean deleteAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            //テーブルの再作成（＝全削除）
            TableUtils.dropTable(helper.getConnectionSource(), MessageMultiLangTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(), MessageMultiLangTable.class);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }

    /**
     * エラーメッセージテーブル削除
     *
     * @param context Context
     * @param messageTable MessageMultiLangTable
     * @return boolean
     */
    public synchronized static boolean delete(Context context , MessageMultiLangTable messageTable) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            Dao<MessageMultiLangTable, String> dao = helper.getDao(MessageMultiLangTable.class);
            // Only the id of the passed object selects the row; a stale copy with old field values
            // still deletes the current row.
            dao.delete(messageTable);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }

    /**
     * エラーメッセージテーブル削除
     *
     * @param context Context
     * @param messageTableList List
     * @return boolean
     */
    public synchronized static boolean delete(Context context , List<MessageMultiLangTable> messageTableList) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            Dao<MessageMultiLangTable, String> dao = helper.getDao(MessageMultiLangTable.class);
            // Deletes by the ids of the listed objects in one call; an exception anywhere in that
            // call makes the method return false.
            dao.delete(messageTableList);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }


    /**
     * 指定した言語コードに紐づくエラーメッセージを取得する
     * @param context Context
     * @param lang_cd 言語コード
     * @return List エラーメッセージオブジェクト
     */
    public synchronized static List<MessageMultiLangTable> selectByLang(Context context, String lang_cd) {

        DatabaseHelper helper = new DatabaseHelper(context);
        List<MessageMultiLangTable> messageTableList = null;
        try {
            // The column name "multi_lang_code" must match a column of MessageMultiLangTable, or
            // building the query throws and null is returned.
            Dao<MessageMultiLangTable, String> dao = helper.getDao(MessageMultiLangTable.class);
            //言語コードに紐づくエラーメッセージを取得するクエリ
            QueryBuilder<MessageMultiLangTable, String> queryBuilder = dao.queryBuilder();
            // The prepared statement matches rows whose language column equals lang_cd; a language
            // with no rows gives an empty list, not null.
            PreparedQuery<MessageMultiLangTable> preparedQuery = queryBuilder.
                    where().eq("multi_lang_code", lang_cd).
                    prepare();
            //クエリ実行
            messageTableList = dao.query(preparedQuery);

        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return null;
        } finally {
            //リソース開放
            helper.close();
        }

        return messageTableList;
    }
}
