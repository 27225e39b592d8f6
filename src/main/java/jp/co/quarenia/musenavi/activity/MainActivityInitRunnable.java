/*
 * Holds a MainActivity and forwards run() to its _lambda$init$1, so that instance method can be
 * passed where a Runnable is expected; each lambdaFactory$ call yields a new wrapper.
 */
package jp.co.quarenia.musenavi.activity;

final class MainActivityInitRunnable implements Runnable {
    private final MainActivity activity;

    private MainActivityInitRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Runnable get$Lambda(MainActivity activity) {
        return new MainActivityInitRunnable(activity);
    }

    @Override
    public void run() {
        this.activity._lambda$init$1();
    }

    public static Runnable lambdaFactory$(MainActivity activity) {
        return new MainActivityInitRunnable(activity);
    }
}
