/*
 * Holds an ObservationBaseFragment and, when run, passes it to the static _lambda$onItemSelected$0
 * on MainActivity$16, not on MainActivity itself.
 */
package jp.co.quarenia.musenavi.activity;

import jp.co.quarenia.musenavi.fragment.ObservationBaseFragment;

final class MainActivityOnItemSelectedRunnable implements Runnable {
    private final ObservationBaseFragment fragment;

    private MainActivityOnItemSelectedRunnable(ObservationBaseFragment observationBaseFragment) {
        this.fragment = observationBaseFragment;
    }

    private static Runnable get$Lambda(ObservationBaseFragment fragment) {
        return new MainActivityOnItemSelectedRunnable(fragment);
    }

    @Override
    public void run() {
        MainActivity$16._lambda$onItemSelected$0(this.fragment);
    }

    /**
     * Builds a new wrapper on every call, so each pending run keeps its own fragment.
     */
    public static Runnable lambdaFactory$(ObservationBaseFragment fragment) {
        return new MainActivityOnItemSelectedRunnable(fragment);
    }
}
