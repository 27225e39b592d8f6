/*
 * Builds and shows a non-cancelable alert dialog with a centered custom title, a message and one
 * or two buttons, each posting its optional callback to a Handler.
 */
package jp.co.quarenia.musenavi.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.TextView;

import jp.co.quarenia.musenavi.R;

public class MyAlertDialog {

	/**
	 * アラートダイアログ表示
	 */
	public void showAlertDialog(final Activity activity, String title
			, String message, String positiveButtonText, String negativeButtonText
			, final Runnable positiveFuncRunnable, final Runnable negativeFuncRunnable) {
		// The styled builder's standard title is replaced by the TextView set up below.
		AlertDialog.Builder alert_ = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);

		TextView alertTitle_ = new TextView(activity);
		alertTitle_.setText(title);
		alertTitle_.setBackgroundColor(Color.WHITE);
		alertTitle_.setPadding(10, 10, 10, 10);
		alertTitle_.setGravity(Gravity.CENTER);
		alertTitle_.setTextColor(Color.BLUE);
		alertTitle_.setTextSize(20);
		alert_.setCustomTitle(alertTitle_);

		alert_.setMessage(message);
		alert_.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A null runnable means the button only closes the dialog; otherwise the callback
				// is posted and runs after the click has been handled.
				if (positiveFuncRunnable != null)
					new Handler().post(positiveFuncRunnable);
			}
		});
		// A null negativeButtonText gives a single-button dialog, and negativeFuncRunnable is then
		// ignored.
		if (negativeButtonText != null) {
			alert_.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (negativeFuncRunnable != null)
						new Handler().post(negativeFuncRunnable);
				}
			});
		}
		// Back presses and outside taps cannot dismiss it, so the dialog closes only through a
		// button.
		alert_.setCancelable(false);
		alert_.show();
	}
}
