package util

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

/** Small builders of styled text. */
object SpanUtils {
    fun build(block: () -> CharSequence): CharSequence = block()

    fun append(text: SpannableString, more: String): SpannableString = SpannableString(TextUtils.concat(text, more))

    /** text in the colour color. */
    fun colored(color: Int, text: String): CharSequence = SpannableString(text).apply {
        setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun concat(first: SpannableString, second: SpannableString): CharSequence = TextUtils.concat(first, second)
}
