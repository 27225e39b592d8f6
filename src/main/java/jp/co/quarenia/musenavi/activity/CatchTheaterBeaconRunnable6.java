/*
 * Runnable that keeps a WorksDetailActivity and, whenever it runs, calls that activity's
 * catchTheaterBeacon5 method on whatever thread runs it.
 */
package jp.co.quarenia.musenavi.activity;

final class CatchTheaterBeaconRunnable6 implements Runnable {
    private final WorksDetailActivity activity;

    private CatchTheaterBeaconRunnable6(WorksDetailActivity workDetailActivity) {
        this.activity = workDetailActivity;
    }

    private static Runnable get$Lambda(WorksDetailActivity workDetailActivity) {
        return new CatchTheaterBeaconRunnable6(workDetailActivity);
    }

    /**
     * Every call returns its own instance tied to the activity passed in, and no instance is kept
     * or reused.
     */
    public static Runnable lambdaFactory$(WorksDetailActivity workDetailActivity) {
        return new CatchTheaterBeaconRunnable6(workDetailActivity);
    }

    @Override
    public void run() {
        this.activity.catchTheaterBeacon5();
    }
}
