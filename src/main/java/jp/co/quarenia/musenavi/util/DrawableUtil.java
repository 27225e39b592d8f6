/*
 * Recolors a SeekBar's progress and thumb drawables with the app's seekbar_tint color through the
 * support-library wrappers, so tinting also works on platform versions without native drawable
 * tint.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.SeekBar;

import jp.co.quarenia.musenavi.R;

public class DrawableUtil {
	private DrawableUtil() {
	}

	/**
	 * マルチバージョン対応の描画オブジェクト染色メソッド
	 *
	 * @param src
	 *            描画オブジェクト
	 * @param context
	 *            コンテキスト
	 * @return 染色後描画オブジェクト
	 */
	public static Drawable overwriteDrawableTint(Drawable src, Context context) {
		// wrap can return a different object, so callers must use the returned drawable, not src.
		Drawable dest = DrawableCompat.wrap(src);
		DrawableCompat.setTint(dest,
				ContextCompat.getColor(context, R.color.seekbar_tint));
		// SRC_IN keeps each drawable's shape and alpha but replaces its colors with the tint.
		DrawableCompat.setTintMode(dest, PorterDuff.Mode.SRC_IN);
		return dest;
	}

	/**
	 * マルチバージョン対応のシークバーの染色メソッド
	 *
	 * @param seekBar
	 *            シークバー
	 * @param context
	 *            コンテキスト
	 */
	public static void overwiteSeekBarTint(SeekBar seekBar, Context context) {
		seekBar.setProgressDrawable(overwriteDrawableTint(
				seekBar.getProgressDrawable(),context));
		seekBar.setThumb(overwriteDrawableTint(
				seekBar.getThumb(), context));
	}
}
