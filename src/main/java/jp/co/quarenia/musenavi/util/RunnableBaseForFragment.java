/*
 * Wraps a task so that it runs only while a given fragment is still attached to an activity and is
 * dropped silently otherwise. Any exception the task throws is logged rather than propagated.
 */
package jp.co.quarenia.musenavi.util;

import android.support.v4.app.Fragment;
import android.util.Log;

public class RunnableBaseForFragment implements Runnable {

    private Fragment fragment;
    private Runnable runnable;

    public RunnableBaseForFragment(Fragment fragment, Runnable runnable) {
        this.fragment = fragment;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            if (fragment == null) return;
            if (runnable == null) return;
            // If either check fails, the task is skipped.
            if (fragment.isDetached()) {
                return;
            } else if (fragment.getActivity() == null) {
                return;
            }
            runnable.run();
        } catch (Exception e) {
            Log.e("", "", e);
        }
    }
}
