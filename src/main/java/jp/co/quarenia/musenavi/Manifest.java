/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package jp.co.quarenia.musenavi;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.quarenia.musenavi.sakushi.permission.C2D_MESSAGE";
    }
}
