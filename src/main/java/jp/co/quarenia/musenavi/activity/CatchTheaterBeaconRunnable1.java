/*
 * Runnable that keeps a reference to a WorksDetailActivity and, each time it runs, calls that
 * activity's catchTheaterBeacon0 method on whatever thread executes it.
 */
package jp.co.quarenia.musenavi.activity;

final class CatchTheaterBeaconRunnable1 implements Runnable {
    private final WorksDetailActivity activity;

    private CatchTheaterBeaconRunnable1(WorksDetailActivity workDetailActivity) {
        this.activity = workDetailActivity;
    }

    private static Runnable get$Lambda(WorksDetailActivity workDetailActivity) {
        return new CatchTheaterBeaconRunnable1(workDetailActivity);
    }

    /**
     * Each call builds a new instance bound to the given activity, and nothing is cached between
     * calls.
     */
    public static Runnable lambdaFactory$(WorksDetailActivity workDetailActivity) {
        return new CatchTheaterBeaconRunnable1(workDetailActivity);
    }

    @Override
    public void run() {
        this.activity.catchTheaterBeacon0();
    }
}
