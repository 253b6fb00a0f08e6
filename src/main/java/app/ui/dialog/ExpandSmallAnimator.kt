/*
 * Prepares an expand-in animation that drives layout height through HeightProperty and scaleY
 * together.
 */
package app.ui.dialog

import android.animation.ObjectAnimator
import android.view.View
import app.util.HeightProperty
import com.daimajia.androidanimations.library.BaseViewAnimator
import org.jetbrains.anko.dip

/**
 * Height grows from 0 to dip(80) while scaleY goes from 0 to 1, both played
 * together.
 */
class ExpandSmallAnimator : BaseViewAnimator() {
    override fun prepare(target: View) {
        // dip converts to pixels for the screen density, so 80 at density 2.0 gives a 160 px end
        // height.
        val height = target.context.dip(80)
        val animatorHeight = ObjectAnimator.ofInt(
            HeightProperty(target),
            "height",
            0, height
        )

        val animatorScaleY = ObjectAnimator.ofFloat(target, "scaleY", 0f, 1f)
        animatorAgent.playTogether(animatorScaleY, animatorHeight)
    }
}
