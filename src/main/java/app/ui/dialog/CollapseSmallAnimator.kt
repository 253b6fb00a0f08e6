package app.ui.dialog

import android.animation.ObjectAnimator
import android.view.View
import app.util.HeightProperty
import com.daimajia.androidanimations.library.BaseViewAnimator

/**
 * Height and scaleY both end at 0, so once finished the view takes no layout space. The tag holds
 * the height it had before.
 */
class CollapseSmallAnimator : BaseViewAnimator() {
    override fun prepare(target: View) {
        val heightProperty = HeightProperty(target)
        // store the current height in the tag, then animate height and scaleY down to zero
        target.tag = target.height

        val animatorHeight = ObjectAnimator.ofInt(heightProperty, "height",
            heightProperty.currentHeight(), 0)
        val animatorScaleY = ObjectAnimator.ofFloat(target, "scaleY", 1f, 0f)
        animatorAgent.playTogether(animatorScaleY, animatorHeight)
    }
}
