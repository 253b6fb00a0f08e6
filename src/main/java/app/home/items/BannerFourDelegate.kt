/*
 * Draws a ChannelGroupDetails item as a picture-only banner. showPic is loaded into
 * iv_type_one_poster, center-cropped and rounded on all four corners, and no text is set. bind
 * handles only this item type and leaves the views for other items untouched.
 */
package app.home.items

import android.view.View
import android.widget.ImageView
import androidx.leanback.widget.Presenter
import app.home.base.BasePresenter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.melbedex.store.R
import com.melbedex.store.bean.ChannelGroupDetails
import org.jetbrains.anko.dip

class BannerFourDelegate : BasePresenter() {
    /**
     * Sizes go through Anko's dip, which scales by screen density. At density 1.5 the dip(265) by
     * dip(150) request becomes 397 by 225 pixels, and the dip(9) corner radius becomes 13.
     */
    override fun bind(viewHolder: Presenter.ViewHolder, item: Any) {
        // With any other item type nothing is loaded, so a reused view keeps the previous picture.
        when (item) {
            is ChannelGroupDetails -> {
                // All four corners share the dip(9) radius, unlike the two text banners, which round
                // only the bottom corners. The dip(265) by dip(150) size is two units taller than
                // BannerThreeDelegate's poster. It draws into iv_type_one_poster, not
                // iv_type_two_poster.
                Glide.with(viewHolder.view)
                    .load("https://cdn.example/${item.showPic}")
                    .transition(DrawableTransitionOptions.withCrossFade(600))
                    .apply(
                        RequestOptions()
                            .transform(
                                CenterCrop(),
                                GranularRoundedCorners(
                                    viewHolder.view.context.dip(9).toFloat(),
                                    viewHolder.view.context.dip(9).toFloat(),
                                    viewHolder.view.context.dip(9).toFloat(),
                                    viewHolder.view.context.dip(9).toFloat()
                                )
                            )
                            .override(
                                viewHolder.view.context.dip(265),
                                viewHolder.view.context.dip(150)
                            )
                            .placeholder(com.hemei.store.R.drawable.bg_shape_default)
                    )
                    .into(viewHolder.view.findViewById<ImageView>(R.id.iv_type_one_poster))
            }
        }
    }

    override fun getLayoutId(): Int {
        return com.hemei.store.R.layout.item_type_banner4_layout
    }

    /**
     * Adds nothing to the base attach, so this presenter gives these banners no click listener.
     */
    override fun attach(view: View) {
        super.attach(view)
    }
}
