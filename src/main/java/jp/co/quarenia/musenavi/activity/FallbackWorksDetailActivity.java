/*
 * Starts WorksDetailActivity with the fallback flag set before the parent's onCreate runs.
 */
package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class FallbackWorksDetailActivity extends WorksDetailActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setFallback(true);
        super.onCreate(savedInstanceState);
    }
}
