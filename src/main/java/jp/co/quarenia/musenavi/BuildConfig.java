package jp.co.quarenia.musenavi;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "jp.co.quarenia.musenavi.sakushi";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "sakushi";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.0.1";
}
