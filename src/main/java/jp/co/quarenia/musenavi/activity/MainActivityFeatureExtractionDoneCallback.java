/*
 * Adapts a jdeferred DoneCallback to MainActivity: when the promise it is registered on resolves,
 * onDone passes the result to the activity's _lambda$goWorksDetailForFeatureExtraction$3.
 */
package jp.co.quarenia.musenavi.activity;

import jp.co.quarenia.musenavi.api.featureExtraction.model.SearchImageResponse;

import org.jdeferred.DoneCallback;

final class MainActivityFeatureExtractionDoneCallback implements DoneCallback {
    private final MainActivity activity;

    private MainActivityFeatureExtractionDoneCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static DoneCallback get$Lambda(MainActivity activity) {
        return new MainActivityFeatureExtractionDoneCallback(activity);
    }

    @Override
    public void onDone(Object obj) {
        this.activity._lambda$goWorksDetailForFeatureExtraction$3((SearchImageResponse) obj);
    }

    public static DoneCallback lambdaFactory$(MainActivity activity) {
        return new MainActivityFeatureExtractionDoneCallback(activity);
    }
}
