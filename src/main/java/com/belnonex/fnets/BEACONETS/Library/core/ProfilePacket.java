/*
 * Turns the assembled bytes of a BeaconReassembler into a decoded profile record. The constructor
 * derives an AES key from the serial number and caches it in a map shared by all instances. It
 * then decrypts with AES/CBC/NoPadding and hands the plaintext to parseBody. parseBody checks a
 * CRC-16 and an 8-bit sum in the last three bytes before it reads the header nibbles and builds
 * the Profile. If decryption or either check fails, the header and profile fields keep their
 * initial values.
 */
package com.belnonex.fnets.BEACONETS.Library.core;

import com.belnonex.fnets.BEACONETS.Library.core.Profiles.Profile;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileCode;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileFreeFormat;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileID;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileMessage;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileURL;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileWLANConnection;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * プロファイルの単発受信から復元されたデータを受け渡す
 */
public final class ProfilePacket {
    /**
     * Maps serial number to its derived key and is shared by every instance; it gains one entry
     * per distinct serial and is never cleared here.
     */
    private static final Map<Long, byte[]> keyCache = new HashMap<>();
    private static final byte[] key;
    static {
        // AES 128 暗号鍵
        key = new byte[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    }
	/**
	 * The IV is built from the static key array, so every decrypt call uses the same IV.
	 */
	private static final IvParameterSpec iv = new IvParameterSpec(key);

	private int rssi;
	private boolean accepted;

	 private ProfileCode profileCode = ProfileCode.Unknown;
	private short unknownCode = -1;
	private Profile profile = null;
	/**
	 * Both defaults are 0x8000, which lies outside what parseBody can produce (company at most
	 * 0xFFF, control at most 0xFF), so they mark a body that was never parsed.
	 */
	private long companyCode = 0x8000;
	private long controlCode = 0x8000;
	private long serialNumber;

	public ProfilePacket( final BeaconReassembler message) {
		Long keyIndex = message.getSerialNumber();
		byte[] usekey = keyCache.get(keyIndex);
		// Only the last five decimal digits of the serial are XORed into key bytes 1 to 5; for
		// serial 12345, byte 1 gets ^1, byte 2 gets ^2, and so on through byte 5 getting ^5.
		if(usekey == null) {
			long serial = message.getSerialNumber();
			usekey = new byte[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
			// シリアルを埋め込む
			usekey[1] ^= (serial / 10000) % 10;
			usekey[2] ^= (serial /  1000) % 10;
			usekey[3] ^= (serial /   100) % 10;
			usekey[4] ^= (serial /    10) % 10;
			usekey[5] ^= (serial /     1) % 10;
			keyCache.put(serial, usekey);
		}
		// decrypt returns null on failure, and parseBody then does nothing, leaving the fields at
		// their defaults.
		final byte[] data = decrypt(Cipher.DECRYPT_MODE, message.getAssembledBytes(), usekey);
		parseBody(data);
		this.serialNumber = message.getSerialNumber();
		this.rssi = message.getRssi();
		// accepted mirrors the reassembler's protect flag; setAccepted can overwrite it later.
		this.accepted = message.isProtectEnabled();
	}

	private void parseBody( final byte[] body) {
		// A null body leaves profile null and profileCode Unknown.
		if(body != null) {

			// CRCのチェック
			final int checkCRCInt = (((int)body[body.length - 3] << 8) & 0xFF00) | (((int)body[body.length - 2]) & 0xFF);
			final int rotateCheckCRCInt = checkCRCInt & 0xFFFF;
			final int calcCRCInt = Crc16.compute(body, body.length - 3);
			final int rotateCalcCRCInt = calcCRCInt & 0xFFFF;
			if(rotateCalcCRCInt != rotateCheckCRCInt) {
			    Object[] thisMethodArgs = { rotateCalcCRCInt, rotateCheckCRCInt, com.belnonex.fnets.BEACONETS.Library.ByteUtils.TextUtils2.toHex(body) };
			    return;
			}

			// チェックサム計算
			{
				byte sum = 0;
				for(int i = 0; i < body.length - 3; ++i) {
					// The sum wraps at 8 bits, so 200 + 100 = 300 is stored as (byte)44, and it
					// must equal the final byte.
					sum = (byte)(sum + ((byte)body[i] & 0xFF));
				}
				byte checkCRC = body[body.length - 1];
				if(sum != checkCRC) {
					Object[] thisMethodArgs = { sum, body[body.length - 1], com.belnonex.fnets.BEACONETS.Library.ByteUtils.TextUtils2.toHex(body) };
					return;
				}
			}

			// プロファイル解析
			{
			    // The first 12 bits are the company code, the next 8 the control code and the next
			    // 4 the profile code; for example, 0xAB 0xCD 0xEF gives company 0xABC, control
			    // 0xDE and profile code 0xF.
			    companyCode = ((((short)body[0] << 4) & 0x0FF0) |
			            (((short)body[1] >> 4) & 0xF));
			    controlCode = ((((short)body[1] << 4) & 0xF0) |
			            (((short)body[2] >> 4) & 0xF));
			    final byte profile_code = (byte)(body[2] & 0xF);
				// Builders receive the index where the CRC trailer starts as the end of the
				// payload.
				final int lastIndex = body.length - 3;

				Profile p = null;
				profileCode = ProfileCode.convert(profile_code);
				switch(profileCode) {
				case Void: p = Profile.Builder.make(); break;
				case WLANConnection: p = ProfileWLANConnection.Builder.make(body, lastIndex); break;
				case URL: p = ProfileURL.Builder.make(body, lastIndex); break;
				case Message: p = ProfileMessage.Builder.make(body, lastIndex); break;
				case ID: p = ProfileID.Builder.make(body, lastIndex); break;
				case FreeFormat: p = ProfileFreeFormat.Builder.make(body, lastIndex); break;
				default:
				    unknownCode = profile_code;
				    break;
				}
				// An unrecognised code, or a builder that returns null, leaves an empty Profile
				// and code Unknown; unknownCode still keeps the raw byte in the first case.
				if(p == null) {
					this.profile = Profile.Builder.make();
					this.profileCode = ProfileCode.Unknown;
					return;
				}
				this.profile = p;
			}

		}

    }

	/**
	 * Returns null if the cipher cannot be set up or if doFinal throws, so callers must handle
	 * null instead of an exception.
	 */
	private static byte[] decrypt(
			final int cipherMode,
			final byte[] body,
			final byte[] key) {
		final SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

		// 初期化
		final Cipher cipher;
		boolean init = false;
		{
			Cipher work = null;
			try { 
				// With NoPadding, input whose length is not a multiple of 16 makes doFinal throw
				// IllegalBlockSizeException, which yields null.
				work = Cipher.getInstance("AES/CBC/NoPadding");
				work.init(cipherMode, skeySpec, iv);
				init = true;
			} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
			}
		cipher = work;
		}
		if(!init) { return null; }

		// 暗号解除処理
		{
			try {
				return cipher.doFinal(body);
			} catch (IllegalBlockSizeException | BadPaddingException e) {
				return null;
			}
		}

	}

	public final Profile getProfile() { return profile; }

	public final ProfileCode getProfileCode() { return profileCode; }

	/** The byte of a profile code that has no named constant, else -1. */
	public final short getUnknownCode() { return unknownCode; }

	public final long getControlCode() { return this.controlCode; }

    public final long getSerialNumber() { return serialNumber; }
	
	@Override
	public final String toString() {
		// The serial is cast to int and zero-padded to five digits, so 42 prints as 00042.
		return String.format("<%s:S/N=%05d RSSI:%d CompanyCode=%d ControlCode=%d profile=%s:%s>",
		        this.getClass().getSimpleName(),
		        (int) serialNumber,
				rssi,
				(int) companyCode,
				(int) controlCode,
				profileCode.toString(),
				profile);
	}

    public final long getCompanyCode() { return companyCode; }

    public final int getRssi() { return rssi; }

    /**
     * Overwrites the RSSI copied from the reassembler in the constructor.
     */
    public final void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public final void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }
}
