/*
 * Decodes BLE advertising packets from nearby devices into a string array and hands it to the
 * subclass through discoveredMsg. Scanning uses the adapter's startLeScan and stopLeScan with one
 * callback. For each result the callback clears the per-packet fields, then matches the packet
 * against two fixed header layouts ("250" and "300"). It checks the ID bytes, the pattern code and
 * a checksum, decrypts with AES using the constructor's key, validates the plaintext and unpacks
 * it into the fields. Only a packet that passes every check is turned into the message array; the
 * fields carry the results from analysisFormat to disCoveredMsgCreate within one callback.
 */
package jp.co.raldatro.bluetus.ble.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class BleReceive {

	/* --- 定数宣言 --- */
	// ログ出力用データ
	private static final String LIBRARY_VERSION = "BleReceive Library Version 2.2.1.0";
	private static final boolean DBG = false;
	private static final String TAG = "BleReceive";

	// bluetus情報要求メッセージ
	private static final String FOR250_INFO_MSG_ID = "0b01";  // 250:ID
	private static final String FOR300_INFO_MSG_ID = "425a";  // 300:ID
	/**
	 * The key is given as 32 hex characters, which toByteInformation turns into the 16 bytes used
	 * as the AES key.
	 */
	private static final int DECODE_KEY_SIZE = 32;
	private static final String FOR250_MAKERCODE_MSG_ID = "9cdc6b";

	// ID情報のインデックス
	private static final int INFO_MSG_ID1 = 0;
	private static final int INFO_MSG_ID2 = 1;
	private static final int INFO_MSG_CHECK_SUM = 2;
	private static final int INFO_MSG_TXPOWER = 3;
	private static final int INFO_MSG_PATTERN_CODE = 4;
	private static final int INFO_MSG_FORMAT_CODE = 5;
	private static final int INFO_MSG_MODEL_NUMBER_FOR250 = 15;
	private static final int INFO_MSG_MODEL_NUMBER_FOR300 = 5;
	private static final int INFO_MSG_MAKERCODE_FOR250 = 19;
	private static final int INFO_MSG_INDEX_FOR250 = 22;
	private static final int INFO_MSG_INDEX_FOR300 = 25;

	// パターンコード
	private static final int PATTERN_CODE_L = 0x00;

	// 情報配列のインデックス
	private static final int KEY_FOR_FREE_DATA = 13;

	private static final int KEY_FOR_INDEX = 14;
	/**
	 * These are slot positions in the 14-element array passed to discoveredMsg. Slots 2, 5 and 8
	 * are never assigned and stay null.
	 */
	public static final int KEY_FOR_LATITUDE = 0;
	public static final int KEY_FOR_LONGITUDE = 1;
	public static final int KEY_FOR_RSSI = 3;
	public static final int KEY_FOR_TIME = 4;
	public static final int KEY_FOR_ADDRESS = 6;
	public static final int KEY_FOR_ID = 11;
	public static final int KEY_FOR_URL = 10;
	public static final int KEY_FOR_ERROR = 9;
	public static final int KEY_FOR_TXPOWER = 7;
	public static final int KEY_FOR_LOW_BATTERY = 12;


	// その他クラス内共通
	public static final int ENON = 0x00;
	public static final int EINFODATA = -1;

	/* 変数宣言 */
	private BluetoothAdapter mBluetoothAdapter = null;
	private BleScanCallback mBleScanCallback = null;
	private Context mContext = null;
	/**
	 * This default is replaced only when the constructor finds an adapter and gets a key of
	 * exactly DECODE_KEY_SIZE characters.
	 */
	private String mDecKey = "00000000000000000000000000000000";

	/**
	 * Per-packet results. onLeScan resets them through initBluetusInfomation, the analysis methods
	 * fill them, and disCoveredMsgCreate reads them.
	 */
	private String mTerNameInfo = "";
	private String mLatitudeInfo = "";
	private String mLatitudeMark = "";
	private String mLatitudePoint = "";
	private String mLongitudeInfo = "";
	private String mLongitudeMark = "";
	private String mLongitudePoint = "";
	private byte mTxPower = 0;
	private String mGoogleURLInfo = "";
	private String mBatteryFlg = "0";
	private String mFreeData = "";
	private String mErrorStatus = String.valueOf(ENON);

	/**
	 * コンストラクタ
	 * @param context ： 本クラスの呼び出しActivityのContext
	 * @param decryptKey ： デコード用キー
	 */
	public BleReceive(Context context,String decryptKey) {

		mContext = context;

		if (mBluetoothAdapter == null) {

			//AndroidDeviceのBluetoothLEサポート状態を取得する
			if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

				// Returning here leaves both the adapter and the callback null, so startLeScan
				// returns false and stopLeScan does nothing. The decrypt key is also not stored on
				// this path.
				return;
			}

			//Initializes a Bluetooth adapter.
			final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();

			//Checks if Bluetooth is supported on the device.
			if (mBluetoothAdapter == null) {

				return;
			}
			// The callback is created only together with the adapter, so a non-null adapter in
			// startLeScan and stopLeScan implies a non-null callback.
			mBleScanCallback = new BleScanCallback();
		}

		// A key of any other length is ignored without error, and the default key stays in use.
		if (decryptKey.length() == DECODE_KEY_SIZE)
			mDecKey = decryptKey;
	}

	/**
	 * 本ライブラリがBLEに対応しているか否かの情報を返す。
	 *  本ライブラリ利用の前にこちらのメソッドでBLEの対応確認をするようにしてください。
	 * 		BLE対応 ： return true
	 * 		BLE非対応 ： return false
	 */
	public boolean checkBleLibrary() {

		// This tests only the system feature, so it can return true even when the constructor
		// found no adapter.
		return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	/**
	 * BleReceiveクラス解放処理、リソース解放
	 */
	public void releaseBleReceive() {

		// BLEデバイスのスキャンが停止していない場合、停止させる
		stopLeScan();
	}

	/**
	 * BLEデバイスのスキャンを開始
	 * 		BLEデバイススキャン開始  ：  return true
	 * 		BLEデバイススキャン失敗  ：  return false
	 */
	public boolean startLeScan() {

		// A null adapter means the device lacks BLE support or has no adapter, as set up in the
		// constructor.
		if (mBluetoothAdapter == null)	{
			return false;
		}

		// スキャン開始
		mBluetoothAdapter.startLeScan(mBleScanCallback.mLeScanCallback);
		return true;
	}

	/**
	 * BLEデバイスのスキャンを終止
	 */
	public void stopLeScan() {

		if (mBluetoothAdapter == null)	{
			return;
		}

		// BLEスキャンコールバック処理を停止し、リソース解放
		mBluetoothAdapter.stopLeScan(mBleScanCallback.mLeScanCallback);
	}

	/**
	 * 本クラスのバージョン情報取得
	 * @return 本クラスのバージョン情報
	 */
	public String getVersion() {

		return LIBRARY_VERSION;
	}

	// bluetusの情報を取得したら本メソッドを実装してください
	public abstract void discoveredMsg(final String[] msg);

	// 本クラス内の各種情報変数を初期化します。
	private void initBluetusInfomation() {

		// Must match the field initializers so each packet starts from the same empty state.
		mTerNameInfo = "";
		mLatitudeInfo = "";
		mLatitudeMark = "";
		mLatitudePoint = "";
		mLongitudeInfo = "";
		mLongitudeMark = "";
		mLongitudePoint = "";
		mBatteryFlg = "0";
		mFreeData = "";
		mTxPower = 0;
		mGoogleURLInfo = "";
		mErrorStatus = String.valueOf(ENON);
	}

	//取得した情報を抽象メソッドの引数情報に追加
	private void disCoveredMsgCreate(int rssi, String address) {

		// A coordinate is sent only when its sign mark was set, because the analysis clears all
		// three parts together on error. For example, "+", "35" and "681236" become "+35.681236".
		String[] bluetusMsg = new String[14];

		if ("".equals(mLatitudeMark)) {
			bluetusMsg[KEY_FOR_LATITUDE] = "";
		} else {
			bluetusMsg[KEY_FOR_LATITUDE] = mLatitudeMark + mLatitudeInfo + "." + mLatitudePoint;
		}

		if ("".equals(mLongitudeMark)) {
			bluetusMsg[KEY_FOR_LONGITUDE] = "";
		} else {
			bluetusMsg[KEY_FOR_LONGITUDE] = mLongitudeMark + mLongitudeInfo + "." + mLongitudePoint;
		}
		bluetusMsg[KEY_FOR_URL] = mGoogleURLInfo;
		// Any RSSI outside the signed byte range, -128 to 127, is sent as an empty string.
		if((rssi >= Byte.MIN_VALUE) && (rssi <= Byte.MAX_VALUE)) {
			bluetusMsg[KEY_FOR_RSSI] = String.valueOf(rssi);
		} else {
			bluetusMsg[KEY_FOR_RSSI] = "";
		}
		Calendar BtCal = Calendar.getInstance();
		// Hours, minutes and seconds are not zero-padded, so 9:05:07 becomes "9時5分7秒".
		bluetusMsg[KEY_FOR_TIME] = String.valueOf(BtCal.get(Calendar.HOUR_OF_DAY)) + "時" + String.valueOf(BtCal.get(Calendar.MINUTE)) + "分" + String.valueOf(BtCal.get(Calendar.SECOND)) + "秒" ;
		bluetusMsg[KEY_FOR_ID] = mTerNameInfo;
		bluetusMsg[KEY_FOR_ADDRESS] = address;
		bluetusMsg[KEY_FOR_TXPOWER] = String.valueOf(mTxPower);
		bluetusMsg[KEY_FOR_LOW_BATTERY] = mBatteryFlg;
		bluetusMsg[KEY_FOR_FREE_DATA] = mFreeData;
		bluetusMsg[KEY_FOR_ERROR] = mErrorStatus;

		// The subclass receives a fresh array on each call.
		discoveredMsg(bluetusMsg);
	}

	// BLEデバイスから取得した情報からメーカへ要求しているフォーマットに当てはまるか否かの判定を行う
	private String checkProduct(byte[] advertise) {

		// 判定した情報を返却する
		String numberProduct = "0";

		// 0Byte目より検索し、取得情報が"FF"で始まっているかを検索する
		if (advertise.length < ENON) {
			return numberProduct;
		}

		// headerLength stays 0 when no 0xFF byte exists, and otherwise counts the bytes up to and
		// including the first one.
		int headerLength = 0;
		for (int cnt = 0; cnt < advertise.length; cnt++) {
			// For a byte, the %x conversion prints the unsigned value, so (byte)0xFF formats as
			// "ff".
			if("ff".equals(String.format("%2x",advertise[cnt]))) {

				headerLength = cnt + 1;
				break;
			}
		}

		// "FF"が見つからなかった場合は処理終了
		if (headerLength == 0) {

			return numberProduct;
		}

		// "FF"までの部分を抜粋し確認
		byte[] header = new byte[headerLength];
		System.arraycopy(advertise, 0, header, 0, headerLength);
		StringBuffer sb = new StringBuffer();
		for (int cnt = 0; cnt < headerLength; cnt++) {
			sb.append(String.format("%02x", header[cnt]));
		}

		// ヘッダー情報が250Bluetus用端末の場合、条件情報を設定
		if ("02010603030f1817ff".equals(sb.toString())) {

			numberProduct = "250";
		}

		// ヘッダー情報が300Bluetus用端末の場合、条件情報を設定
		if ("03030f181aff".equals(sb.toString())) {

			numberProduct = "300";
		}

		// 判定情報返却
		return numberProduct;
	}

	// フォーマットにあわせた端末情報の抜粋
	private boolean analysisFormat(String numberProduct, byte[] advertise) {

		// 本メソッドの例外ケースは基本的に発生しない（しないようにソースを記載）のでtrue
		boolean result = true;

		// A result of "0" from checkProduct lands in the default branch and yields false.
		switch (Integer.valueOf(numberProduct)) {

		case 250:

			byte[] work = new byte[22];
			// Copies scan-record bytes 9 to 30. System.arraycopy throws if the record is shorter
			// than 31 bytes.
			System.arraycopy(advertise, 9, work, 0, work.length);

			StringBuffer sb = new StringBuffer();
			sb.append(String.format("%02x", work[INFO_MSG_ID1]));
			sb.append(String.format("%02x", work[INFO_MSG_ID2]));

			// 取得情報が250フォーマットか否かを判断
			if (!FOR250_INFO_MSG_ID.equals(sb.toString())) {

				return false;
			}

			// 取得情報のパターンコードがパターンＬ以外の場合終了
			if (work[INFO_MSG_PATTERN_CODE] != PATTERN_CODE_L) {

				return false;
			}

			// チェックサムを取得
			byte checkSum = work[INFO_MSG_CHECK_SUM];
			byte calcSum = 0x00;

			// チェックサムが一致するかを検索
			work[INFO_MSG_CHECK_SUM] = 0x00;  //ここは"00"でチェック必須
			// The sum wraps as a byte, with the checksum slot counted as zero. For example, three
			// bytes 0x80, 0x90 and 0x05 sum to 0x115, which is stored as 0x15.
			for (int cnt = 0; cnt < work.length; cnt++) {
				calcSum += work[cnt];
			}
			// The pattern code was already required to be 0x00 above, so this XOR leaves the sum
			// unchanged.
			calcSum = (byte) (calcSum ^ work[INFO_MSG_PATTERN_CODE]);

			if (checkSum != calcSum) {

				return false;
			}

			// パターンＬなので暗号化されているデータを複合化する
			byte[] data = decodeSecurMsgFor250(work);

			// 複合化したデータが正しく復号化されいるか否かを、メーカ名コードの有無で確認します。
			StringBuffer makerCode = new StringBuffer();
			// Decryption is judged correct only if the decrypted bytes 19 to 21 spell the fixed
			// maker code. A wrong key produces other bytes here.
			makerCode.append(String.format("%02x", data[INFO_MSG_MAKERCODE_FOR250]));
			makerCode.append(String.format("%02x", data[INFO_MSG_MAKERCODE_FOR250+1]));
			makerCode.append(String.format("%02x", data[INFO_MSG_MAKERCODE_FOR250+2]));

			if (!FOR250_MAKERCODE_MSG_ID.equals(makerCode.toString())) {

				return false;
			}

			// 取得したデータが端末のデータとして正しいか否かを、型番があっているか否かで比較する
			// 型番の位置を3Byte値にして取り出す
			byte[] serialBuf = new byte[3];
			// The serial is read as a big-endian 3-byte value from decrypted bytes 16 to 18.
			System.arraycopy(data, INFO_MSG_INDEX_FOR250-6 , serialBuf, 0, 3);
			int serial = toIntByteBuf(serialBuf);

			//指定の型番を合わせる
			int len = String.valueOf(serial).length();
			String ss = "";
			String convert = "0";

			// Left-pads the serial to 6 digits, so 1234 becomes "001234". Serials of 7 or more
			// digits (up to 16777215) get no padding.
			for (int cnt = len; cnt < 6; cnt++) {

				ss += convert;
			}

			// 型番、シリアル番号、送信電力を取得
			mTxPower = (byte)((work[INFO_MSG_TXPOWER] & 0xf0) >> 4);
			byte calc = (byte)(data[INFO_MSG_MODEL_NUMBER_FOR250] & 0xff);
			// toHexString drops leading zeros, so model byte 0x05 gives "5" and 0x3C gives "3C".
			// With serial 1234 the ID becomes "3C001234".
			String model = Integer.toHexString(calc & 0xff).toUpperCase();

			mTerNameInfo = model + ss + serial;


			// 配列をペイロードとフォーマット情報に切り分け
			byte format_code = (byte)(work[INFO_MSG_FORMAT_CODE] & 0x7f);
			byte[] buf = new byte[9];
			// The payload is decrypted bytes 6 to 14, the 9 bytes that follow the unencrypted
			// prefix.
			System.arraycopy(data, 6, buf, 0, 9);

			//バッテリー残量識別
			if((work[INFO_MSG_FORMAT_CODE] & 0x80) == 0x80) {
				mBatteryFlg = "1";
			} else {
				mBatteryFlg = "0";
			}

			switch(format_code){

			case 0x01:
				// フォーマットコード"01"緯度経度取得
				decodeFormat01(buf);
				break;

			case 0x05:
				// フォーマットコード"05"URL取得
				decodeFormat05(buf);
				break;

			case 0x06:
				// フォーマットコード"06"フリーデータ取得
				decodeFormat06(buf);
				break;

			default:
				break;
			}

			break;

		case 300:

			work = new byte[25];
			// Copies scan-record bytes 6 to 30, which again requires at least 31 bytes.
			System.arraycopy(advertise, 6, work, 0, work.length);

			sb = new StringBuffer();
			sb.append(String.format("%02x", work[INFO_MSG_ID1]));
			sb.append(String.format("%02x", work[INFO_MSG_ID2]));

			// 取得情報が300フォーマットか否かを判断
			if (!FOR300_INFO_MSG_ID.equals(sb.toString())) {

				return false;
			}

			// 取得情報のパターンコードがパターンＬ以外の場合終了
			if (work[INFO_MSG_PATTERN_CODE] != PATTERN_CODE_L) {

				return false;
			}

			// チェックサムを検索
			checkSum = work[INFO_MSG_CHECK_SUM];
			calcSum = 0x00;

			// チェックサムが一致するかを検索
			work[INFO_MSG_CHECK_SUM] = 0x00; //ここは"00"でチェック必須
			for (int cnt = 0; cnt < work.length; cnt++) {
				calcSum += work[cnt];
			}
			calcSum = (byte) (calcSum ^ work[INFO_MSG_PATTERN_CODE]);

			if (checkSum != calcSum) {

				return false;
			}

			// パターンＬなので暗号化されているデータを複合化する
			data = decodeSecurMsgFor300(work);

			// 取得したデータが端末のデータとして正しいか否かを、シリアル番号が一致するか否かで比較する
			// シリアル番号の位置を3Byte値にして取り出す
			serialBuf = new byte[3];
			// The decrypted bytes 22 to 24 and 6 to 8 must hold the same 3-byte serial, which
			// serves as the decryption check for this layout.
			System.arraycopy(data, INFO_MSG_INDEX_FOR300-3 , serialBuf, 0, 3);
			serial = toIntByteBuf(serialBuf);

			serialBuf = new byte[3];
			System.arraycopy(data, 6 , serialBuf, 0, 3);
			int serial2 = toIntByteBuf(serialBuf);

			if (serial != serial2) {

				return false;
			}

			//指定の型番を合わせる
			len = String.valueOf(serial).length();
			ss = "";
			convert = "0";

			for (int cnt = len; cnt < 6; cnt++) {

				ss += convert;
			}

			// 型番、シリアル番号、送信電力を取得
			mTxPower = (byte)((work[INFO_MSG_TXPOWER] & 0xf0) >> 4);
			try {

				// The model comes from the unencrypted byte 5, one hex digit per nibble, so it is
				// always two characters: 0x5A gives "5A".
				calc = (byte)((work[INFO_MSG_MODEL_NUMBER_FOR300] & 0xf0) >> 4);
				model = Integer.toHexString(calc & 0xff).toUpperCase();
				calc = (byte)(work[INFO_MSG_MODEL_NUMBER_FOR300] & 0x0f);
				model += Integer.toHexString(calc & 0xff).toUpperCase();

				mTerNameInfo = model + ss + serial;
			} catch (Exception e) {

				return false;
			}

			// 緯度情報の取得
			byte[] lat = new byte[4];
			System.arraycopy(data, 9 , lat, 0, lat.length);
			// Latitude and longitude are signed big-endian 4-byte values in millionths of a
			// degree.
			int lattude = toIntByteBuf(lat);

			// 経度情報の取得
			byte[] lon = new byte[4];
			System.arraycopy(data, 13 , lon, 0, lon.length);
			int longitude = toIntByteBuf(lon);

			// 異常値の緯度・経度が来た場合は-1を代入
			if( (lattude >  90000000) || (lattude < -90000000) ||
					(longitude > 180000000) || (longitude < -180000000)) {
				// An out-of-range coordinate still returns true, so the message is sent with empty
				// coordinates and error status "-1".
				mLatitudeInfo = "";
				mLatitudeMark = "";
				mLatitudePoint = "";
				mLongitudeInfo = "";
				mLongitudeMark = "";
				mLongitudePoint = "";
				mErrorStatus = String.valueOf(EINFODATA);
			} else {

				// 緯度と経度をマーク、整数、小数点で取り出す
				getLatitudePosMark(lattude);
				getLongitudePosMark(longitude);
			}

			// URLを取得
			byte[] url = new byte[5];
			// The URL is the 5 decrypted bytes from 17 to 21.
			System.arraycopy(data, 17 , url, 0, url.length);
			mGoogleURLInfo = toStringURL(url);
			break;

		default:
			// 250でも300でもなかった場合は以下のチェックを行わず終了
			result = false;
			break;
		}

		return result;
	}

	// 16進数文字を数値に変換する
	private byte toByteDecode(byte data) {

		byte ret = 0x00;

		// Maps an ASCII hex digit to its value, for example 'c' to 12. Any other byte maps to 0.
		if(data >= 48 && data <=57) {
			// 0-9
			ret = (byte)(data-48);
		} else if(data >= 65 && data <= 70){
			// A-F
			ret = (byte)(data-65+10);
		} else if(data >= 97 && data <= 102){
			// a-f
			ret = (byte)(data-97+10);
		}

		return ret;
	}

	// 経度の情報からマークと数値をとりだす
	private void getLongitudePosMark(int longitude) {

		mLongitudeInfo = "";
		mLongitudeMark = "";
		mLongitudePoint = "";

		// 経度のマークを判定
		if(longitude >= 0) {
			// プラスの場合
			mLongitudeMark = "+";
		} else {
			// マイナスの場合
			longitude = longitude * -1; // マイナスをはずす
			// Callers reject values below -180000000 first, so this negation cannot overflow.
			mLongitudeMark = "-";
		}
		if(longitude == 0) {
			// 経度が0だった場合は0設定
			mLongitudeInfo = "0";
			mLongitudePoint = "000000";
		} else {
			// Worked example: 139767125 splits into 139 and 767125, giving "+139.767125". A value
			// of 1500 gives "0" and "1500", which is then padded to "001500".
			int lonInteger = longitude / 1000000;
			int lonMod = longitude % 1000000;

			// 経度情報を取り出す
			mLongitudeInfo = String.valueOf(lonInteger);
			mLongitudePoint = String.valueOf(lonMod);
			// 値の小数点以下が6桁無い場合は6桁になるのに必要な”0”を追加する
			int cnt = (6 - mLongitudePoint.length());
			for(int n = 0; n < cnt; n++) {
				mLongitudePoint = "0" + mLongitudePoint;
			}
		}
	}

	// 緯度の情報からマークと数値をとりだす
	private void getLatitudePosMark(int latitude) {

		mLatitudeInfo = "";
		mLatitudeMark = "";
		mLatitudePoint = "";

		// 緯度のマークを判定
		if(latitude >= 0) {
			// プラスの場合
			mLatitudeMark = "+";
		} else {
			// マイナスの場合
			latitude = latitude * -1; // マイナスをはずす
			mLatitudeMark = "-";
		}
		if(latitude == 0) {
			// 緯度が0だった場合は0設定
			mLatitudeInfo = "0";
			mLatitudePoint = "000000";
		} else {
			// Same split as for longitude: -35681236 becomes "-", "35" and "681236".
			int latInteger = latitude / 1000000;
			int latMod = latitude % 1000000;

			// 緯度情報を取り出す
			mLatitudeInfo = String.valueOf(latInteger);
			mLatitudePoint = String.valueOf(latMod);
			// 値の小数点以下が6桁無い場合は6桁になるのに必要な”0”を追加する
			int cnt = (6 - mLatitudePoint.length());
			for(int n = 0; n < cnt; n++) {
				mLatitudePoint = "0" + mLatitudePoint;
			}
		}
	}

	// 緯度経度をformat[01]から取得
	private void decodeFormat01(byte[] data) {

		//データから緯度関連情報を取得
		byte[] lat = new byte[4];
		System.arraycopy(data, 0, lat, 0, 4);
		int lattude = toIntByteBuf(lat);

		// データから経度関連情報を取得
		byte[] lon = new byte[4];
		System.arraycopy(data, 4, lon, 0, 4);
		int longitude = toIntByteBuf(lon);

		// 異常値の緯度・経度が来た場合は-1を代入
		if( (lattude >  90000000) || (lattude < -90000000) ||
				(longitude > 180000000) || (longitude < -180000000)) {
			// Clearing the marks makes disCoveredMsgCreate send empty coordinate slots.
			mLatitudeInfo = "";
			mLatitudeMark = "";
			mLatitudePoint = "";
			mLongitudeInfo = "";
			mLongitudeMark = "";
			mLongitudePoint = "";
			mErrorStatus = String.valueOf(EINFODATA);
		} else {

			// 緯度と経度をマーク、整数、小数点で取り出す
			getLatitudePosMark(lattude);
			getLongitudePosMark(longitude);
		}
	}

	// URL情報をformat[05]から取得
	private void decodeFormat05(byte[] data) {

		int i = 0;
		for(i = 0; i < 9; i++) {

			// The loop stops at the first 0x00 byte. Bytes 0x80 to 0xFF are negative as Java
			// bytes, so the < 0x20 test rejects them too.
			if(data[i] == 0x00) {
				// Nullを条件に処理を終了
				break;
			} else if( (data[i] < 0x20) || (data[i] > 0x7e)) {
				// URLは表示文字以外の値が来ない前提なので、表示文字以外
				// が来た場合は解析しない
				i = 0;
				// Resetting i to zero makes the URL empty, even if earlier characters were valid.
				break;
			}
		}
		String ss = "";
		if(i > 0) {
			byte[] convert = new byte[i];

			System.arraycopy(data, 0, convert, 0, i);

			ss = new String(convert);
		}

		mGoogleURLInfo = ss;
	}

	// フリーデータをformat[06]から取得
	private void decodeFormat06(byte[] data) {

		// 配列内容を1Byte毎にStringに変換する
		StringBuffer sb = new StringBuffer();
		// Sends the 9 payload bytes as 18 lowercase hex characters.
		for (int cnt = 0; cnt < 9; cnt++) {
			sb.append(String.format("%02x", data[cnt]));
		}
		mFreeData = sb.toString();
	}

	// 取得情報のdecode処理 250
	private byte[] decodeSecurMsgFor250(byte[] info){

		// 変数宣言
		byte randomA;
		byte randomB;
		byte index;

		// インデックス取得
		randomA = info[5];
		randomB = info[6];
		index = (byte) (randomA + randomB);

		//decode key取得
		index = (byte)(index & 0x1f);
		byte[] work = new byte[16];
		// A key with non-hex characters decodes those characters as 0 nibbles.
		byte[] decTableInfo = toByteInformation(mDecKey);
		System.arraycopy(decTableInfo, 0, work, 0, 16);

		//暗号文の複合化
		byte[] tmp = new byte[16];
		// Bytes 6 to 21 form exactly one 16-byte AES block, and bytes 0 to 5 stay in plaintext.
		System.arraycopy(info, 6, tmp, 0, 16);
		byte[] decodeData = decodeInfo(tmp,work);

		// The result keeps the same index layout as work, so its indexes apply to both arrays.
		byte[] buf = new byte[22];
		System.arraycopy(info, 0, buf, 0, 6);
		System.arraycopy(decodeData, 0, buf, 6, 16);

		return buf;
	}

	// 取得情報のdecode処理 300以降
	private byte[] decodeSecurMsgFor300(byte[] info){

		// 変数宣言
		byte randomA;
		byte randomB;
		byte index;

		// インデックス取得
		randomA = info[5];
		randomB = info[6];
		index = (byte) (randomA + randomB);

		//decode key取得
		index = (byte)(index & 0x1f);
		byte[] work = new byte[16];
		byte[] decTableInfo = toByteInformation(mDecKey);
		System.arraycopy(decTableInfo, 0, work, 0, 16);

		//暗号文の複合化
		byte[] tmp = new byte[16];
		// In the 300 layout the encrypted block is bytes 9 to 24, after 9 plaintext bytes.
		System.arraycopy(info, 9, tmp, 0, 16);
		byte[] decodeData = decodeInfo(tmp,work);

		byte[] buf = new byte[25];
		System.arraycopy(info, 0, buf, 0, 9);
		System.arraycopy(decodeData, 0, buf, 9, 16);

		return buf;
	}

	// 輸送情報のdecode処理
	private byte[] decodeInfo(byte[] info, byte[]key){

		Cipher cipher = null;
		byte[] dec = null;

		// ECB with NoPadding accepts only whole 16-byte blocks, which both callers supply.
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		try {
			cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			dec = cipher.doFinal(info);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

		// Returns null when any of the caught exceptions occurs.
		return dec;
	}

	// ByteBufferToInteger変換
	private int toIntByteBuf(byte[] buf) {

		int ss = 0x00;

		for (int i = 0; i < buf.length; i++) {

			// Big-endian: {0x01, 0x02, 0x03} gives 0x010203, which is 66051. With 4 bytes and the
			// top bit set, the result is negative.
			ss |= ((int)buf[i] & 0xFF) << (((buf.length - 1) * 8) - (i * 8));
		}

		return ss;
	}

	// URLに変換
	private String toStringURL(byte[] buf) {

		int i = 0;

		for(i = 0; i < 5; i++) { //ここは固定値である

			// Only the 5 bytes from offset 0 are examined, and the copy stops at the first 0x00.
			if(buf[i] ==  0x00) {
				// Null条件に処理を終了する
				break;
			} else if((buf[i] < 0x20) || (buf[i] > 0x7e)) {
				// URLは表示文字以外の値が来ない前提なので、表示文字以外
				// が来た場合は解析しない
				return "";
			}
		}
		String ss = "";
		if(i > 0) {
			byte[] convert = new byte[i];

			System.arraycopy(buf, 0, convert, 0, i);

			ss = new String(convert);
		}
		return ss;
	}

	// 16進数文字列からByte配列を返す
	private byte[] toByteInformation(String info) {

		// An odd-length string drops its last character, so "3f4" gives one byte, 0x3F.
		byte[] buf = new byte[info.length() / 2];
		byte[] work = info.getBytes();
		byte tmp1 = 0x00;
		byte tmp2 = 0x00;
		int cnt = 0;

		try {
			for (cnt = 0; cnt < info.length() / 2; cnt++) {
				tmp1 = toByteDecode(work[cnt*2]);
				tmp2 = toByteDecode(work[cnt*2+1]);
				buf[cnt] = (byte)((tmp1 << 4) | tmp2);
			}
		} catch (Exception e) {
			// On any exception the key becomes all zero bytes of the same length.
			buf = new byte[info.length() / 2];
			for (cnt = 0; cnt < info.length() / 2; cnt++) {
				buf[cnt] = 0x00;
			}
		}
		return buf;
	}

	/**
	 * 本クラス内のLeScanCallbackクラスを生成する
	 */
	class BleScanCallback {

		/**
		 * BLEデバイススキャン時のコールバックの記述先
		 */
		private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

			@Override
			public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

				// The reset must run first, because analysisFormat sets only some fields and a
				// previous packet's values would otherwise leak into this message.
				initBluetusInfomation();

				// 端末から取得した情報の0Byte以降を確認し、フォーマットに当てはまるか検索
				String numberProduct = checkProduct(scanRecord);

				// 250もしくは300だった場合は処理を継続
				boolean resultFormat = false;
				resultFormat = analysisFormat(numberProduct, scanRecord);

				// Packets that fail any check are dropped without calling discoveredMsg.
				if(resultFormat) {
					// 上記の複合化の情報をもとに抽象メソッドの引数情報に追加
					disCoveredMsgCreate(rssi, device.getAddress());
				}
			}
		};
	}
}
