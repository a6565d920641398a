package com.gartetix.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.core.content.res.ResourcesCompat;

import com.gartetix.R;
import com.gartetix.utils.CustomTypefaceSpan;

/**
 * The fonts of the oldest screens' dialogs: titles and buttons in the semi-bold face, texts in the
 * regular one.
 */
public final class AppUtils {

	private AppUtils() {
	}

	public static Typeface getTitleTypeface(Context context) {
		return ResourcesCompat.getFont(context, R.font.nun_semi_bold);
	}

	public static Typeface getTextTypeface(Context context) {
		return ResourcesCompat.getFont(context, R.font.nun_regular);
	}

	/** text drawn in typeface. */
	public static CharSequence applyTypeface(Typeface typeface, String text) {
		SpannableString styled = new SpannableString(text);
		styled.setSpan(new CustomTypefaceSpan(typeface), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return styled;
	}
}
