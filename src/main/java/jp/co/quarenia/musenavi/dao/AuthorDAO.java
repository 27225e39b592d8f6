/*
 * Reads and writes author rows in AuthorTable, keyed by a String code, through ORMLite. Every
 * static method follows one pattern: it opens a fresh DatabaseHelper, gets the Dao for
 * AuthorTable, runs one operation, logs and swallows any exception, and closes the helper in
 * finally. Reads return null on failure and writes return false, so no exception reaches the
 * caller. The methods are static synchronized, so they lock on the AuthorDAO class object and run
 * one at a time within this class, while other DAO classes hold their own locks.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.AuthorTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 著者データを取り扱うＤＡＯ<br>
 * マルチスレッド動作可否: 可
 *
 */
public class AuthorDAO {

     /** ログ出力用タグ。クラス名を設定する */
     private static final String TAG = "AuthorDAO";

     /**
     * デフォルトコンストラクタのprivate指定。<br>
     * インスタンス化は自クラス以外から許可しない。
     */
     private AuthorDAO(){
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
     public static synchronized AuthorTable selectByCode(
        Context context,
        String  code
    ) {
         // 接続
         DatabaseHelper helper = new DatabaseHelper(context);
         // The helper is created before the try so finally always has it to close; the try covers
         // getDao as well as the query, so a failure to build the Dao also ends in the null
         // return.
         try {
               // 抽出対象のAuthorTableテーブルのDaoを取得
               Dao<AuthorTable, String> dao = helper.getDao(AuthorTable.class);
               // 著者データを一件返す
               AuthorTable value = dao.queryForId(code);
               return  value;

          } catch (Exception e) {
                 Log.e(TAG, "SQLエラー発生", e);
                 // queryForId also gives null when no row has this code, so a null result means
                 // either "not found" or "error" and callers cannot tell which.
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
      public static synchronized List<AuthorTable> selectAll(
         Context context
     ) {
          // 接続
          DatabaseHelper helper = new DatabaseHelper(context);
          try {
                // テーブルのDAOを取得
                Dao<AuthorTable, String> dao = helper.getDao(AuthorTable.class);
                // 著者データを全件返す
                List<AuthorTable> listAuthorTable = dao.queryForAll();
                // queryForAll reads every row into the list before finally closes the helper; an
                // empty table gives an empty list, so null here means only that the query failed.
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
            AuthorTable authorTable
       ) {
            // 接続
          DatabaseHelper helper = new DatabaseHelper(context);
          try {
                // 著者テーブルのDAOを取得
                Dao<AuthorTable, String> dao = helper.getDao(AuthorTable.class);
                //　データがあれば更新、なければ作成
                dao.createOrUpdate(authorTable);
                // createOrUpdate checks whether the entity's id already exists, then updates that
                // row or inserts a new one.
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
               List<AuthorTable> authorTableList
       ) {

           // 接続
           DatabaseHelper helper = new DatabaseHelper(context);
           try {
                 // 著者テーブルのDAOを取得
                 Dao<AuthorTable, String> dao = helper.getDao(AuthorTable.class);

                 // リストからAuthorTableデータをとりだし、更新していく
                 for (AuthorTable authorTable : authorTableList) {
                 //　データがあれば更新、なければ作成
                        dao.createOrUpdate(authorTable);
                 }
                 // An empty list skips the loop and still returns true. A null list throws
                 // NullPointerException at the for-each, which the catch turns into false. No
                 // transaction is opened here, so when one element throws, the elements before it
                 // have already been sent to the database by the time false is returned.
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
               Dao<AuthorTable, String> dao = helper.getDao(AuthorTable.class);
               // 削除
               dao.deleteById(code);
              // deleteById returns the number of rows removed, but that count is dropped, so true
              // comes back even when no row had this code.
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
           TableUtils.dropTable(helper.getConnectionSource(), AuthorTable.class,true);
           // The drop above passes true for ignoreErrors, so errors such as a missing table do not
           // stop this create. If this create throws, the table has already been dropped and false
           // is returned.
           TableUtils.createTable(helper.getConnectionSource(), AuthorTable.class);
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
         AuthorTable   authorTable
    ) {
        // 接続
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
             // 著者テーブルのDAOを取得
             Dao<AuthorTable, String> dao = helper.getDao(AuthorTable.class);
             // 削除
             dao.delete(authorTable);
            // delete(entity) finds the row through the entity's id field; the removed-row count is
            // not checked.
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
    	 List<AuthorTable>   authorTableList
    ) {
        // 接続
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
             // 著者テーブルのDAOを取得
             Dao<AuthorTable, String> dao = helper.getDao(AuthorTable.class);
             // 削除
             dao.delete(authorTableList);
            // The whole list goes to the Dao in one call, which deletes by the ids of its
            // elements; true means only that no exception was thrown.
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
}
