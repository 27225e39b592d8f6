/*
 * Holds a MainActivity and forwards run() to its _lambda$null$0, so that call can be handed over
 * as a Runnable; like get$Lambda, lambdaFactory$ makes a new wrapper per call.
 */
package jp.co.quarenia.musenavi.activity;

final class MainActivityNullRunnable implements Runnable {
    private final MainActivity activity;

    private MainActivityNullRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Runnable get$Lambda(MainActivity activity) {
        return new MainActivityNullRunnable(activity);
    }

    @Override
    public void run() {
        this.activity._lambda$null$0();
    }

    public static Runnable lambdaFactory$(MainActivity activity) {
        return new MainActivityNullRunnable(activity);
    }
}
