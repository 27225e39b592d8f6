/*
 * Holds a WorksGoogleMapFragment and, when run, passes it to the static
 * MainActivity._lambda$null$5. That fragment is its only state, so each instance performs that
 * single call for one fragment.
 */
package jp.co.quarenia.musenavi.activity;

import jp.co.quarenia.musenavi.fragment.WorksGoogleMapFragment;

final class MainActivityFragmentRunnable implements Runnable {
    private final WorksGoogleMapFragment fragment;

    private MainActivityFragmentRunnable(WorksGoogleMapFragment worksGoogleMapFragment) {
        this.fragment = worksGoogleMapFragment;
    }

    private static Runnable get$Lambda(WorksGoogleMapFragment fragment) {
        return new MainActivityFragmentRunnable(fragment);
    }

    @Override
    public void run() {
        MainActivity._lambda$null$5(this.fragment);
    }

    /**
     * Each call builds a new instance, just as get$Lambda does.
     */
    public static Runnable lambdaFactory$(WorksGoogleMapFragment fragment) {
        return new MainActivityFragmentRunnable(fragment);
    }
}
