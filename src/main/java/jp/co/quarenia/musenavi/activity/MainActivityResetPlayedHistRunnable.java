/*
 * Holds a MainActivity and forwards run() to its _lambda$onClickResetPlayedHist$6. Unlike the
 * stateless MainActivityResetPlayedHistConfirmRunnable, it needs the activity instance, so
 * lambdaFactory$ builds a new object per call.
 */
package jp.co.quarenia.musenavi.activity;

final class MainActivityResetPlayedHistRunnable implements Runnable {
    private final MainActivity activity;

    private MainActivityResetPlayedHistRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Runnable get$Lambda(MainActivity activity) {
        return new MainActivityResetPlayedHistRunnable(activity);
    }

    @Override
    public void run() {
        this.activity._lambda$onClickResetPlayedHist$6();
    }

    public static Runnable lambdaFactory$(MainActivity activity) {
        return new MainActivityResetPlayedHistRunnable(activity);
    }
}
