/*
 * Forwards run() to the static MainActivity._lambda$onClickResetPlayedHist$7 and captures nothing,
 * so lambdaFactory$ returns one shared instance instead of allocating each time.
 */
package jp.co.quarenia.musenavi.activity;

final class MainActivityResetPlayedHistConfirmRunnable implements Runnable {
    private static final MainActivityResetPlayedHistConfirmRunnable instance = new MainActivityResetPlayedHistConfirmRunnable();

    private MainActivityResetPlayedHistConfirmRunnable() {
    }

    @Override
    public void run() {
        MainActivity._lambda$onClickResetPlayedHist$7();
    }

    public static Runnable lambdaFactory$() {
        return instance;
    }
}
