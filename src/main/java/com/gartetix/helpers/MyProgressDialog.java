/*
 * Shows an untitled dialog with the row_progress layout as soon as it is built; the back key
 * cannot close it.
 */
package com.gartetix.helpers;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.gartetix.R;

public class MyProgressDialog extends Dialog
{
	public MyProgressDialog(Context context)
	{
		super(context, R.style.Theme_CustomDialog_new);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.row_progress);
		setCancelable(false);
		show();
	}
}
