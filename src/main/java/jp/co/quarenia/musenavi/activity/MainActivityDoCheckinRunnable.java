/*
 * Wraps a WorksGoogleMapFragment in a Runnable whose run() passes that fragment to the static
 * MainActivity._lambda$doCheckin$2, so the call can be handed to whatever later executes the
 * Runnable.
 */
package jp.co.quarenia.musenavi.activity;

import jp.co.quarenia.musenavi.fragment.WorksGoogleMapFragment;

final class MainActivityDoCheckinRunnable implements Runnable {
    private final WorksGoogleMapFragment fragment;

    private MainActivityDoCheckinRunnable(WorksGoogleMapFragment worksGoogleMapFragment) {
        this.fragment = worksGoogleMapFragment;
    }

    private static Runnable get$Lambda(WorksGoogleMapFragment fragment) {
        return new MainActivityDoCheckinRunnable(fragment);
    }

    @Override
    public void run() {
        MainActivity._lambda$doCheckin$2(this.fragment);
    }

    /**
     * Builds a new wrapper on every call, as get$Lambda does; neither checks fragment for null.
     */
    public static Runnable lambdaFactory$(WorksGoogleMapFragment fragment) {
        return new MainActivityDoCheckinRunnable(fragment);
    }
}
