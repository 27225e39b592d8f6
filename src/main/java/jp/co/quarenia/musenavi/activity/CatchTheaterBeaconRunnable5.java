/*
 * Runnable that holds a WorksDetailActivity and, each time it is run, calls catchTheaterBeacon4 on
 * it from the running thread.
 */
package jp.co.quarenia.musenavi.activity;

final class CatchTheaterBeaconRunnable5 implements Runnable {
    private final WorksDetailActivity activity;

    private CatchTheaterBeaconRunnable5(WorksDetailActivity workDetailActivity) {
        this.activity = workDetailActivity;
    }

    private static Runnable get$Lambda(WorksDetailActivity workDetailActivity) {
        return new CatchTheaterBeaconRunnable5(workDetailActivity);
    }

    /**
     * A new instance is built on every call for the given activity, and nothing is shared between
     * calls.
     */
    public static Runnable lambdaFactory$(WorksDetailActivity workDetailActivity) {
        return new CatchTheaterBeaconRunnable5(workDetailActivity);
    }

    @Override
    public void run() {
        this.activity.catchTheaterBeacon4();
    }
}
