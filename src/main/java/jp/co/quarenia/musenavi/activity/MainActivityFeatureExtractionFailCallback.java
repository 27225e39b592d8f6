/*
 * Adapts a jdeferred FailCallback to MainActivity: on rejection, onFail casts the rejection value
 * to Throwable and passes it to _lambda$goWorksDetailForFeatureExtraction$4.
 */
package jp.co.quarenia.musenavi.activity;

import org.jdeferred.FailCallback;

final class MainActivityFeatureExtractionFailCallback implements FailCallback {
    private final MainActivity activity;

    private MainActivityFeatureExtractionFailCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static FailCallback get$Lambda(MainActivity activity) {
        return new MainActivityFeatureExtractionFailCallback(activity);
    }

    @Override
    public void onFail(Object obj) {
        this.activity._lambda$goWorksDetailForFeatureExtraction$4((Throwable) obj);
    }

    public static FailCallback lambdaFactory$(MainActivity activity) {
        return new MainActivityFeatureExtractionFailCallback(activity);
    }
}
