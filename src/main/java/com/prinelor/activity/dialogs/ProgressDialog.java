/*
 * Full-screen loading dialog built around the ProgressLoaderInfinite view of dialog_progress. The
 * constructor sets up the layout and window before the dialog is shown, and onShow makes the
 * loader visible.
 */
package com.prinelor.activity.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prinelor.R;

public class ProgressDialog extends Dialog implements DialogInterface.OnShowListener,
		DialogInterface.OnDismissListener {

	private ProgressLoaderInfinite progressLoader;

	/**
	 * Package-private, so screens create it through DialogFactory.
	 */
	ProgressDialog(Context context) {
		super(context,R.style.dialogProgressAnim);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress);
		initViews();
		WindowManager.LayoutParams mWindowParams = getWindow().getAttributes();
		mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(mWindowParams);
		// There is no dimming, and the background color has a zero alpha byte, so the screen
		// behind stays visible.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
		setOnShowListener(this);
		// Neither back nor an outside touch closes it; only a dismiss call, such as
		// DialogFactory.dismissProgressDialog, does.
		setCanceledOnTouchOutside(Boolean.FALSE);
		setCancelable(Boolean.FALSE);
	}

	private void initViews() {
		progressLoader = (ProgressLoaderInfinite) findViewById(R.id.progressLoaderInfinite);
	}

	@Override
	public void onShow(DialogInterface dialog) {
		progressLoader.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		progressLoader.setVisibility(View.GONE);
	}
}
