/*
 * Keeps at most one progress dialog on screen through a lazily created holder object. Showing
 * dismisses any earlier dialog before making a new one for the given activity. Dismissing closes
 * it if it is visible.
 */
package com.prinelor.activity.dialogs;

import android.app.Activity;

public class DialogFactory {
	private static DialogFactory instance;
	private ProgressDialog progressDialog;

	private DialogFactory() {
		// The constructor stores the holder itself, which is why callers discard the new object.
		instance = this;
	}

	public static void showProgressDialog(Activity mContext) {
		try {
			if (instance == null) {
				new DialogFactory();
			}
			if (instance.progressDialog != null) {
				instance.progressDialog.dismiss();
			}
			instance.progressDialog = new ProgressDialog(mContext);
			instance.progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dismissProgressDialog() {
		if (instance == null) {
			new DialogFactory();
		}
		if (instance.progressDialog != null && instance.progressDialog.isShowing()) {
			try {
				instance.progressDialog.dismiss();
			} catch (Exception e) {

			}
		}
		// Dropped once closed, so the dialog no longer holds its activity.
		instance.progressDialog = null;

	}

}
