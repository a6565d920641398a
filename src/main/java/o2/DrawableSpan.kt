package o2

import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** Shows a drawable (with its bounds set) in place of the text it spans. */
class DrawableSpan(drawable: Drawable) : ImageSpan(drawable, ALIGN_BOTTOM)
