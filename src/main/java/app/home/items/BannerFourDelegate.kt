package app.home.items

import android.view.View
import android.widget.ImageView
import androidx.leanback.widget.Presenter
import app.home.base.BasePresenter
import b.a.a.m.m.d.l
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.melbedex.store.R
import com.melbedex.store.bean.ChannelGroupDetails
import i.e.a.h

/**
 * An image-only banner: no text fields are bound.
 */
class BannerFourDelegate : BasePresenter() {
    override fun bind(viewHolder: Presenter.ViewHolder, item: Any) {
        when (item) {
            is ChannelGroupDetails -> {
                // All four corners share the h(9) radius, unlike the two text banners, which round
                // only the bottom corners. The h(265) by h(150) size is two units taller than
                // BannerThreeDelegate's poster. It draws into iv_type_one_poster, not
                // iv_type_two_poster.
                Glide.with(viewHolder.view)
                    .load("https://cdn.example/${item.showPic}")
                    .transition(DrawableTransitionOptions.withCrossFade(600))
                    .apply(
                        RequestOptions()
                            .V0(
                                l(),
                                GranularRoundedCorners(
                                    viewHolder.view.context.h(9).toFloat(),
                                    viewHolder.view.context.h(9).toFloat(),
                                    viewHolder.view.context.h(9).toFloat(),
                                    viewHolder.view.context.h(9).toFloat()
                                )
                            )
                            .override(
                                viewHolder.view.context.h(265),
                                viewHolder.view.context.h(150)
                            )
                            .D0(com.hemei.store.R.drawable.bg_shape_default)
                    )
                    .into(viewHolder.view.findViewById<ImageView>(R.id.iv_type_one_poster))
            }
        }
    }

    override fun getLayoutId(): Int {
        return com.hemei.store.R.layout.item_type_banner4_layout
    }

    override fun attach(view: View) {
        super.attach(view)
    }
}
