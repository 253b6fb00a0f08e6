package app.util

import android.view.View

/**
 * Wraps a view's layout height as the "height" property that ObjectAnimator sets.
 */
class HeightProperty(val view: View) {
    fun currentHeight(): Int = view.height

    var height: Int
        get() = view.layoutParams.height
        set(value) {
            view.layoutParams.height = value
            view.requestLayout()
        }
}
