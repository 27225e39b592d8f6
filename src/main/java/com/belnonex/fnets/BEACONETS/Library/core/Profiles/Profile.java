/*
 * Base type for decoded beacon profiles, holding the header and footer lengths used in parsing,
 * the charset choice, and a helper that cuts a string out of a byte range; Builder.make yields a
 * plain empty profile.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

import com.belnonex.fnets.BEACONETS.Library.ByteUtils.TextUtils2;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * IDやメッセージなど、プロファイルの基底クラス
 * パースのための定数を持つ
 */
public
class Profile implements Serializable {

    /** プロファイルヘッダー */
    public final static int LENGTH_HEADER = 3;

    /** プロファイルフッター */
    public final static int LENGTH_FOOTER = 3;

    /**
     * 【プロファイル】文字列エンコーディング
     */
    public
    enum Encoding {
        ASCII,
        UTF8;

    // ================== Public ==================//
        public final
        String toEncodingMethod() {
            switch (this) {
                // Default is grouped with ASCII, so any constant not listed here maps to "ASCII".
                default:
                case ASCII:
                    return "ASCII";
                case UTF8:
                    return "UTF-8";
            }
        }
    }

// ================== Package ==================//
    /**
     * バイト配列から文字列を取得します。
     * @param bytes        バイト配列
     * @param start        開始位置
     * @param length        取得長さ
     * @param encoding        エンコーディング
     * @return        文字列
     */
    static
    String parseStringWithBytes(byte[] bytes, int start, int length, Profile.Encoding encoding) {
        // Empty input or a zero length gives an empty string before any copying.
        if (bytes.length == 0 || (length == 0)) return "";
        // Comparing start with bytes.length - length avoids the int overflow that start + length
        // could hit; with 10 bytes, start 8 and length 3, 8 > 7 so "" is returned.
        if (start < 0 || length < 0 || start > bytes.length - length) return "";

        String string = "";

        byte[] value = new byte[length];
        // The range is copied out so the decoder sees only the requested bytes.
        System.arraycopy(bytes, start, value, 0, length);

        try {
            // If the charset name is not supported, the stack trace is printed and the initial
            // empty string is returned.
            string = new String(value, encoding.toEncodingMethod());
            Object[] formatArgs = { TextUtils2.toHex(value), string };
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string;
    }


// ================== Override ==================//
    @Override
    public String toString() {
        // The base profile prints only a fixed tag.
        return String.format("<Profile>");
    }

    public static
    class Builder {
        /** 空のプロファイル */
        public static
        Profile make() {
            return new Profile();
        }
    }
}
