/*
 * Manages category rows in CategoryTable through ORMLite, using the same per-call pattern as the
 * other DAOs. Each static synchronized method opens a DatabaseHelper, gets a Dao keyed by String,
 * runs one operation, logs exceptions under the CategoryDAO tag, and closes the helper in finally.
 * Besides key lookup, writes, deletes, drop-and-create and counting, it offers two filtered reads:
 * select matches map_guide_flg against 1 or 0, and selectAllOrderBySortNum returns all rows
 * ordered by sort_no ascending. Reads and counts report failure with null; writes and deletes
 * report it with false.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * カテゴリデータを取り扱うＤＡＯ<br>
 * マルチスレッド動作可否: 可
 *
 */
public class CategoryDAO {

     /** ログ出力用タグ。クラス名を設定する */
     private static final String TAG = "CategoryDAO";

     /**
     * デフォルトコンストラクタのprivate指定。<br>
     * インスタンス化は自クラス以外から許可しない。
     */
     private CategoryDAO(){
    	 // 何もしない
     };

     /**
      *　カテゴリマスタからカテゴリコードに該当するデータを１件返す。<br>
      * <p>存在しない場合はnullが返る
      *
      * @param context コンテキスト
      * @param code    カテゴリコード
      *
      */
     public static synchronized CategoryTable selectByCode(
        Context context,
        String  code
    ) {
         // 接続
         DatabaseHelper helper = new DatabaseHelper(context);
         // The helper is created before the try so finally can close it; a getDao failure is
         // caught along with query errors.
         try {
               // 抽出対象のCategoryTableテーブルのDaoを取得
               Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);
               // カテゴリデータを一件返す
               CategoryTable value = dao.queryForId(code);
               return  value;

          } catch (Exception e) {
                 Log.e(TAG, "SQLエラー発生", e);
                 // An unknown code and a failed query both give null.
                 return null;
                 // エラーを呼び出し元へ返す
          } finally {
                 // 切断
                 helper.close();
          }
      }


      /**
       * カテゴリマスタから全データを返す。
       *
       * @param context  コンテキスト
       */
      public static synchronized List<CategoryTable> selectAll(
         Context context
     ) {
          // 接続
          DatabaseHelper helper = new DatabaseHelper(context);
          try {
                // テーブルのDAOを取得
                Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);
                // カテゴリデータを全件返す
                List<CategoryTable> listCategoryTable = dao.queryForAll();
                // All rows are loaded into the list before close runs; an empty table gives an
                // empty list, not null.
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
       * カテゴリマスタから該当データを更新する。<br>
       *
       * @param context    コンテキスト
       * @param categoryTable    カテゴリTable
       */
      public static synchronized boolean insertOrUpdate(
              Context context,
              CategoryTable categoryTable
      ) {
          // 接続
          DatabaseHelper helper = new DatabaseHelper(context);
          try {
              // カテゴリテーブルのDAOを取得
              Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);
              //　データがあれば更新、なければ作成
              dao.createOrUpdate(categoryTable);
              // createOrUpdate updates the row when the entity's id exists and inserts one
              // otherwise.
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
       * カテゴリマスタから該当データを更新する。<br>
       *
       * @param context    コンテキスト
       * @param categoryTableList    カテゴリTableリスト
       */
      public static synchronized boolean insertOrUpdate(
              Context context,
              List<CategoryTable> categoryTableList
      ) {

          // 接続
          DatabaseHelper helper = new DatabaseHelper(context);
          try {
              // カテゴリテーブルのDAOを取得
              Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);

              // リストからCategoryTableデータをとりだし、更新していく
              for (CategoryTable categoryTable : categoryTableList) {
                  //　データがあれば更新、なければ作成
                  dao.createOrUpdate(categoryTable);
              }
              // An empty list returns true with no writes. A null list throws at the for-each and
              // returns false. No transaction is opened here, so if one element throws, the
              // elements before it have already been submitted.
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
       * カテゴリマスタから該当データを削除する。<br>
       *
       * @param context    コンテキスト
       * @param code       カテゴリコード
       */
      public static synchronized boolean delete(
           Context context,
           String   code
      ) {
          // 接続
          DatabaseHelper helper = new DatabaseHelper(context);
          try {
               // カテゴリテーブルのDAOを取得
               Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);
               // 削除
               dao.deleteById(code);
              // The deleted-row count is dropped, so true is returned even if no row had this
              // code.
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
     * カテゴリマスタからレコードをすべて削除する。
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
           TableUtils.dropTable(helper.getConnectionSource(), CategoryTable.class,true);
           // The drop above uses ignoreErrors true, so a missing table does not prevent this
           // create. If this create throws after the drop, the table no longer exists and false is
           // returned.
           TableUtils.createTable(helper.getConnectionSource(), CategoryTable.class);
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
     * カテゴリマスタから該当データを削除する。<br>
     *
     * @param context    コンテキスト
     * @param categoryTable       カテゴリTable
     */
    public static synchronized boolean delete(
         Context context,
         CategoryTable   categoryTable
    ) {
        // 接続
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
             // カテゴリテーブルのDAOを取得
             Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);
             // 削除
             dao.delete(categoryTable);
            // The row is found through the entity's id field; the number of rows deleted is not
            // checked.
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
     * カテゴリマスタから該当データを削除する。<br>
     *
     * @param context          コンテキスト
     * @param categoryTableList  カテゴリTableリスト
     */
    public static synchronized boolean delete(
    	 Context context,
    	 List<CategoryTable>   categoryTableList
    ) {
        // 接続
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
             // カテゴリテーブルのDAOを取得
             Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);
             // 削除
             dao.delete(categoryTableList);
            // The list is deleted by its elements' ids in one call; true only means nothing threw.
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
     * カテゴリマスタのレコード数を取得する。
     *
     * @param context コンテキスト
     */
    public static synchronized Long  selectCountAll(
            Context context
    ){
    	// 接続
    	DatabaseHelper helper = new DatabaseHelper(context);
    	try {
    		// テーブルのDAOを取得
    		Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);

    		// クエリービルダーを取得
    		QueryBuilder<CategoryTable, String> qb  = dao.queryBuilder();
    		// setCountOf(true) makes the prepared query a row COUNT, which ORMLite needs before
    		// passing the query to countOf.
    		qb.setCountOf(true);

    		// DAO経由でデータベース接続に対し実行して、カウントの値を得る
    		Long count= dao.countOf(qb.prepare());

    		// countOf's long is boxed into Long; an empty table gives 0, and null comes only from
    		// the catch.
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



    /**
     * カテゴリマスタから、対応地図ガイドフラグが該当する<br>
     * 全てのレコードを取得する。<br>
     *
     * @param context コンテキスト
     * @param mapGuideFlg      地図ガイド対応フラグ
     *
     */
    public static synchronized List<CategoryTable>  select(
            Context context,
            boolean mapGuideFlg
    ){
        // 接続
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
              // 抽出対象のCategoryTableテーブルのDaoを取得
              Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);

              // フラグは1/0で格納されている
              QueryBuilder<CategoryTable, String> queryBuilder = dao.queryBuilder();
              // mapGuideFlg true is sent as 1 and false as 0, so select(context, true) returns
              // rows with map_guide_flg equal to 1. Rows holding any other value are returned by
              // neither call.
              queryBuilder.where()
                          .eq("map_guide_flg",mapGuideFlg ? 1 : 0);

              PreparedQuery<CategoryTable> prepare = queryBuilder.prepare();
              // No matching rows gives an empty list; null is returned only on an exception.
              List<CategoryTable> value  = dao.query(prepare);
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


	/**
	 * カテゴリデータをソート順でソートして取得する
	 */
	public static synchronized List<CategoryTable> selectAllOrderBySortNum(Context context) {

		// 接続
		DatabaseHelper helper = new DatabaseHelper(context);

		// orderBy with true sorts by sort_no ascending, so rows with sort_no 3, 1, 2 come back as
		// 1, 2, 3, and rows sharing a sort_no have no defined order among them.
		// queryBuilder.query() runs the built query through its Dao directly, without a separate
		// prepare step.
		try {
			// テーブルのDAOを取得
			Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);

			// クエリービルダーを取得
			QueryBuilder<CategoryTable, String> queryBuilder = dao.queryBuilder();

			// ソート項目を設定
			queryBuilder.orderBy("sort_no",true);

			// ソート順でカテゴリデータを返す
			return queryBuilder.query();

		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			// Null here means the query failed; an empty table gives an empty list instead.
			return null;
			// エラーを呼び出し元へ返す
		} finally {
			// 切断
			helper.close();
		}

	}
}
