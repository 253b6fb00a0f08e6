/*
 * Renders a ChannelGroupDetails item as a large banner. The showPic image fills iv_type_two_poster
 * with only its bottom corners rounded, and the name and recommendation text go into nameTv and
 * descTv. Each bind starts a fresh Glide request and then sets both texts, so a reused view shows
 * the new text at once while the placeholder stands in until the picture cross-fades in over 600
 * ms.
 */
package app.home.items

import android.view.View
import android.widget.ImageView
import android.widget.TextView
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

class BannerTwoDelegate : BasePresenter() {
    override fun bind(viewHolder: Presenter.ViewHolder, item: Any) {
        // At density 2.0 the dip(405) by dip(228) request is 810 by 456 pixels, a ratio of about
        // 1.78, close to 16:9.
        when (item) {
            is ChannelGroupDetails -> {
                // GranularRoundedCorners takes top-left, top-right, bottom-right, bottom-left, so
                // only the bottom corners are rounded and the top edge stays square. The image is
                // requested at dip(405) by dip(228), so changing one value without the other changes
                // the aspect ratio.
                Glide.with(viewHolder.view)
                    .load("https://cdn.example/${item.showPic}")
                    .transition(DrawableTransitionOptions.withCrossFade(600))
                    .apply(
                        RequestOptions()
                            .transform(
                                CenterCrop(),
                                GranularRoundedCorners(
                                    0f, 0f, viewHolder.view.context.dip(9).toFloat(),
                                    viewHolder.view.context.dip(9).toFloat()
                                )
                            )
                            .override(
                                viewHolder.view.context.dip(405),
                                viewHolder.view.context.dip(228)
                            )
                            .placeholder(com.hemei.store.R.drawable.bg_shape_default)
                    )
                    .into(viewHolder.view.findViewById<ImageView>(R.id.iv_type_two_poster))
                // Text comes from showName and recommendLan, the same fields BannerThreeDelegate
                // uses, so the two banner layouts differ in their images, not in their text.
                viewHolder.view.findViewById<TextView>(R.id.nameTv).text = item.showName
                viewHolder.view.findViewById<TextView>(R.id.descTv).text = item.recommendLan
            }
        }
    }

    override fun getLayoutId(): Int {
        return com.hemei.store.R.layout.item_type_banner2_layout
    }

    /**
     * Only calls the base attach; this banner gets no click handling.
     */
    override fun attach(view: View) {
        super.attach(view)
    }
}
