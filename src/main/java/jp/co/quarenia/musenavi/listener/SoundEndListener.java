package jp.co.quarenia.musenavi.listener;

/**
 * 音声再生の終了を受け取るリスナー
 */
public interface SoundEndListener {
    /**
     * 音声の再生が最後まで終わった
     */
    void soundEnd();
}
