/*
 * Shows a non-cancellable download-progress dialog with a text label and a progress bar. onCreate
 * sizes the window and then inflates the layout, and updateProgress needs the views that
 * initLayout looks up, so it must not be called before the dialog is created.
 */
package com.synerel.vosapp.supplychain.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synerel.vosapp.supplychain.R;

class DownloadProgressDialog extends AlertDialog {
	private TextView messageView;
	private ProgressBar progressBar;
	private View contentView;
	private Context context;

	DownloadProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	private void initLayout() {
		contentView = View.inflate(context, R.layout.download_progress_dialog, null);
		messageView = (TextView) contentView.findViewById(R.id.mTextView);
		progressBar = (ProgressBar) contentView.findViewById(R.id.mProgressBar);
		setContentView(contentView);
		updateProgress(0);
	}

	private void initWindow() {
		// Neither the back key nor a tap outside can dismiss it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		// Divides before multiplying with integers, so a 1080-pixel-wide screen gives 1080 / 5 =
		// 216, times 4 = 864.
		params.width = dm.widthPixels / 5 * 4;
	}

	void updateProgress(int progress) {
		// The progress number comes first, with the resource string appended after it.
		messageView.setText(progress + context.getString(R.string.update_progress_progress));
		progressBar.setProgress(progress);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initWindow();
		initLayout();
	}
}
