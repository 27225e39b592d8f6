/*
 * Downloads images over HTTP into ImageViews and converts bitmaps to and from byte arrays.
 * setServerImage shows the progress bar, runs getServerImage on a new thread and posts each UI
 * change back through a Handler on the calling thread. getServerImage looks first in a static map
 * keyed by the exact URL string and caches each bitmap it decodes; nothing in this class removes
 * entries.
 */
package jp.co.quarenia.musenavi.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 画像取得ユーティリティ
 *
 */
public class ImageUtil {
	private static Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());// メモリ内画像キャッシュ

	private ImageUtil() {
	}

	/**
	 * サーバから画像を取得してImageViewに設定する
	 *
	 * @param url
	 *            取得先URL
	 * @param imageView
	 *            画像の設定先
	 * @param progressBar
	 *            進行中を表すプログレスバー
	 * @param dummyImageResourceId
	 *            ダミー画像のリソースID
	 */
	public static void setServerImage(final String url, final ImageView imageView,
			final ProgressBar progressBar, final int dummyImageResourceId) {

		// Handler() binds to the calling thread's Looper, so this method must be called from a
		// thread that has one, normally the UI thread; otherwise it throws.
		final Handler HANDLER = new Handler();// 後ほど、Threadからmessageを送るので、handlerが必要
		HANDLER.post(new Runnable() {
			@Override
			public void run() {

				if (progressBar != null) {
	               progressBar.setVisibility(ProgressBar.VISIBLE);
	           }

				// The download runs off the calling thread because Android forbids network access
				// on the main thread.
				final Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Bitmap serverBitmap = null;
						try {
							serverBitmap = getServerImage(url);
						} catch (Exception ex) {
							HANDLER.post(new Runnable() {
								@Override
								public void run() {
									if (progressBar != null) {
										progressBar.setVisibility(ProgressBar.INVISIBLE);
									}
								}
							});
							// Returning here skips both the bitmap post and the dummy post, so on
							// an exception the view keeps its current image even when a dummy id
							// was given.
							return;
						}

						if (serverBitmap != null) {
							final Bitmap FINAL_BMP = serverBitmap;
							HANDLER.post(new Runnable() {
								@Override
								public void run() {
									imageView.setImageBitmap(FINAL_BMP);
								}
							});
						} else {
							// -1 means there is no dummy image; then a null decode leaves the view
							// unchanged.
							if(dummyImageResourceId != -1) {
								HANDLER.post(new Runnable() {
									@Override
									public void run() {
										imageView.setImageResource(dummyImageResourceId);
									}
								});
							}
						}

						// Posted after the image post on the same Handler, so the bar hides only
						// after the image has been set.
						HANDLER.post(new Runnable() {
							@Override
							public void run() {
								if (progressBar != null) {
									progressBar.setVisibility(ProgressBar.INVISIBLE);
								}
							}
						});
					}
				});
				thread.start();
			}
		});
	}

	/**
	 * Web上から画像を取得する
	 *
	 * @param url
	 *            画像URL
	 * @return 該当Bitmap
	 * @throws IOException
	 *             Streamの読み込み時、例外
	 * @throws URISyntaxException
	 */
	public static Bitmap getServerImage(String url) throws IOException,
			URISyntaxException {
		URL loadUrl = null;
		HttpURLConnection con = null;
		InputStream is = null;
		Bitmap returnBitmap = null;
		if (cache.containsKey(url)) {
			returnBitmap = cache.get(url);
		} else {

			try {

				// 空白をエスケープしてASCII形式のURLに変換
				URI uri = new URI(url.replaceAll(" ", "%20"));
				loadUrl = new URL(uri.toASCIIString());

				con = (HttpURLConnection) loadUrl.openConnection();
				// The connection gets 10 s to connect and 30 s per read; a timeout reaches the
				// caller as an IOException.
				con.setConnectTimeout(10000);
				con.setReadTimeout(30000);
				is = con.getInputStream();
				returnBitmap = BitmapFactory.decodeStream(is);
				// decodeStream returns null for data that is not an image. A null result is not
				// cached, so the next call tries the server again.
				if (returnBitmap != null) {
					cache.put(url, returnBitmap);
				}

				is.close();

			} finally {
				if (con != null) {
					con.disconnect();
				}
			}
		}
		return returnBitmap;
	}

	/**
	 * BitmapをByte[]に変換する
	 *
	 * @param bitmap
	 *            変換するBitmap
	 * @param format
	 *            Bitmapのフォーマット(JPEG or PNG)
	 * @return Byte配列
	 */
	public static byte[] bitmapToByteArray(Bitmap bitmap, CompressFormat format) {
		byte[] ret = null;
		if (bitmap != null && format != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(format, 100, baos);
			ret = baos.toByteArray();
		}
		return ret;
	}

	/**
	 * URLから画像のフォーマットを判定する
	 *
	 * @param url
	 *            画像URL
	 * @return CompressFormat
	 */
	public static CompressFormat getCompressFormat(String url) {
		CompressFormat ret = null;

		if (url != null) {
			// Matches only all-lowercase or all-uppercase suffixes. "a.Jpg" or "a.png?x=1" gives
			// null, and bitmapToByteArray then returns null.
			if (url.endsWith(".jpg") || url.endsWith(".JPG")
					|| url.endsWith(".jpeg") || url.endsWith(".JPEG")) {
				ret = CompressFormat.JPEG;
			} else if (url.endsWith(".png") || url.endsWith(".PNG")) {
				ret = CompressFormat.PNG;
			}
		}
		return ret;
	}

	/**
	 * Byte配列をBitmapに変換する
	 *
	 * @param data
	 *            Byte配列
	 * @return Bitmap
	 */
	public static Bitmap byteArraytoBitmap(byte[] data) {
		Bitmap ret = null;

		if (data == null) {

		} else {
			ret = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return ret;
	}
}
