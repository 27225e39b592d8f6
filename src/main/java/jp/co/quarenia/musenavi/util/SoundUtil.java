/*
 * Downloads a file over HTTP into memory. getServerSound encodes the URL, opens the connection and
 * hands its stream to inputStreamToByteArray, which reads the stream to the end.
 */
package jp.co.quarenia.musenavi.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class SoundUtil {

	private SoundUtil(){
	}

	/**
	 * サーバーから音声ファイルを取得する
	 * @param url ファイルのURL
	 * @return 音声ファイルデータ
	 */
	public static byte[] getServerSound(String url) throws IOException, URISyntaxException{
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		HttpURLConnection urlConnection = null;

		try {
			// 空白と非ASCII文字をエンコードする
			url = (new URI(url.replaceAll(" ", "%20"))).toASCIIString();

			URL urlObject = new URL(url);
			urlConnection = (HttpURLConnection) urlObject.openConnection();
			// Allows 10 s to connect and 30 s between reads, and when either limit expires a
			// SocketTimeoutException reaches the caller.
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(30 * 1000);

			InputStream is = urlConnection.getInputStream();
			byte[] rtnByteArray = SoundUtil.inputStreamToByteArray(is);
			is.close();
			return rtnByteArray;

		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	/**
	 * InputStreamデータをbyte[]に変換する。
	 *
	 * @param inputStream
	 * @return 読み込んだデータ(読み込みエラー時はnull)
	 */
	public static byte[] inputStreamToByteArray(final InputStream inputStream) {
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// Reads in 100 KB chunks until read() returns -1, so the whole file is held in memory.
		final byte[] buffer = new byte[100 * 1024];

		byte[] bs = null;
		try {
			for (;;) {
				int len = inputStream.read(buffer);
				if (len < 0) {
					break;
				}
				byteArrayOutputStream.write(buffer, 0, len);
			}
			bs = byteArrayOutputStream.toByteArray();
		} catch (IOException e) {
		}

		return bs;
	}
}
