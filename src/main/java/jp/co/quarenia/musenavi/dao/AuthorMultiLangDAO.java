/*
 * Handles multilingual author rows in AuthorMultiLangTable through ORMLite, using the same
 * single-call pattern as the other DAOs. Each static synchronized method opens its own
 * DatabaseHelper, fetches a Dao keyed by String, runs one query or write, logs and absorbs
 * exceptions, and closes the helper in finally. Read methods return null on failure and writes
 * return false. Besides lookup by primary key and full scans, selectByLang filters rows by the
 * multi_lang_code column. Every method locks the AuthorMultiLangDAO class object, so two threads
 * calling into this class run one after the other.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.AuthorMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 著者多言語データを取り扱うＤＡＯ<br>
 * マルチスレッド動作可否: 可
 *
 */
public class AuthorMultiLangDAO {

     /** ログ出力用タグ。クラス名を設定する */
     private static final String TAG = "AuthorMultiLangDAO";

     /**
     * デフォルトコンストラクタのprivate指定。<br>
     * インスタンス化は自クラス以外から許可しない。
     */
     private AuthorMultiLangDAO(){
    	 // 何もしない
     };

     /**
      *　著者マスタから著者コードに該当するデータを１件返す。
      * <p>存在しない場合はnullが返る
      *
      * @param context コンテキスト
      * @param code    著者コード
      *
      */
     public static synchronized AuthorMultiLangTable selectByCode(
        Context context,
        String  code
    ) {
         // 接続
         DatabaseHelper helper = new DatabaseHelper(context);
         // Creating the helper before the try keeps it available to finally; a getDao failure is
         // handled by the same catch as the lookup.
         try {
               // 抽出対象のAuthorMultiLangTableテーブルのDaoを取得
               Dao<AuthorMultiLangTable, String> dao = helper.getDao(AuthorMultiLangTable.class);
               // 著者データを一件返す
               AuthorMultiLangTable value = dao.queryForId(code);
               return  value;

          } catch (Exception e) {
                 Log.e(TAG, "SQLエラー発生", e);
                 // This null looks the same to the caller as the null queryForId returns for an
                 // unknown code.
                 return null;
                 // エラーを呼び出し元へ返す
          } finally {
                 // 切断
                 helper.close();
          }
      }


      /**
       * 著者マスタから全データを返す。
       *
       * @param context コンテキスト
       */
      public static synchronized List<AuthorMultiLangTable> selectAll(
         Context context
     ) {
          // 接続
          DatabaseHelper helper = new DatabaseHelper(context);
          try {
                // テーブルのDAOを取得
                Dao<AuthorMultiLangTable, String> dao = helper.getDao(AuthorMultiLangTable.class);
                // 著者データを全件返す
                List<AuthorMultiLangTable> listAuthorTable = dao.queryForAll();
                // The list is fully read before finally runs close. An empty table yields an empty
                // list rather than null.
                return  listAuthorTable;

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
       *　著者マスタの該当データを作成または更新する。
       *
       * @param context コンテキスト
       * @param authorTable    著者Table
       */
      public static synchronized boolean insertOrUpdate(
            Context context,
            AuthorMultiLangTable authorTable
       ) {
            // 接続
          DatabaseHelper helper = new DatabaseHelper(context);
          try {
                // 著者テーブルのDAOを取得
                Dao<AuthorMultiLangTable, String> dao = helper.getDao(AuthorMultiLangTable.class);
                //　データがあれば更新、なければ作成
                dao.createOrUpdate(authorTable);
                // createOrUpdate looks up the entity's id and either updates the existing row or
                // inserts a new one.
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
       * 著者Tableデータを更新する
       *
       * @param context    コンテキスト
       * @param authorTableList    著者Tableリスト
       */
       public static synchronized boolean insertOrUpdate(
               Context context,
               List<AuthorMultiLangTable> authorTableList
       ) {

           // 接続
           DatabaseHelper helper = new DatabaseHelper(context);
           try {
                 // 著者テーブルのDAOを取得
                 Dao<AuthorMultiLangTable, String> dao = helper.getDao(AuthorMultiLangTable.class);

                 // リストからAuthorMultiLangTableデータをとりだし、更新していく
                 for (AuthorMultiLangTable authorTable : authorTableList) {
                 //　データがあれば更新、なければ作成
                        dao.createOrUpdate(authorTable);
                 }
                 // An empty list skips the loop and returns true. A null list throws
                 // NullPointerException at the for-each, which is caught, so false is returned.
                 // The writes are not wrapped in a transaction here, so an exception on one
                 // element leaves the earlier elements already submitted.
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
       * 著者Tableデータの削除
       *
      * @param context    コンテキスト
      * @param code       著者コード
       */
      public static synchronized boolean delete(
           Context context,
           String   code
      ) {
          // 接続
          DatabaseHelper helper = new DatabaseHelper(context);
          try {
               // 著者テーブルのDAOを取得
               Dao<AuthorMultiLangTable, String> dao = helper.getDao(AuthorMultiLangTable.class);
               // 削除
               dao.deleteById(code);
              // The row count from deleteById is discarded, so an unknown code still returns true.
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
     * 著者Tableデータの全削除 + 著者Tableのドロップ&create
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
           TableUtils.dropTable(helper.getConnectionSource(), AuthorMultiLangTable.class,true);
           // The drop above is called with ignoreErrors true, so errors such as a missing table do
           // not stop this create from rebuilding an empty table. If this create throws, the table
           // is already gone and false is returned.
           TableUtils.createTable(helper.getConnectionSource(), AuthorMultiLangTable.class);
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
     * 著者Tableデータの削除
     *
    * @param context    コンテキスト
    * @param authorTable       著者Table
     */
    public static synchronized boolean delete(
         Context context,
         AuthorMultiLangTable   authorTable
    ) {
        // 接続
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
             // 著者テーブルのDAOを取得
             Dao<AuthorMultiLangTable, String> dao = helper.getDao(AuthorMultiLangTable.class);
             // 削除
             dao.delete(authorTable);
            // The row is identified by the entity's id; how many rows were removed is not checked.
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
     * 著者Tableデータの削除
     *
     * @param context          コンテキスト
     * @param authorTableList  著者Tableリスト
     */
    public static synchronized boolean delete(
    	 Context context,
    	 List<AuthorMultiLangTable>   authorTableList
    ) {
        // 接続
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
             // 著者テーブルのDAOを取得
             Dao<AuthorMultiLangTable, String> dao = helper.getDao(AuthorMultiLangTable.class);
             // 削除
             dao.delete(authorTableList);
            // The list is passed in one call and rows are deleted by the ids of its elements; true
            // means only that nothing threw.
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
     *　著者マスタから言語に該当するデータを全件返す。
     * <p>エラー時はnullが返る
     *
     * @param context コンテキスト
     * @param lang_cd 言語コード
     *
     */
    public static synchronized List<AuthorMultiLangTable> selectByLang(
       Context context,
       String  lang_cd
   ) {
        // 接続
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
              // 抽出対象のAuthorMultiLangTableテーブルのDaoを取得
              Dao<AuthorMultiLangTable, String> dao = helper.getDao(AuthorMultiLangTable.class);

              QueryBuilder<AuthorMultiLangTable, String> queryBuilder = dao.queryBuilder();
              // ORMLite resolves "multi_lang_code" as a column name and compares it to lang_cd by
              // equality. For example, lang_cd "ja" selects every row whose multi_lang_code is
              // "ja". An unknown column name throws, which ends in the null return.
              queryBuilder.where()
                          .eq("multi_lang_code",lang_cd);

              PreparedQuery<AuthorMultiLangTable> prepare = queryBuilder.prepare();
              // dao.query runs the prepared statement and returns an empty list when no row
              // matches, so only an exception produces null.
              List<AuthorMultiLangTable> value  = dao.query(prepare);
              return  value;

         } catch (Exception e) {
                Log.e(TAG, "SQLエラー発生", e);
                return null;
                // エラーを呼び出し元へ返す
         } finally {
                // 切断
                helper.close();
         }
     }
}
