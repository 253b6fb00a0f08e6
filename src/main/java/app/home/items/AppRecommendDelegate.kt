/*
 * Binds an AppDetails into a recommendation tile: the app name, a checkbox that mirrors the item's
 * isChecked flag, and an icon from appIcon with all four corners rounded. Unlike the list
 * presenter, it installs no click listener, and the checkbox state flows one way, from the item to
 * the view.
 */
package app.home.items

import android.widget.CheckBox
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
import com.melbedex.store.bean.AppDetails
import org.jetbrains.anko.dip

class AppRecommendDelegate : BasePresenter() {
    /**
     * Because bind writes isChecked on each call with an AppDetails, a reused view shows the bound
     * item's flag, not the previous item's.
     */
    override fun bind(viewHolder: Presenter.ViewHolder, item: Any) {
        // The tag is set before the type check, so any item becomes the tag, even one that is not
        // AppDetails, while the views are filled only for AppDetails.
        viewHolder.view.tag = item
        when (item) {
            is AppDetails -> {
                viewHolder.view.findViewById<TextView>(R.id.tv_app_name).text = item.appName
                // The checkbox shows the item's own choice, which starts as chosen.
                viewHolder.view.findViewById<CheckBox>(R.id.checkbox).isChecked = item.isChecked
                // All four corners share the dip(9) radius, and the icon is requested at dip(91)
                // square.
                Glide.with(viewHolder.view)
                    .load("https://cdn.example/${item.appIcon}")
                    .transition(DrawableTransitionOptions.withCrossFade(600))
                    .apply(
                        RequestOptions()
                            .transform(
                                CenterCrop(),
                                GranularRoundedCorners(
                                    viewHolder.view.context.dip(9).toFloat(),
                                    viewHolder.view.context.dip(9).toFloat(),
                                    viewHolder.view.context.dip(9).toFloat(),
                                    viewHolder.view.context.dip(9).toFloat(),
                                )
                            )
                            .override(
                                viewHolder.view.context.dip(91),
                                viewHolder.view.context.dip(91)
                            )
                            .placeholder(com.hemei.store.R.drawable.bg_shape_default)
                    )
                    .into(viewHolder.view.findViewById<ImageView>(R.id.iv_app_icon))
            }
        }
    }

    /**
     * bind looks up tv_app_name, checkbox and iv_app_icon by id, so this layout is expected to
     * contain all three.
     */
    override fun getLayoutId(): Int {
        return com.hemei.store.R.layout.item_app_recomend
    }
}
