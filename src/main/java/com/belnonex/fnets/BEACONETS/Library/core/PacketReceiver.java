/*
 * Validates hex authentication beacon codes and dispatches incoming beacon packets to one
 * BeaconReassembler per serial number. onPacket looks up or creates the reassembler for a packet's
 * serial. If that reassembler is ready and already holds a message with a profile, it refreshes it
 * and fires onUpdate. It then adds the packet as a chunk and fires onComplete only when the chunk
 * finishes a message. The entries list and the listener are the shared state; reset clears both,
 * while expireEntry only resets one reassembler in place.
 */
package com.belnonex.fnets.BEACONETS.Library.core;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.AuthBeacon;

import java.util.ArrayList;

public class PacketReceiver {
    private ArrayList<BeaconReassembler> entries = new ArrayList<>();
	private ProfileListener listener;

	/**
	 * Linear scan that returns the first reassembler whose serial matches, or null when none does;
	 * onPacket relies on null to decide when to create a new entry.
	 */
	private BeaconReassembler findEntry(final long serialNumber) {
		for(final BeaconReassembler entry : entries) {
			if(entry.getSerialNumber() == serialNumber) {
				return entry;
			}
		}
		return null;
	}


	/**
	 * 与えられたヘックス文字列が、認証ビーコンコードとして妥当なものであるかを調べます
	 * パース作業をしているだけなので、コストは低めです
	 * @param buf ヘックス文字列
	 */
	public static AuthBeacon.AuthEntry parseHexCode(final String buf) {
		// The same rv is returned at every exit, and password is set before any check, so rejected
		// input still carries its text but never gets valid set to true here.
		final AuthBeacon.AuthEntry rv = new AuthBeacon.AuthEntry();
		rv.password = buf;

		if(buf == null) {
			return rv;
		}
		// Requires exactly 12 characters, and the regex below accepts only uppercase hex digits,
		// so lowercase input is rejected.
		if(buf.length() != 12) {
			return rv;
		}
		if(!buf.matches("[0-9A-F]+")) {
			return rv;
		}

		// バイト配列として準備
		final char[] bytes = new char[buf.length()];
		for(int i = 0; i < buf.length(); ++i) {
			bytes[i] = buf.charAt(i);
		}

		//
		// パース開始
		//

		// 12バイトの配列で、あとは下記のようなコードのマッピングになっている。

		final String preamble = String.valueOf(bytes[0]);
		// The serial is scattered over positions 9, 7, 3 and 4; for example, digits
		// '0','1','2','3' there give "0123", which parses to 0x123 = 291.
		final String rawSerial = String.format("%s%s%s%s", bytes[9], bytes[7], bytes[3], bytes[4]);
		// Control digits come from positions 10, 6 and 2, so control ranges over 0..0xFFF.
		final String rawControl = String.format("%s%s%s", bytes[10], bytes[6], bytes[2]);
		final String rawProtect = String.valueOf(bytes[5]);
		final char[] rawCheckBytes = new char[] { bytes[8], bytes[11], bytes[1] };
		
		final int serial = Integer.parseInt(rawSerial, 16);

		// シリアル番号が00000の場合は無効として返す
		if(serial == 0x0) {
			return rv;
		}
		
		final int control = Integer.parseInt(rawControl, 16);

		// 暗号化フラグ: Aならtrue、Bならfalse、それ以外は無効
		if(rawProtect.equals("A")) {
			rv.protect = true;
		} else if(rawProtect.equals("B")) {
			rv.protect = false;
		} else {
			return rv;
		}

		// preambleのチェック
		if(!preamble.equals("F")) {
			return rv;
		}

		//
		// チェックサム計算
		//
		final char[] t1bytes = new char[] { bytes[0], bytes[9], bytes[7], bytes[3], bytes[4], bytes[10], bytes[6], bytes[2], bytes[5] };
		int sum1 = 0;
		for(int i = 0; i < t1bytes.length; ++i) {
			// First check: the nine data digits are summed, and the low nibble must equal the
			// digit at position 8; for example, a sum of 0x2B gives 0xB.
			sum1 += Integer.parseInt(String.valueOf(t1bytes[i]), 16) & 0xFF;
		}
		final char t1sum = (char)(sum1 & 0xF);
		final int t1check = Integer.parseInt(String.valueOf(rawCheckBytes[0]), 16);

		// 合計値の失敗
		if(t1sum != t1check) {
			return rv;
		}

		// ビット反転の失敗
		final char t1rev = (char)(~t1sum & 0xF);
		final int t1revCheck = Integer.parseInt(String.valueOf(rawCheckBytes[1]), 16);
		if(t1rev != t1revCheck) {
			return rv;
		}

		// Second check sums only positions 0, 7, 4, 6 and 5, and its low nibble must equal the
		// digit at position 1.
		final char[] t2bytes = new char[] { bytes[0], bytes[7], bytes[4], bytes[6], bytes[5] };
		char t2sum = 0;
		for(int i = 0; i < t2bytes.length; ++i) {
			int v = Integer.parseInt(String.valueOf(t2bytes[i]), 16);
			t2sum += v;
		}
		t2sum &= 0xF;

		// 2つ目のチェックサムの失敗
		final char t2check = (char)(Integer.parseInt(String.valueOf(rawCheckBytes[2]), 16) & 0xF);
		if(t2sum != t2check) {
			return rv;
		}

		// 成功
		rv.valid = true;
		rv.beaconId = serial;
		rv.subId = control;
		return rv;
	}

	/**
	 * Joins the chars as "[a, b, c]"; an empty array yields "[]".
	 */
	private static String formatChars( final char[] bytes) {
		final StringBuffer sb = new StringBuffer();
		sb.append("[");
		for(int i = 0; i < bytes.length; ++i) {
			sb.append(bytes[i]);
			if(i != bytes.length - 1) {
				sb.append(", ");
			}
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * リスナーと受信中のエントリをすべて破棄します
	 */
	public final void reset() {
		listener = null;
		entries.clear();
	}

	/**
	 * 特定のシリアルについて、現在読み込み中の内容を破棄して、新しく読み込めるようにします。
	 * @param serialNumber シリアル番号
	 */
	public final void expireEntry(final long serialNumber) {
		// The reassembler is reset, not removed, so it stays in entries and is reused by the next
		// packet with this serial.
		final BeaconReassembler e = findEntry(serialNumber);
		if(e != null) {
			e.reset();
		}
	}

	/**
	 * 受信したパケットを処理します
	 */
	public final void onPacket(final BeaconPacket packet) {
		// A new reassembler is built from this packet, and the same packet is then passed to
		// addChunk below.
		BeaconReassembler e = findEntry(packet.serialNumber);
		if(e == null) {
		    Object[] thisMethodArgs = {
		    		packet.chunkIndex,
		    		packet.totalChunks,
		    };
			e = new BeaconReassembler(packet);
			entries.add(e);
		}

		// どんな制御も即座に反映する
		if(e.getMessage() != null && e.getMessage().getProfile() != null) {
			if(e.isReady()) {
				e.updateFrom(packet);
				if(listener != null) { listener.onUpdate(packet, e.getMessage(), e.getTotalChunks()); }
			}
		}

		// チャンクを追加し、その結果に応じて処理する
		final ChunkResult result = e.addChunk(packet);
		switch(result) {
			default:
			    Object[] resultArgs = { result };
				break;
			case Accept:
			{
			    Object[] thisMethodArgs = {
			    		packet.chunkIndex,
			    		packet.totalChunks,
			    };
				break;
			}
			case Complete:
			{
			    Object[] thisMethodArgs = {
			    		packet.chunkIndex,
			    		packet.totalChunks,
			    };		
				// The listener is null-checked on each call because reset() and setListener(null)
				// can clear it at any time.
				if(listener != null) { listener.onComplete(packet, e.getMessage(), e.getTotalChunks()); }
				break;
			}
			case AcceptButResetHappened:
			{
			    Object[] thisMethodArgs = {
			    		packet.chunkIndex,
			    		packet.totalChunks,
			    }; 
				break;
			}
			case CompleteButDecryptFailed:
			{
			    Object[] thisMethodArgs = {
			    		packet.chunkIndex,
			    		packet.totalChunks,
			    };
				break;
			}
			case Ignore:
			{
				break;
			}
		}
	}

	/**
	 * プロファイル状態の変化通知先を設定
	 * @param new_value
	 */
	public final void setListener(final ProfileListener new_value) {
		// Passing null turns off both onUpdate and onComplete notifications.
		listener = new_value;
	}

}
