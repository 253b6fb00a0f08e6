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

/**
 * Like BannerTwoDelegate, but with a smaller dip(265) by dip(148) poster and a separate square icon.
 */
class BannerThreeDelegate : BasePresenter() {
    override fun bind(viewHolder: Presenter.ViewHolder, item: Any) {
        // Items that are not ChannelGroupDetails fall through and leave the view as it was.
        when (item) {
            is ChannelGroupDetails -> {
                // Only the bottom corners are rounded, with the same dip(9) radius as
                // BannerTwoDelegate.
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
                                viewHolder.view.context.dip(265),
                                viewHolder.view.context.dip(148)
                            )
                            .placeholder(com.hemei.store.R.drawable.bg_shape_default)
                    )
                    .into(viewHolder.view.findViewById<ImageView>(R.id.iv_type_two_poster))
                // A second, independent request: the icon comes from showIcon, not showPic, and is
                // requested at dip(38) square. Glide replaces any earlier request on the same
                // ImageView, so a reused view stops loading the previous item's icon once this
                // call runs.
                Glide.with(viewHolder.view)
                    .load("https://cdn.example/${item.showIcon}")
                    .transition(DrawableTransitionOptions.withCrossFade(600))
                    .apply(
                        RequestOptions()
                            .centerCrop()
                            .override(
                                viewHolder.view.context.dip(38),
                                viewHolder.view.context.dip(38)
                            )
                            .placeholder(com.hemei.store.R.drawable.bg_shape_default)
                    )
                    .into(viewHolder.view.findViewById<ImageView>(R.id.icon))
                // Rewritten on every bind so reused views show no stale text.
                viewHolder.view.findViewById<TextView>(R.id.nameTv).text = item.showName
                viewHolder.view.findViewById<TextView>(R.id.descTv).text = item.recommendLan
            }
        }
    }

    override fun getLayoutId(): Int {
        return com.hemei.store.R.layout.item_type_banner3_layout
    }

    override fun attach(view: View) {
        super.attach(view)
    }
}
