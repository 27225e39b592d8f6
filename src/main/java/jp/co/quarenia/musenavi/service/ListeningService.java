/*
 * Keeps speech recognition running in the background and turns recognised voice commands into play
 * or stop actions. onCreate loads the first facility row, mutes the music stream after saving its
 * volume, and starts a recogniser; onDestroy stops it and restores the volume. Each recognition
 * session ends in onResults or onError, and both destroy and recreate the recogniser, so listening
 * loops until the service is destroyed. Text from partial or final results goes to
 * VoiceCommandUtil. A match sets findCommand so that only one command fires per session; command
 * then either opens an exhibit's detail screen or stops SoundService, and logs a contact history
 * through RKZClient.
 */
package jp.co.quarenia.musenavi.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddContactHistoryListener;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.entity.VoiceCommandTable;
import jp.co.quarenia.musenavi.fragment.WorksGoogleMapFragment;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.ServiceUtil;
import jp.co.quarenia.musenavi.util.VoiceCommandUtil;

public class ListeningService extends Service {
    /**
     * Null between stopListening and startListening; a new recogniser is built for every listening
     * cycle.
     */
    private SpeechRecognizer sr;
    private AudioManager mAudioManager;

    /**
     * Music volume saved before muting so onDestroy can restore it.
     */
    private int mStreamVolume = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No per-intent work is done, because setup happens once in onCreate; the return value
        // asks the system to restart the service with the last intent if it is killed.
        return START_REDELIVER_INTENT;
    }

    /**
     * First facility row. Its map flag decides in playCommand whether played exhibits are
     * recorded, and onCreate needs at least one row to exist.
     */
    private FacilityTable facilityTable;

    @Override
    public void onCreate() {
        facilityTable = (FacilityTable) FacilityDAO.selectAll(getApplicationContext()).get(0);

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // MUTE
        mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Sets the music stream to 0 with no flags, so no volume UI is shown, for the lifetime of
        // the service.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                0,
                0);

        startListening();

    }

    @Override
    public void onDestroy() {
        stopListening();

        // MUTE解除
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                mStreamVolume,
                0);

    }

    /**
     * A new instance is attached to each new recogniser, so findCommand also starts false for
     * every session, on top of the reset in onReadyForSpeech.
     */
    class listener implements RecognitionListener {
        /**
         * 音声のパターンが定義したコマンドと一致したか判断する
         */
        private boolean findCommand = false;

        @Override
        public void onReadyForSpeech(Bundle params) {
            findCommand = false;
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            // Stays empty for error codes not listed below.
            String reason = "";
            switch (error) {
                // network related errors
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                    reason = "ERROR_NETWORK_TIMEOUT";
                    break;
                case SpeechRecognizer.ERROR_NETWORK:
                    reason = "ERROR_NETWORK";
                    break;
                // audio recording error
                case SpeechRecognizer.ERROR_AUDIO:
                    reason = "ERROR_AUDIO";
                    break;
                // internal server error
                case SpeechRecognizer.ERROR_SERVER:
                    reason = "ERROR_SERVER";
                    break;
                // other client side errors
                case SpeechRecognizer.ERROR_CLIENT:
                    reason = "ERROR_CLIENT";
                    break;
                // no speech input
                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    reason = "ERROR_SPEECH_TIMEOUT";
                    break;
                // no recognition result matched
                case SpeechRecognizer.ERROR_NO_MATCH:
                    reason = "ERROR_NO_MATCH";
                    break;
                // RecognitionService busy
                case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                    reason = "ERROR_RECOGNIZER_BUSY";
                    break;
                // insufficient permissions
                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                    reason = "ERROR_INSUFFICIENT_PERMISSIONS";
                    break;
            }
            Log.e("ListeningService", reason);

            // Any error, including a silence timeout or no match, restarts listening, which keeps
            // the loop going.
            restartListeningService();
        }

        @Override
        public void onResults(Bundle results) {
            try {
                // All alternatives, at most three, are joined without separators: ["play one",
                // "play won"] becomes "play oneplay won". VoiceCommandUtil matches against that
                // joined text.
                ArrayList results_array = results
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                String resultsString = new String();

                for (int i = 0; i < results_array.size(); i++) {
                    resultsString += results_array.get(i);
                }
                Log.i("ListeningService", resultsString);

                if (!findCommand) {
                    if (resultsString.length() > 0) {
                        // Re-checks the flag under the listener's lock so only one caller can run
                        // a command after the unlocked check.
                        synchronized (this) {
                            if (!findCommand) {
                                VoiceCommandTable voiceCommandTable = VoiceCommandUtil.getVoiceCommand(
                                        getApplicationContext(), resultsString);

                                if (voiceCommandTable != null) {
                                    findCommand = true;
                                    command(voiceCommandTable);

                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are only logged, so the restart below still runs.
                Log.e("ListeningService", "onResults", e);
            }

            // Restarts after every final result, whether or not a command matched.
            restartListeningService();
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            // Partial results do not restart listening; the session continues until onResults or
            // onError.
            ArrayList results_array = partialResults
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            String resultsString = new String();
            for (int i = 0; i < results_array.size(); i++) {
                resultsString += results_array.get(i);
            }

            Log.i("ListeningService", resultsString);

            if (!findCommand) {
                if (resultsString.length() > 0) {
                    synchronized (this) {
                        if (!findCommand) {
                            VoiceCommandTable voiceCommandTable = VoiceCommandUtil.getVoiceCommand(
                                    getApplicationContext(), resultsString);
                            if (voiceCommandTable != null) {
                                findCommand = true;
                                command(voiceCommandTable);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }

    protected void startListening() {

        try {
            // An unavailable recogniser is only logged; startListening is still attempted, and any
            // failure is caught below.
            if (sr == null) {
                sr = SpeechRecognizer.createSpeechRecognizer(this);
                if (!SpeechRecognizer.isRecognitionAvailable(getApplicationContext())) {
                    Log.e("ListeningService", "音声認識が使えません");
                }
                sr.setRecognitionListener(new listener());
            }

            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
            // API 21 and later use toLanguageTag; older builds get "ll-CC" from the locale, such
            // as "ja-JP".
            if (Build.VERSION.SDK_INT >= 21) {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, getApplicationContext().getResources().getConfiguration().locale.toLanguageTag());
            } else {
                String locale = String.format(Locale.ENGLISH, "%s-%s",
                        getApplicationContext().getResources().getConfiguration().locale.getLanguage().toLowerCase(),
                        getApplicationContext().getResources().getConfiguration().locale.getCountry().toUpperCase());
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale);
            }
            // Requests up to 3 alternatives and partial results, and passes 60000 ms silence
            // lengths as extras so a session can run long without speech.
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
            intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
            intent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 60000);
            intent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", 60000);

            sr.startListening(intent);
        } catch (Exception e) {
            Log.e("ListeningService", "音声認識の開始中にエラーが発生しました。", e);
        }

    }

    protected void stopListening() {
        if (sr != null) {
            // After destroy the field is cleared so the next startListening builds a fresh
            // recogniser and listener.
            sr.destroy();
        }
        sr = null;
    }

    /**
     * Called from both onError and onResults; this is the step that makes recognition continuous.
     */
    public void restartListeningService() {
        stopListening();
        startListening();
    }

    /**
     * 合致したコマンドを元に動作を決める
     */
    private void command(VoiceCommandTable voiceCommandTable) {

        // "0001" goes to playCommand and "0002" to stopCommand; other codes are ignored.
        if (voiceCommandTable != null) {
            if ("0001".equals(voiceCommandTable.getCommand())) {
                // 再生
                playCommand(voiceCommandTable);
            } else if ("0002".equals(voiceCommandTable.getCommand())) {
                // 停止
                stopCommand(voiceCommandTable);
            }
        }

    }

    /**
     * 再生を行う
     */
    private void playCommand(VoiceCommandTable voiceCommandTable) {
        // 再生する展示物を取得する
        ExhibitTable exhibitTable = ExhibitDAO.selectByCode(getApplicationContext(), voiceCommandTable.getAddition_info());
        // The command's addition_info is looked up as an exhibit code; if no exhibit matches,
        // nothing happens.
        if (exhibitTable != null) {
            // 展示物マップを表示する場合は再生したことをDBに保存する
            if (facilityTable.getExhibit_google_map_flg() != null && facilityTable.getExhibit_google_map_flg() == 1) {
                PlayedExhibitTable playedExhibitTable = new PlayedExhibitTable();
                playedExhibitTable.setCode(exhibitTable.getCode());
                playedExhibitTable.setExhibit(exhibitTable.getCode());
                PlayedExhibitDAO.insertOrUpdate(getApplicationContext(), playedExhibitTable);
            }

            // リクエスト送信
            ContactHistory contactHistory = new ContactHistory();
            // Records exhibit name, spot id, code and language id. The callback ignores the
            // response status, so a failed send has no effect here.
            contactHistory.setContactMethodClassCd("0009"); // 0009固定
            contactHistory.setContactClassCd("0073");
            contactHistory.setRemarks(exhibitTable.getName());
            contactHistory.setFreeEntry01(exhibitTable.getSpot_id());
            contactHistory.setFreeEntry02(exhibitTable.getCode());
            contactHistory.setFreeEntry03(PreferenceUtil.getLanguageId(getApplicationContext()));

            RKZClient.getInstance().addContactHistory(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), contactHistory, new OnAddContactHistoryListener() {
                @Override
                public void onAddContactHistory(RKZResponseStatus responseStatus) {
                }
            });

            // MainActivityが存在する場合はWorksDetailActivity画面を開く
            MainActivity mainActivity = MainActivity.getInstance();
            // Only runs while a MainActivity instance exists. The exhibit and auto-play flag are
            // set statically before startActivity so WorksDetailActivity can read them, and an
            // active map fragment is told to auto-play too.
            if (mainActivity != null) {

                Intent intent = new Intent(getApplicationContext(), WorksDetailActivity.class);
                WorksDetailActivity.setExhibitTable(exhibitTable);
                WorksDetailActivity.audioAutoPlayFlg = true;
                mainActivity.startActivity(intent);
                WorksGoogleMapFragment worksGoogleMapFragment = mainActivity.getActiveWorksGoogleMapFragment();
                if (worksGoogleMapFragment != null) {
                    worksGoogleMapFragment.onAutoPlay(exhibitTable);
                }
            }

        }
    }

    /**
     * 停止を行う
     */
    private void stopCommand(VoiceCommandTable voiceCommandTable) {
        // Only acts while SoundService is running; otherwise nothing is sent or stopped.
        if (ServiceUtil.checkServiceRunning(getApplicationContext(), SoundService.class)) {

            // リクエスト送信
            ContactHistory contactHistory = new ContactHistory();
            contactHistory.setContactMethodClassCd("0009"); // 0009固定
            contactHistory.setContactClassCd("0074");
            contactHistory.setFreeEntry03(PreferenceUtil.getLanguageId(getApplicationContext()));

            RKZClient.getInstance().addContactHistory(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), contactHistory, new OnAddContactHistoryListener() {
                @Override
                public void onAddContactHistory(RKZResponseStatus responseStatus) {
                }
            });

            // 再生処理を終了する
            Intent intent = new Intent(getApplicationContext(), SoundService.class);
            // Stops playback first, then closes the detail screen if it is open.
            getApplicationContext().stopService(intent);

            if (WorksDetailActivity.getInstance() != null) {
                WorksDetailActivity.getInstance().finish();
            }

        }
    }
}
