/*
 * Lets the user pick the app's display language from a server list, then moves on in the app's
 * flow. init loads the list from RKZClient, or from LocaleDAO when that call fails, into two
 * parallel lists. updateLocalValue either skips the choice (zero or one language) or builds one
 * card per language and preselects one. Card clicks set selectedIndex and selectedLanguage, and
 * onClickButton applies them. When the screen was opened from MainActivity and the conditions
 * hold, it copies that language's rows into the working tables on a worker thread; otherwise it
 * saves the choice and routes through startNextActivity.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetLocaleListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnSetLocaleListener;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.api.ticket.TicketAPIClient;
import jp.co.quarenia.musenavi.api.ticket.model.SetLanguageRequest;
import jp.co.quarenia.musenavi.dao.AuthorDAO;
import jp.co.quarenia.musenavi.dao.AuthorMultiLangDAO;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.CategoryMultiLangDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExhibitMultiLangDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.FacilityMultiLangDAO;
import jp.co.quarenia.musenavi.dao.GroupDAO;
import jp.co.quarenia.musenavi.dao.GroupMultiLangDAO;
import jp.co.quarenia.musenavi.dao.LocalMapDAO;
import jp.co.quarenia.musenavi.dao.LocalMapMultiLangDAO;
import jp.co.quarenia.musenavi.dao.LocaleDAO;
import jp.co.quarenia.musenavi.dao.MapOverlayDAO;
import jp.co.quarenia.musenavi.dao.MapOverlayMultiLangDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dao.MessageMultiLangDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.PositionMultiLangDAO;
import jp.co.quarenia.musenavi.dao.RouteDAO;
import jp.co.quarenia.musenavi.dao.RouteMultiLangDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.dao.SpotMultiLangDAO;
import jp.co.quarenia.musenavi.dao.TheaterContentsDAO;
import jp.co.quarenia.musenavi.dao.TheaterContentsMultiLangDAO;
import jp.co.quarenia.musenavi.dao.ThemeDAO;
import jp.co.quarenia.musenavi.dao.ThemeMultiLangDAO;
import jp.co.quarenia.musenavi.dao.VoiceCommandDAO;
import jp.co.quarenia.musenavi.dao.VoiceCommandMultiLangDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.AuthorMultiLangTable;
import jp.co.quarenia.musenavi.entity.CategoryMultiLangTable;
import jp.co.quarenia.musenavi.entity.ExhibitMultiLangTable;
import jp.co.quarenia.musenavi.entity.FacilityMultiLangTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.GroupMultiLangTable;
import jp.co.quarenia.musenavi.entity.LocalMapMultiLangTable;
import jp.co.quarenia.musenavi.entity.LocaleTable;
import jp.co.quarenia.musenavi.entity.MapOverlayMultiLangTable;
import jp.co.quarenia.musenavi.entity.MessageMultiLangTable;
import jp.co.quarenia.musenavi.entity.PositionMultiLangTable;
import jp.co.quarenia.musenavi.entity.RouteMultiLangTable;
import jp.co.quarenia.musenavi.entity.SpotMultiLangTable;
import jp.co.quarenia.musenavi.entity.TheaterContentsMultiLangTable;
import jp.co.quarenia.musenavi.entity.ThemeMultiLangTable;
import jp.co.quarenia.musenavi.entity.VoiceCommandMultiLangTable;
import jp.co.quarenia.musenavi.fragment.ObservationBaseFragment;
import jp.co.quarenia.musenavi.service.FacilitySoundService;
import jp.co.quarenia.musenavi.service.ListeningService;
import jp.co.quarenia.musenavi.service.SoundService;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.LanguageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.ServiceUtil;
import jp.co.quarenia.musenavi.util.VoiceCommandUtil;

public class SelectLanguageActivity extends BaseActivity {
    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;
    @Bind(R.id.tool_bar)
    Toolbar mToolBar;
    @Bind(R.id.button)
    Button mButton;
    /**
     * Receives one inflated card per language, in list order, so its child indexes double as
     * indexes into the language lists.
     */
    @Bind(R.id.card_layout)
    LinearLayout mCardLayout;

    /**
     * Maps a bare device language code to the id to try when language-country is not in the list;
     * only "zh" is mapped, to "zh-CN".
     */
    private static final Map<String, String> LANG_NORMALIZATION_TABLE = new HashMap<>();
    /**
     * Read from the intent extra; it decides whether an up button is shown and whether a changed
     * language may be applied in place by copying tables.
     */
    private boolean fromMainActivity;
    /**
     * Id of the chosen language; it starts from the stored preference and changes on each card
     * click.
     */
    private String selectedLanguage;
    /**
     * Index into languageIdList of the chosen card, equal to its child index in mCardLayout; -1
     * means nothing is selected, and the button then only shows a message.
     */
    private int selectedIndex = -1;
    /**
     * Parallel to languageNameList: entry i of each describes the same language and the card
     * tagged i.
     */
    private final List<String> languageIdList = new ArrayList<>();
    private final List<String> languageNameList = new ArrayList<>();
    /**
     * Cleared when the table copy starts, so card clicks and further button presses are ignored
     * until the activity finishes.
     */
    private boolean listEnabled = true;

    static {
        LANG_NORMALIZATION_TABLE.put("zh", "zh-CN");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        // Binding must come before init, which uses the toolbar, progress bar and card layout.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getString(R.string.title_select_language));
        Intent intent = getIntent();
        // Defaults to false when the extra is absent, in which case no up button is shown.
        fromMainActivity = intent.getBooleanExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, false);
        if (fromMainActivity) {
            setSupportActionBarDisplayHomeAsUpEnabled();
        }

        // Shown while the list loads; it is hidden only after updateLocalValue has run, and is not
        // hidden here before connectError.
        mProgressBar.setVisibility(View.VISIBLE);
        // Both filter arguments are null; the result arrives in the listener, which appends ids
        // and names to the two lists in the same order.
        RKZClient.getInstance().getLocaleList(null, null, new OnGetLocaleListListener() {
            @Override
            public void onGetLocaleList(List<LocaleData> localeList, RKZResponseStatus status) {
                if (status.isSuccess() != false) {
                    // A successful status with a null or empty list still reaches
                    // updateLocalValue, which then stores "ja" and moves on.
                    if(localeList != null && 0 < localeList.size()) {
                        for (LocaleData locale : localeList) {
                            languageIdList.add(locale.getLanguageCd());
                            languageNameList.add(locale.getName());
                        }
                    }
                    updateLocalValue();
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    // When the server call fails, stored LocaleDAO rows are used, but only if
                    // there are at least two; with zero or one stored row the screen goes to
                    // connectError instead.
                    List<LocaleTable> localelList = LocaleDAO.selectAll(getApplicationContext());
                    if ((localelList != null) && (1 < localelList.size())) {
                        for (LocaleTable locale : localelList) {
                            languageIdList.add(locale.getLanguage_cd());
                            languageNameList.add(locale.getName());
                        }
                        updateLocalValue();
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        connectError();
                    }
                }
            }
        });
    }


    /**
     * Decides from the number of languages whether the user must choose at all. Example: list [ja]
     * clears the multi-language flag, applies ja and leaves; list [ja, en] builds two cards and
     * preselects one.
     */
    private void updateLocalValue() {
        selectedLanguage = PreferenceUtil.getLanguageId(getApplicationContext());
        // indexOf gives -1 when the stored id is not in the list, which leaves the button showing
        // its no-selection message until a card is chosen.
        if (!StringUtil.isEmpty(selectedLanguage)) {
            selectedIndex = languageIdList.indexOf(selectedLanguage);
        }

        // With no languages, "ja" is stored directly, without the remote and resource updates that
        // updateLanguage performs.
        if ((languageIdList == null) || (languageIdList.size() == 0)) {
            PreferenceUtil.setMultiLanguageFlg(getApplicationContext(), false);
            PreferenceUtil.setLanguageId(getApplicationContext(), "ja");
            startNextActivity();
        } else if (languageIdList.size() == 1) {
            PreferenceUtil.setMultiLanguageFlg(getApplicationContext(), false);
            // A single language goes through updateLanguage, so it is also sent to both remote
            // clients and applied to resources before routing on.
            updateLanguage(languageIdList.get(0));
            startNextActivity();
        } else {
            // Only this branch sets the multi-language flag, which the in-place copy in
            // onClickButton requires.
            PreferenceUtil.setMultiLanguageFlg(getApplicationContext(), true);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each card is tagged with its list index and appended in list order, so child i of
            // mCardLayout is language i; onClickItemListner and updateLanguageCardView rely on
            // this.
            for (int i = 0; i < languageIdList.size(); i++) {
                FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.card_language, null);
                CardView cardView = ButterKnife.findById(frameLayout, R.id.cardView);
                cardView.setTag(i);
                TextView mText = ButterKnife.findById(frameLayout, R.id.text);
                mText.setText(this.languageNameList.get(i));
                cardView.setOnClickListener(onClickItemListner);
                mCardLayout.addView(frameLayout);
            }

            // With no usable stored choice, the device locale is tried. Example: default locale
            // ja_JP gives "ja-JP"; if the list holds it, that card is selected.
            if ((selectedLanguage == null) || (languageIdList.contains(selectedLanguage) == false)) {
                String language = Locale.getDefault().getLanguage();
                String contry = Locale.getDefault().getCountry();
                String languageId = language + "-" + contry;
                if (languageIdList.contains(languageId)) {
                    selectedLanguage = languageId;
                    selectedIndex = languageIdList.indexOf(languageId);
                } else {
                    // Next the bare language is tried, after normalization. Example: zh_TW gives
                    // "zh-TW"; if that is missing, "zh" becomes "zh-CN", which is selected if
                    // listed. If nothing matches, selectedIndex stays -1.
                    if (LANG_NORMALIZATION_TABLE.containsKey(language)) {
                        language = LANG_NORMALIZATION_TABLE.get(language);
                    }
                    if (languageIdList.contains(language)) {
                        selectedLanguage = language;
                        selectedIndex = languageIdList.indexOf(language);
                    }
                }
            } else {
                selectedIndex = languageIdList.indexOf(selectedLanguage);
            }

            // Only highlights the card; the preference is written only when the button applies the
            // choice.
            if (0 <= selectedIndex) {
                updateLanguageCardView(selectedIndex, true);
            }
        }
    }


    /**
     * Applies the chosen card. With no selection it shows MSG_001. With the stored language it
     * just returns to MainActivity. A different language is either copied in place or saved and
     * routed through startNextActivity.
     */
    @OnClick(R.id.button)
    void onClickButton() {
        if (selectedIndex < 0){
            Toast.makeText(this, getString(R.string.MSG_001), Toast.LENGTH_LONG).show();
            return;
        } else {
            String localLanguageId = PreferenceUtil.getLanguageId(getApplicationContext());
            // The choice equals the stored language, so nothing changes; it only makes sure a
            // MainActivity exists before closing.
            if (selectedLanguage.equals(localLanguageId) != false) {
                if (MainActivity.getInstance() == null) {
                    Intent nextIntent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(nextIntent);
                }
                finish();
            } else {
                if (this.fromMainActivity) {
                    // Needs at least one facility row; the first one is read before the copy below
                    // replaces that table.
                    FacilityTable facilityTable = FacilityDAO.selectAll(getApplicationContext()).get(0);
                    // The copy happens in place only when lang_dl_flg is 1 and the multi-language
                    // flag is set; otherwise the user confirms and goes through selectLanguage.
                    if ((facilityTable.getLang_dl_flg() != null) && (facilityTable.getLang_dl_flg() == 1) &&
                            PreferenceUtil.getMultiLanguageFlg(getApplicationContext())) {
                        // Blocks a second press while a copy is already running.
                        if (!listEnabled) {
                            return;
                        }
                        listEnabled = false;
                        mButton.setEnabled(false);
                        // Copy the selected language's rows into the working tables off the UI thread
                        Thread mThread = new Thread(() -> {
                            // View changes are posted through HANDLER rather than made on the
                            // worker thread; hiding the up button also keeps the screen from being
                            // left mid-copy.
                            HANDLER.post(() -> {
                                listEnabled = false;
                                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                                mButton.setEnabled(listEnabled);
                                mProgressBar.setVisibility(View.VISIBLE);
                            });

                            // The playback and listening services are stopped and the voice
                            // command list is cleared before the tables are replaced.
                            if (ServiceUtil.checkServiceRunning(getApplicationContext(), FacilitySoundService.class)) {
                                Intent stop = new Intent(getApplicationContext(), FacilitySoundService.class);
                                stopService(stop);
                            }
                            if (ServiceUtil.checkServiceRunning(getApplicationContext(), SoundService.class)) {
                                Intent stopSound = new Intent(getApplicationContext(), SoundService.class);
                                getApplicationContext().stopService(stopSound);
                            }
                            if (ServiceUtil.checkServiceRunning(getApplicationContext(), ListeningService.class)) {
                                Intent liIntent = new Intent(getApplicationContext(), ListeningService.class);
                                stopService(liIntent);
                            }
                            VoiceCommandUtil.setVoiceCommandList(null);

                            // Each block below follows the same order: read the chosen language's
                            // rows from the multi-language table, empty the working table, then
                            // insert each row's single-language form. selectedLanguage cannot
                            // change meanwhile, because card clicks are ignored while listEnabled
                            // is false.
                            List<AuthorMultiLangTable> authorTableList = AuthorMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                            AuthorDAO.deleteAll(getApplicationContext());
                            for (AuthorMultiLangTable table : authorTableList) {
                                AuthorDAO.insertOrUpdate(getApplicationContext(), table.getAuthorTable());
                            }

                            List<ExhibitMultiLangTable> exhibitTableList = ExhibitMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                            ExhibitDAO.deleteAll(getApplicationContext());
                            for(ExhibitMultiLangTable table : exhibitTableList) {
                                ExhibitDAO.insertOrUpdate(getApplicationContext(), table.getExhibitTable());
                            }

                            List<CategoryMultiLangTable> categoryTableList = CategoryMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                            CategoryDAO.deleteAll(getApplicationContext());
                            for(CategoryMultiLangTable table : categoryTableList) {
                                CategoryDAO.insertOrUpdate(getApplicationContext(), table.getCategoryTable());
                            }

                            List<GroupMultiLangTable> groupTableList = GroupMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                            GroupDAO.deleteAll(getApplicationContext());
                            for(GroupMultiLangTable table : groupTableList) {
                                GroupDAO.insertOrUpdate(getApplicationContext(), table.getGroupTable());
                            }

                            List<SpotMultiLangTable> spotTableList = SpotMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                            SpotDAO.deleteAll(getApplicationContext());
                            for(SpotMultiLangTable table : spotTableList) {
                                SpotDAO.insertOrUpdate(getApplicationContext(), table.getSpotTable());
                            }

                            // The facility table is replaced too, so the row read before the
                            // thread started is no longer in the working table.
                            List<FacilityMultiLangTable> facilityTableList2 = FacilityMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                            FacilityDAO.deleteAll(getApplicationContext());
                            for(FacilityMultiLangTable table : facilityTableList2) {
                                FacilityDAO.insertOrUpdate(getApplicationContext(), table.getFacilityTable());
                            }

                            List<PositionMultiLangTable> positionTableList = PositionMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                            PositionDAO.deleteAll(getApplicationContext());
                            for(PositionMultiLangTable table : positionTableList) {
                                PositionDAO.insertOrUpdate(getApplicationContext(), table.getPositionTable());
                            }

                            List<LocalMapMultiLangTable> localMapTableList = LocalMapMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                            LocalMapDAO.deleteAll(getApplicationContext());
                            for(LocalMapMultiLangTable table : localMapTableList) {
                                LocalMapDAO.insertOrUpdate(getApplicationContext(), table.getLocalMapTable());
                            }

                            List<MessageMultiLangTable> messageTableList = MessageMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                            MessageDAO.deleteAll(getApplicationContext());
                            for(MessageMultiLangTable table : messageTableList) {
                                MessageDAO.insertOrUpdate(getApplicationContext(), table.getMessageTable());
                            }

                            List<ThemeMultiLangTable> themeTableList = ThemeMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                            ThemeDAO.deleteAll(getApplicationContext());
                            for(ThemeMultiLangTable table : themeTableList) {
                                ThemeDAO.insertOrUpdate(getApplicationContext(), table.getThemeTable());
                            }

                            List<MapOverlayMultiLangTable> mapOverlayTableList = MapOverlayMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                            MapOverlayDAO.deleteAll(getApplicationContext());
                            for(MapOverlayMultiLangTable table : mapOverlayTableList) {
                                MapOverlayDAO.insertOrUpdate(getApplicationContext(), table.getMapOverlayTable());
                            }

                            List<VoiceCommandMultiLangTable> voiceCommandTableList = VoiceCommandMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                            VoiceCommandDAO.deleteAll(getApplicationContext());
                            for(VoiceCommandMultiLangTable table : voiceCommandTableList) {
                                VoiceCommandDAO.insertOrUpdate(getApplicationContext(), table.getVoiceCommandTable());
                            }

                            List<TheaterContentsMultiLangTable> theaterContentsTableList = TheaterContentsMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                            TheaterContentsDAO.deleteAll(getApplicationContext());
                            for (TheaterContentsMultiLangTable table : theaterContentsTableList) {
                                TheaterContentsDAO.insertOrUpdate(getApplicationContext(), table.getTheaterContentsTable());
                            }

                            List<RouteMultiLangTable> routeTableList = RouteMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                            RouteDAO.deleteAll(getApplicationContext());
                            for(RouteMultiLangTable table : routeTableList) {
                                RouteDAO.insertOrUpdate(getApplicationContext(), table.getRouteTable());
                            }

                            // Play history and the static exhibit codes held by
                            // ObservationBaseFragment and WorksDetailActivity are cleared along
                            // with the content.
                            PlayedExhibitDAO.deleteAll(getApplicationContext());
                            ObservationBaseFragment.setPlaiedExhibitCode(null);
                            WorksDetailActivity.setKey_exhibit_code(null);

                            // Once all tables are copied, this applies the language, replaces any
                            // running MainActivity with a new one and closes this screen. Unlike
                            // selectLanguage, it leaves the downloaded flag unchanged.
                            HANDLER.post(() -> {
                                updateLanguage(selectedLanguage);
                                if (MainActivity.getInstance() != null) {
                                    MainActivity.getInstance().finish();
                                }
                                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(mainIntent);
                                finish();
                            });
                        });
                        mThread.start();
                    } else {
                        // The remaining case asks for confirmation with MSG_006; OK runs
                        // selectLanguage, and cancel does nothing.
                        new MyAlertDialog().showAlertDialog(this, getString(R.string.change_language), getString(R.string.MSG_006),
                                getString(R.string.ok), getString(R.string.cancel), new Runnable() {
                                    @Override
                                    public void run() {
                                        selectLanguage();
                                    }
                                }, null);
                    }
                } else {
                    // When the screen was not opened from MainActivity, the choice is applied
                    // directly.
                    selectLanguage();
                }
            }
        }
    }

    /**
     * Clears the downloaded flag before routing, so startNextActivity opens DownloadActivity once
     * the terms and questionnaire flags are set. Any running MainActivity is finished first.
     */
    private void selectLanguage() {
        PreferenceUtil.setDownloadedFlg(getApplicationContext(), false);
        updateLanguage(selectedLanguage);
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().finish();
        }
        startNextActivity();
    }

    /**
     * Stores id, then sends it to RKZClient and TicketAPIClient with the registered user's access
     * token. Both calls are asynchronous, and the preference and resources are updated without
     * waiting for them.
     */
    private void updateLanguage(String id) {
        PreferenceUtil.setLanguageId(getApplicationContext(), id);
        RKZClient.getInstance().setLocale(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), new Locale(id), new OnSetLocaleListener() {
            @Override
            public void onSetLocale(Locale locale, RKZResponseStatus status) {
                if(status.isSuccess() != false) {
                }
            }
        });

        TicketAPIClient.get().setLanguageAsync(new SetLanguageRequest(PreferenceUtil.getSaasApiTenantId(getApplicationContext()),
                PreferenceUtil.getRegistUserAccessToken(getApplicationContext()),
                id)).done(result -> {

                }).fail(error -> {
        });

        // An empty id falls back to "ja" for the resource locale, although the empty id itself is
        // what was stored.
        if (StringUtil.isEmpty(id) == false) {
            LanguageUtil.setLocale(getResources(), id);
        } else {
            LanguageUtil.setLocale(getResources(), "ja");
        }
    }


    /**
     * Ignored once listEnabled is false. The tag is the list index set when the card was built;
     * the previous card is unhighlighted before the new one is highlighted, so at most one card
     * shows as chosen.
     */
    private View.OnClickListener onClickItemListner= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listEnabled) {
                if(selectedIndex >= 0) updateLanguageCardView(selectedIndex, false);
                updateLanguageCardView((int) view.getTag(), true);

                selectedIndex = (int) view.getTag();
                selectedLanguage = languageIdList.get(selectedIndex);
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;

        switch (item.getItemId()) {
            // The up button only closes this screen; the language is not changed.
            case android.R.id.home:
                finish();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Restyles the card at this child index of mCardLayout. Selected shows the icon and uses the
     * selected colors; unselected hides the icon with INVISIBLE, keeping its space, and uses the
     * normal colors.
     */
    private void updateLanguageCardView (int index, boolean select) {
        if (select) {
            FrameLayout selectLayout = (FrameLayout) mCardLayout.getChildAt(index);
            TextView mIcon = ButterKnife.findById(selectLayout, R.id.icon);
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.card_icon));
            TextView mText= ButterKnife.findById(selectLayout, R.id.text);
            mText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.card_text_primary));
            CardView cardView = ButterKnife.findById(selectLayout, R.id.cardView);
            cardView.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.card_background_selected));
        } else {
            FrameLayout layout = (FrameLayout) mCardLayout.getChildAt(index);
            TextView mIcon = ButterKnife.findById(layout, R.id.icon);
            mIcon.setVisibility(View.INVISIBLE);
            TextView mText= ButterKnife.findById(layout, R.id.text);
            mText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.card_text_secondary));
            CardView cardView = ButterKnife.findById(layout, R.id.cardView);
            cardView.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.card_background_normal));
        }
    }

    /**
     * Routes to the first unmet step, in order: terms, questionnaire, download, then MainActivity
     * if none exists. Example: agreed and answered but not downloaded opens DownloadActivity. This
     * screen always finishes, so with all flags set and a MainActivity present it simply returns
     * there.
     */
    private void startNextActivity() {
        if (PreferenceUtil.getAgreeFlg(getApplicationContext()) == false) {
            Intent nextIntent = new Intent(getApplicationContext(), TermsActivity.class);
            startActivity(nextIntent);
        }else if (PreferenceUtil.getQuestionnaireFlg(getApplicationContext()) == false) {
            Intent nextIntent = new Intent(getApplicationContext(), QuestionnaireActivity.class);
            startActivity(nextIntent);
        } else if (PreferenceUtil.getDownloadedFlg(getApplicationContext()) == false) {
            Intent nextIntent = new Intent(getApplicationContext(), DownloadActivity.class);
            startActivity(nextIntent);
        } else if (MainActivity.getInstance() == null) {
            Intent nextIntent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(nextIntent);
        }
        finish();
    }
}
