package jp.co.quarenia.musenavi.start;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import jp.co.quarenia.musenavi.SampleMuseum;
import jp.co.quarenia.musenavi.util.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandIns;

/**
 * Makes src/main/assets/musenavi.db, the database that the download screen's skip button installs
 * (DatabaseHelper.SetPresetDatabase), with the app's own download of the sample museum from the BaaS stand-in: both
 * languages, Japanese chosen. Not run by {@code mvn test}; run it when the sample museum changes:
 * {@code mvn -B test -Dtest=PresetDatabase -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetDatabase {

    @Test
    public void make() throws Exception {
        StandIns.start();
        try {
            SampleMuseum.install("ja", true);
            Files.copy(RuntimeEnvironment.getApplication().getDatabasePath(Const.DATABASE_NAME).toPath(),
                    Paths.get("src/main/assets", Const.DATABASE_NAME), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            StandIns.stop();
        }
    }
}
