package app.home.items

import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import app.home.base.BasePresenter
import b.a.a.m.m.d.l
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.melbedex.store.R
import com.melbedex.store.bean.AppDetails
import i.e.a.h

/**
 * Shows an AppDetails as a rounded square icon with its app name. No click handler is attached
 * here.
 */
class AppRecommendDelegate : BasePresenter() {
    override fun bind(viewHolder: Presenter.ViewHolder, item: Any) {
        // The tag is set before the type check, so any bound item becomes the tag, not only an
        // AppDetails.
        viewHolder.view.tag = item
        when (item) {
            is AppDetails -> {
                viewHolder.view.findViewById<TextView>(R.id.tv_app_name).text = item.appName
                // All four corners share the h(9) radius, and the icon is requested at h(91)
                // square.
                Glide.with(viewHolder.view)
                    .load("https://cdn.example/${item.appIcon}")
                    .transition(DrawableTransitionOptions.withCrossFade(600))
                    .apply(
                        RequestOptions()
                            .V0(
                                l(),
                                GranularRoundedCorners(
                                    viewHolder.view.context.h(9).toFloat(),
                                    viewHolder.view.context.h(9).toFloat(),
                                    viewHolder.view.context.h(9).toFloat(),
                                    viewHolder.view.context.h(9).toFloat(),
                                )
                            )
                            .override(
                                viewHolder.view.context.h(91),
                                viewHolder.view.context.h(91)
                            )
                            .D0(com.hemei.store.R.drawable.bg_shape_default)
                    )
                    .into(viewHolder.view.findViewById<ImageView>(R.id.iv_app_icon))
            }
        }
    }

    override fun getLayoutId(): Int {
        return com.hemei.store.R.layout.item_app_recomend
    }
}
