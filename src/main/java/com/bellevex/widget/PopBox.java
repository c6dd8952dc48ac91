package com.bellevex.widget;

import android.app.Activity;
import android.content.Context;

import com.bellevex.R;
import com.bellevex.view.dynamic.ReportBox;

/**
 * The app's message dialog: ReportBox's parts on layout pop_dialog, where each part stays hidden
 * until its show method is called.
 */
public class PopBox extends ReportBox {

	public PopBox(Context context) {
		super(windowOwner(context), R.style.dialogSodino, R.layout.pop_dialog);
	}

	/** A screen hosted in MainGroup has no window of its own, so its dialogs use the group's. */
	private static Context windowOwner(Context context) {
		if (context instanceof Activity && ((Activity) context).getParent() != null) {
			return ((Activity) context).getParent();
		}
		return context;
	}
}
