/*
 * Shows a ChannelGroupDetails as a category tile, taking the icon from showIcon and the label from
 * showName. It uses the same layout and view ids as CategoryDelegate, so category groups and
 * channel groups look alike. Only this one item type is bound.
 */
package app.home.items

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import app.home.base.BasePresenter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.melbedex.store.R
import com.melbedex.store.bean.ChannelGroupDetails
import org.jetbrains.anko.dip

class ChannelCategoryDelegate : BasePresenter() {
    override fun bind(viewHolder: Presenter.ViewHolder, item: Any) {
        // Items of other types skip both the image request and the text, which leaves a reused
        // view unchanged.
        when (item) {
            is ChannelGroupDetails -> {
                // Requested at dip(30) square with no corner transform, so both category presenters
                // render their icons the same way.
                Glide.with(viewHolder.view)
                    .load("https://cdn.example/${item.showIcon}")
                    .transition(DrawableTransitionOptions.withCrossFade(600))
                    .apply(
                        RequestOptions()
                            .centerCrop()
                            .override(
                                viewHolder.view.context.dip(30),
                                viewHolder.view.context.dip(30)
                            )
                            .placeholder(com.hemei.store.R.drawable.bg_shape_default)
                    )
                    .into(viewHolder.view.findViewById<ImageView>(R.id.iv_type_one_poster))
                // showName is the only text placed on this tile; the showPic and recommendLan
                // fields that the banner presenters read are not used here.
                viewHolder.view.findViewById<TextView>(R.id.nameTv).text = item.showName
            }
        }
    }

    override fun getLayoutId(): Int {
        return com.hemei.store.R.layout.item_type_category_layout
    }

    override fun attach(view: View) {
        super.attach(view)
    }
}
