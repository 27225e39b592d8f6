/*
 * Runs sample calls of the RKZClient coupon API, one per button on the coupon screen: reading
 * coupons, issuing and using coupons for the test user from Define, and reading, adding, editing
 * and deleting coupon categories, all with fixed codes. onCreate binds the content area, starts
 * client initialization when the client reports it is not yet initialized, and then wires the
 * eleven buttons to their request methods. Each request passes an anonymous listener whose
 * callback first empties the content area with clear(). It then adds one line per value with
 * setText(), showing either the returned fields or the status message on failure. The contents
 * layout is the only state the callbacks share, so each response's display replaces the previous
 * one.
 */
package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnDeleteCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnEditCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnExchangeCouponListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponHighCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetMyCouponListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetMyCouponListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnUseMyCouponListener;
import jp.co.quarenia.android.baasatrakuza.model.Coupon;
import jp.co.quarenia.android.baasatrakuza.model.CouponHighCategory;
import jp.co.quarenia.android.baasatrakuza.model.CouponMiddleCategory;
import jp.co.quarenia.android.baasatrakuza.model.MyCoupon;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;

/**
 * クーポンに関する処理を行うサンプル。
 *
 */
public class CouponActivity extends Activity {

    /** コンテンツ表示領域 */
    private LinearLayout contents;

    /** BaaSAtRakuzaのAPIクライアント */
    private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

    /**
     * Order matters here: setContentView must run before any findViewById call, and contents must
     * be bound before a button can fire, because every callback writes to it through clear() and
     * setText().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        this.contents = (LinearLayout) findViewById(R.id.contents);

        // RKZClientの初期化処理を呼び出します。
        initializeRKZClient();

        // Each of the eleven handlers below follows the same pattern: it calls one request method
        // with the application context and does nothing else.
        this.findViewById(R.id.get_coupon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getCoupon(getApplicationContext());
            }
        });

        this.findViewById(R.id.get_coupon_list).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                getCouponList(getApplicationContext());
            }
        });

        findViewById(R.id.exchange_coupon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                exchangeCoupon(getApplicationContext());
            }
        });
        findViewById(R.id.use_my_coupon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                useMyCoupon(getApplicationContext());
            }
        });
        findViewById(R.id.get_my_coupon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getMyCoupon(getApplicationContext());
            }
        });
        findViewById(R.id.get_mycoupon_list).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getMyCouponList(getApplicationContext());
            }
        });
        findViewById(R.id.get_coupon_high_category).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getCouponHighCategory(getApplicationContext());
            }
        });
        findViewById(R.id.get_coupon_middle_category).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getCouponMiddleCategory(getApplicationContext());
            }
        });
        findViewById(R.id.add_coupon_middle_category).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                addCouponMiddleCategory(getApplicationContext());
            }
        });
        findViewById(R.id.edit_coupon_middle_category).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editCouponMiddleCategory(getApplicationContext());
            }
        });
        findViewById(R.id.delete_coupon_middle_category).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCouponMiddleCategory(getApplicationContext());
            }
        });
    }

    /**
     * RKZClientの初期化が必要か確認して、必要なら初期化を行います。
     */
    private void initializeRKZClient() {
        // isInitialized is a static check, so when the client is already set up this does nothing
        // and no toast appears; only an actual initialization attempt reports success or failure.
        if (!RKZClient.isInitialized()) {
            // onCreate does not wait on this listener; the buttons are wired right after
            // initialize returns, whatever the outcome reported here.
            RKZ_CLIENT.initialize(getApplicationContext(), Define.TEST_TENANT_KEY, new OnInitializeListener() {
                @Override
                public void onInitialize(boolean isSuccess, RKZResponseStatus responseStatus) {
                    if (isSuccess) {
                        Toast.makeText(getApplicationContext(), "RKZClientオブジェクトの初期化に成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "RKZClientオブジェクトの初期化に失敗", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * クーポン情報を1件取得します。
     */
    private void getCoupon(final Context context) {
        // Always requests the coupon with code "0001"; the result arrives in the listener below.
        RKZ_CLIENT.getCoupon("0001", new OnGetCouponListener() {
            @Override
            public void onGetCoupon(Coupon coupon, RKZResponseStatus status) {
                clear();
                // The coupon's fields are read only when the status reports success; on failure
                // only the status message is shown.
                if (status.isSuccess()) {
                setText("クーポンコード : " + coupon.getCode());
                setText("クーポン名 : " + coupon.getName());
                setText("使用開始日 : " +CalendarUtil.getDateText(coupon.getPossibleFromDte()));
                } else {
                    setText(status.getMessage());
                }
            }
        });
    }

    /**
     * クーポン一覧情報を取得します。
     *
     * @param context コンテキスト
     */
    private void getCouponList(final Context context) {
        // Both lists are empty but not null, so the request carries no search filter and no sort
        // order; getMyCouponList passes null instead.
        List<RKZSearchCondition> rKZApiSearchCondition = new ArrayList<RKZSearchCondition>();
        List<RKZSortCondition> rKZApiSortCondition = new ArrayList<RKZSortCondition>();
        RKZ_CLIENT.getCouponList(rKZApiSearchCondition, rKZApiSortCondition, new OnGetCouponListListener() {
            @Override
            public void onGetCouponList(List<Coupon> couponList, RKZResponseStatus status) {
                clear();

                if (status.isSuccess()) {
                    // Each coupon adds three lines, and the trailing "\n" on the third leaves a
                    // gap before the next coupon; for example, two coupons give six TextViews.
                    for(Coupon coupon : couponList) {
                        setText("クーポンコード : " + coupon.getCode());
                        setText("クーポン名 : " + coupon.getName());
                        setText("使用開始日 : " +CalendarUtil.getDateText(coupon.getPossibleFromDte()) + "\n");
                    }
                } else {
                    setText(status.getMessage());
                }
            }
        });
    }

    private void exchangeCoupon(final Context context) {
        // Issues coupon "0002" to the test user; Integer.valueOf("1") yields 1, which matches the
        // success text reporting one coupon issued.
        RKZ_CLIENT.exchangeCoupon(Define.TEST_USER_ID, "0002", Integer.valueOf("1"), new OnExchangeCouponListener() {

            @Override
            public void onExchangeCoupon(String code, RKZResponseStatus status) {
                clear();
                if (status.isSuccess()) {
                    setText("クーポンを1枚発行しました");
                } else {
                    setText(status.getMessage());
                }
            }
        });
    }

    private void useMyCoupon(final Context context) {
        //クーポン発行後の情報を設定
        MyCoupon info = new MyCoupon();
        // The issued coupon to use is identified by its own code "14" together with the coupon
        // code "0001".
        info.setCode("14");
        info.setCouponCd("0001");
        RKZ_CLIENT.useMyCoupon(Define.TEST_USER_ID, info, new OnUseMyCouponListener() {
            @Override
            public void onUseMyCoupon(String result, RKZResponseStatus status) {
                clear();
                if (status.isSuccess()) {
                    // The result string from the server is appended directly after the success
                    // text.
                    setText("コーヒー無料券を使用:"+result);
                } else {
                    setText(status.getMessage());
                }
            }
        });
    }
    private void getMyCoupon(final Context context) {
        // Fetches the issued coupon "11" belonging to the test user.
        RKZ_CLIENT.getMyCoupon(Define.TEST_USER_ID,"11", new OnGetMyCouponListener() {
            @Override
            public void onGetMyCoupon(MyCoupon myCoupon, RKZResponseStatus status) {
                clear();
                if (status.isSuccess()) {
                    setText(myCoupon.getCouponName());
                    // The three-space prefix indents the code lines under the coupon name.
                    setText("   "+myCoupon.getCode());
                    setText("   "+myCoupon.getCouponCd());
                } else {
                    setText(status.getMessage());
                }
            }
        });

    }
    private void getMyCouponList(final Context context) {
        // Null is passed for both conditions here, unlike getCouponList, which passes empty lists.
        List<RKZSearchCondition> rKZApiSearchCondition = null;
        List<RKZSortCondition> rKZApiSortCondition = null;
        RKZ_CLIENT.getMyCouponList(Define.TEST_USER_ID,rKZApiSearchCondition, rKZApiSortCondition, new OnGetMyCouponListListener() {

            @Override
            public void onGetMyCouponList(List<MyCoupon> myCouponList, RKZResponseStatus status) {
                clear();
                if (status.isSuccess()) {
                    for (MyCoupon coupon : myCouponList) {
                        setText(coupon.getCouponName());
                        // The "" + concatenation turns each value into a string for setText; a
                        // null reference becomes the text "null" rather than throwing.
                        setText("" + coupon.getCode());
                        setText("" + coupon.getCouponCd());
                    }
                } else {
                    setText(status.getMessage());
                }
            }
        });

    }
    private void getCouponHighCategory(final Context context) {
        List<RKZSearchCondition> rKZApiSearchCondition = null;
        List<RKZSortCondition> rKZApiSortCondition = new ArrayList<RKZSortCondition>();
        // Only a sort condition is supplied, built from "0001" and "sort_no"; the middle-category
        // request uses "0002" instead, and search conditions stay null.
        rKZApiSortCondition.add(new RKZSortCondition("0001", "sort_no"));
        RKZ_CLIENT.getCouponHighCategory(rKZApiSearchCondition, rKZApiSortCondition, new OnGetCouponHighCategoryListener() {

            @Override
            public void onGetCouponHighCategoryListener(List<CouponHighCategory> couponHighCategoryList, RKZResponseStatus status) {
                clear();
                if (status.isSuccess()) {
                    for (CouponHighCategory chc : couponHighCategoryList) {
                        setText(chc.getName());
                        setText("   "+chc.getCode());
                        setText("   "+chc.getShortName());
                        // String concatenation converts the sort number for display, as with the
                        // code and short name above it.
                        setText("   "+chc.getSortNo());
                    }
                } else {
                    setText(status.getMessage());
                }
            }
        });

    }
    private void getCouponMiddleCategory(final Context context) {
        List<RKZSearchCondition> rKZApiSearchCondition = null;
        List<RKZSortCondition> rKZApiSortCondition = new ArrayList<RKZSortCondition>();
        rKZApiSortCondition.add(new RKZSortCondition("0002", "sort_no"));
        RKZ_CLIENT.getCouponMiddleCategory(rKZApiSearchCondition, rKZApiSortCondition, new OnGetCouponMiddleCategoryListener() {

            @Override
            public void onGetCouponMiddleCategory(List<CouponMiddleCategory> couponMiddleCategoryList, RKZResponseStatus status) {
                clear();
                if (status.isSuccess()) {
                    for (CouponMiddleCategory cmc : couponMiddleCategoryList) {
                        setText(cmc.getName());
                        setText("   "+cmc.getCode());
                        // The parent code shows which high category each middle category sits
                        // under, matching the value addCouponMiddleCategory sets.
                        setText("   "+cmc.getParentCd());
                        setText("   "+cmc.getSortNo());
                    }
                } else {
                    setText(status.getMessage());
                }
            }
        });

    }

    private void addCouponMiddleCategory(final Context context) {
        final CouponMiddleCategory cmc = new CouponMiddleCategory();
        // ken and tan are parallel arrays of six entries each; an entry in one belongs with the
        // entry at the same index in the other.
        String[] ken = new String[]{"北海","東京","兵庫","沖縄","富山","岩手"};
        String[] tan = new String[]{"ほっか","とう","ひょう","おき","と","いわ"};
        final Random rand = new Random();
        // nextInt(6) returns 0 to 5, which covers every index of both arrays; for example, index 3
        // takes the fourth entry of each, so the name and short name stay paired. Adding a seventh
        // entry also requires changing 6.
        int index= rand.nextInt(6);
        cmc.setName(ken[index]);
        cmc.setShortName(tan[index]);
        // The sort number is fixed at 104, so repeated adds all get the same sort number.
        cmc.setSortNo(Integer.valueOf("104"));
        // 大分類「飲み物」の下に追加
        cmc.setParentCd("0001");

        // cmc is final so the callback can show the name that was actually sent.
        RKZ_CLIENT.addCouponMiddleCategory(cmc,  new OnAddCouponMiddleCategoryListener() {
            @Override
            public void onAddCouponMiddleCategory(String status, RKZResponseStatus status1) {
                clear();
                if (status1.isSuccess()) {
                    setText(cmc.getName()+"を追加～:"+status);
                } else {
                    setText(status1.getMessage());
                }
            }
        });
    }
    private void editCouponMiddleCategory(final Context context) {
        final CouponMiddleCategory cmc = new CouponMiddleCategory();
        String[] ken = new String[]{"北海","東京","兵庫","沖縄","富山","岩手"};
        String[] tan = new String[]{"ほっか","とう","ひょう","おき","と","いわ"};
        final Random rand = new Random();
        int index= rand.nextInt(6);
        cmc.setName(ken[index]);
        cmc.setShortName(tan[index]);
        // Code "0024" selects the category to edit; only the name, short name and code are set on
        // the object sent.
        cmc.setCode("0024");

        RKZ_CLIENT.editCouponMiddleCategory(cmc, new OnEditCouponMiddleCategoryListener() {
            @Override
            public void onEditCouponMiddleCategory(String result, RKZResponseStatus status) {
                clear();
                if (status.isSuccess()) {
                    setText("変更を行いました。　変更:"+result);
                    // Shows the randomly picked name that was sent, since the callback captures
                    // the same cmc.
                    setText(cmc.getName());
                } else {
                    setText(status.getMessage());
                }
            }
        });

    }
    /**
     * Always targets middle category "0023"; each press sends the same code again, and the outcome
     * appears only through the status message or result string.
     */
    private void deleteCouponMiddleCategory(final Context context) {
        //削除したいクーポン中カテゴリのコードを設定
        RKZ_CLIENT.deleteCouponMiddleCategory("0023", new OnDeleteCouponMiddleCategoryListener() {
            @Override
            public void onDeleteCouponMiddleCategory(String result, RKZResponseStatus status) {
                clear();
                if (status.isSuccess()) {
                    setText("削除しました。: "+result);
                } else {
                    setText(status.getMessage());
                }
            }
        });

    }


    /**
     * Every callback calls this first, so the lines from earlier responses are discarded rather
     * than accumulated.
     */
    private void clear() {
        this.contents.removeAllViews();
    }

    /**
     * Each call appends one new black TextView at the bottom of contents, so lines appear in the
     * order setText is called.
     */
    private void setText(String text) {
        TextView textView = new TextView(getApplicationContext());
        textView.setTextColor(Color.BLACK);
        textView.setText(text);
        this.contents.addView(textView);
    }

}
