/*
 * Decodes the message profile: after the header come control address, distance constraint and
 * measured power, then a title and a body, each stored as a length byte followed by that many
 * UTF-8 bytes. make walks from one length byte to the next to find where each field ends, and
 * checks each length byte against the array before reading it. It returns null unless both
 * effectiveLength and the array reach the end of the body.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

import com.belnonex.fnets.BEACONETS.Library.ByteUtils.TextUtils2;

/**
 * 【プロファイル構造】メッセージ
 */
public
class ProfileMessage extends Profile {
    /** 制御アドレス */
    public byte controlAddress;
    /** 測定距離制約 */
    public DistanceConstraint distanceConstraint;
    /** 測定出力 */
    public byte measuredPower;
    /** タイトル */
    public String title;
    /** メッセージ本文 */
    public String body;

    public static
    class Builder {
        private static final String TAG = "BuilderMessage";

    // ================== Static ==================//
        public static
        Profile make(final byte[] profile, int effectiveLength) {
            // タイトル長の位置
            int offsetTitleStart = Profile.LENGTH_HEADER // プロファイルヘッダー
                    + 3; // 制御アドレス・測定距離制約・測定出力
            int offsetTitleLength = 1;
            // Without a byte past the fixed fields the title length byte is absent, so there is
            // nothing to decode.
            if (profile.length <= offsetTitleStart) return null;
            // メッセージ本文長の位置
            int offsetMessageStart = offsetTitleStart + offsetTitleLength + (profile[offsetTitleStart] & 0xFF);
            int offsetMessageLength = 1;

            Object[] hexArgs = { TextUtils2.toHex(profile) };
            Object[] formatArgs1 = {
                    effectiveLength, offsetMessageStart,
                    effectiveLength >= offsetMessageStart
            };

            // The body's length byte lies just past the title: a title length of 5 puts it at
            // offsetTitleStart + 6, and it is read only once both bounds show it exists.
            if (effectiveLength >= offsetMessageStart && profile.length > offsetMessageStart) {
                // メッセージ本文の終端
                int offsetMessageEnd = offsetMessageStart + offsetMessageLength + (profile[offsetMessageStart] & 0xFF);

                Object[] formatArgs = { effectiveLength, offsetMessageEnd,
                        effectiveLength >= offsetMessageEnd };
                // Either bound falling short of the body's last byte yields null rather than a
                // partial message.
                if (effectiveLength >= offsetMessageEnd && profile.length >= offsetMessageEnd) {
                    ProfileMessage profileMessage = new ProfileMessage();

                    // [1] 制御アドレス
                    profileMessage.controlAddress = profile[Profile.LENGTH_HEADER + 0];
                    // [2] 測定距離制約
                    profileMessage.distanceConstraint = DistanceConstraint.convert(profile[Profile.LENGTH_HEADER + 1]);
                    // [3] 測定出力
                    profileMessage.measuredPower = profile[Profile.LENGTH_HEADER + 2];
                    // [4] タイトル
                    profileMessage.title = Profile.parseStringWithBytes(profile, offsetTitleStart + offsetTitleLength,
                            profile[offsetTitleStart] & 0xFF, Profile.Encoding.UTF8);
                    // [5] メッセージ本文
                    profileMessage.body = Profile.parseStringWithBytes(profile, offsetMessageStart + offsetMessageLength,
                            profile[offsetMessageStart] & 0xFF, Profile.Encoding.UTF8);

                    return profileMessage;
                }
            }
            return null;
        }
    }
}
