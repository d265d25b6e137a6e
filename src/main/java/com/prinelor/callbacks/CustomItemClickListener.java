/*
 * Callback that reports a tapped view and its list position.
 */
package com.prinelor.callbacks;

import android.view.View;

public interface CustomItemClickListener {
	public void onItemClick(View v, int position);
}
