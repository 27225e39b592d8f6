/*
 * Handles one list of exhibit records from the server for one pass of the download. Each record's
 * images, thumbnail and voice file are fetched on a fixed-size pool and saved to the local
 * database, and then the flow moves on. In multi-language mode, each listener handles one index of
 * localeList and chains the next language through the activity. After the last language, it sets
 * the server locale to the selected language and proceeds. It reads shared flags and lists from
 * DownloadActivity, and the failed flag stops completion once any record's download throws.
 */
package jp.co.quarenia.musenavi.activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnSetLocaleListener;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExhibitMultiLangDAO;
import jp.co.quarenia.musenavi.entity.ExhibitBaseTable;
import jp.co.quarenia.musenavi.entity.ExhibitMultiLangTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

/**
 * 展示品データ一覧の取得結果を受け取り、画像・音声を取得して DB に保存するリスナー
 */
class ExhibitDataListListener implements OnGetRKZTableDataListListener {
    /**
     * Owner of the shared state read here: mltDLFlg, threadMax, expirationDateIdList,
     * selectedLanguageId and the download helpers.
     */
    final DownloadActivity activity;
    final List<LocaleData> localeList;
    /**
     * Position in localeList that this listener downloads; it is used only in multi-language mode.
     */
    final int index;
    /** Set by a record whose download failed; the flow then stops without completing. */
    volatile boolean failed;

    ExhibitDataListListener(DownloadActivity activity, List<LocaleData> localeList, int index) {
        this.activity = activity;
        this.localeList = localeList;
        this.index = index;
    }

    @Override
    public void onGetRKZTableDataList(final List<RKZTableData> list, RKZResponseStatus status) {
        if (status.isSuccess()) {
            // The work moves off the callback thread because it blocks below while waiting on
            // every record's task.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (list != null && list.size() > 0) {
                        String languageCd = null;
                        // In single-language mode, langCd stays null and records go to
                        // ExhibitTable only.
                        if (activity.mltDLFlg) {
                            languageCd = localeList.get(index).getLanguageCd();
                        }
                        // マルチスレッド作成.
                        ExecutorService executorService = Executors.newFixedThreadPool(activity.threadMax);
                        List<Future<?>> futures = new ArrayList<>();
                        final String langCd = languageCd;
                        for (final RKZTableData data : list) {
                            // Each record runs as a pool task; the Thread object passed in serves
                            // only as its Runnable and is never started itself.
                            Future<?> future = executorService.submit(new Thread(() -> {
                                ExhibitMultiLangTable multiLangTable = null;
                                ExhibitTable table = null;
                                ExhibitBaseTable baseTable;
                                if (activity.mltDLFlg) {
                                    multiLangTable = new ExhibitMultiLangTable(langCd, data);
                                    baseTable = multiLangTable;
                                } else {
                                    table = new ExhibitTable(data);
                                    baseTable = table;
                                }
                                // A record is downloaded and saved only if it has no expiration id
                                // or its id is in the activity's list; any other record is skipped
                                // and not stored.
                                if (baseTable.getExpiration_date_id() == null
                                        || baseTable.getExpiration_date_id().isEmpty()
                                        || activity.expirationDateIdList.contains(baseTable.getExpiration_date_id())) {
                                    try {
                                        baseTable.setImage(activity.getBinaryData(baseTable.getImage_url()));
                                        baseTable.setImage2(activity.getBinaryData(baseTable.getImage2_url()));
                                        baseTable.setImage3(activity.getBinaryData(baseTable.getImage3_url()));
                                        baseTable.setImage4(activity.getBinaryData(baseTable.getImage4_url()));
                                        baseTable.setImage5(activity.getBinaryData(baseTable.getImage5_url()));
                                        baseTable.setImage6(activity.getBinaryData(baseTable.getImage6_url()));
                                        baseTable.setThumbnail_image(activity.getBinaryData(baseTable.getThumbnail_image_url()));
                                    } catch (IOException e) {
                                        // Any image failing ends this record before it is saved.
                                        // The other tasks keep running, and each one that fails
                                        // reports its own network error.
                                        failed = true;
                                        activity.networkError("getExhibit_getExhibitData_IOException");
                                        return;
                                    }
                                    try {
                                        // The voice file is saved together with its URL. Any
                                        // exception here, not just IOException, counts as a
                                        // failure.
                                        baseTable.setVoice_file(activity.getApplicationContext()
                                                , activity.getBinaryData(baseTable.getVoice_file_url())
                                                , baseTable.getVoice_file_url());
                                    } catch (Exception e) {
                                        failed = true;
                                        activity.networkError("getExhibit_getExhibitData_Exception");
                                        return;
                                    }

                                    // DB に保存
                                    if (activity.mltDLFlg) {
                                        ExhibitMultiLangDAO.insertOrUpdate(activity.getApplicationContext(), multiLangTable);

                                        // Rows for the selected language are also written to the
                                        // plain exhibit table, so that table holds the selected
                                        // language's data.
                                        if (activity.selectedLanguageId != null && activity.selectedLanguageId.equals(langCd)) {
                                            ExhibitDAO.insertOrUpdate(activity.getApplicationContext(), multiLangTable.getExhibitTable());
                                        }
                                    } else {
                                        ExhibitDAO.insertOrUpdate(activity.getApplicationContext(), table);
                                    }
                                }


                            }));
                            futures.add(future);

                        }
                        // shutdown stops new submissions but lets the queued tasks run to the end.
                        executorService.shutdown();

                        for (Future<?> future : futures) {
                            try {
                                // Waits for each task in turn; an exception a task throws is only
                                // printed and does not set failed.
                                future.get();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // This is reached after all the tasks finish. A failed record has already shown
                    // the error, and the download does not complete.
                    if (failed) {
                        return;
                    }
                    // A successful pass clears the skip flag. With an empty or null list, nothing
                    // is saved, but this pass still counts as done.
                    PreferenceUtil.setDownloadSkipFlg(activity.getApplicationContext(), false);
                    if (activity.mltDLFlg) {
                        // With three locales, index 0 and index 1 chain to the next language, and
                        // index 2 goes on to set the locale.
                        if (index + 1 < localeList.size()) {
                            activity.mltLangFirstDLFlg = true;
                            activity.changeLanguage(localeList, index + 1);
                        } else {
                            // The server locale is set to the selected language. Only on success
                            // does the activity advance, on the main thread through HANDLER.
                            RKZClient.getInstance().setLocale(
                                    PreferenceUtil.getRegistUserAccessToken(activity.getApplicationContext())
                                    , new Locale(activity.selectedLanguageId)
                                    , new OnSetLocaleListener() {
                                        @Override
                                        public void onSetLocale(Locale locale, RKZResponseStatus status) {
                                            if (status.isSuccess()) {
                                                activity.HANDLER.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.toNext();
                                                    }
                                                });
                                            } else {
                                                activity.connectError();
                                            }
                                        }
                                    });
                        }
                    } else {
                        activity.HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.toNext();
                            }
                        });
                    }
                }
            }).start();

        } else {
            // A failed list request stops this pass with a network error tagged with where it
            // happened.
            activity.networkError("getExhibit_getExhibitData");
        }
    }
}
