/*
 * Shows a CategoryGroup as a small tile. Its icon is loaded into iv_type_one_poster at dip(30)
 * square, and its name is set into nameTv. It shares item_type_category_layout with
 * ChannelCategoryDelegate, which fills the same views from a ChannelGroupDetails.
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
import com.melbedex.store.bean.CategoryGroup
import org.jetbrains.anko.dip

class CategoryDelegate : BasePresenter() {
    override fun bind(viewHolder: Presenter.ViewHolder, item: Any) {
        // Other item types leave the view as the previous bind left it.
        when (item) {
            is CategoryGroup -> {
                // The icon path is appended to the CDN base and requested at dip(30) square with no
                // corner transform. It fades in over 600 ms.
                Glide.with(viewHolder.view)
                    .load("https://cdn.example/${item.icon}")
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
                viewHolder.view.findViewById<TextView>(R.id.nameTv).text = item.name
            }
        }
    }

    /**
     * ChannelCategoryDelegate returns the same layout id, so a change to this layout affects both
     * presenters.
     */
    override fun getLayoutId(): Int {
        return com.hemei.store.R.layout.item_type_category_layout
    }

    /**
     * attach adds nothing beyond the base behaviour, so no click listener is set here.
     */
    override fun attach(view: View) {
        super.attach(view)
    }
}
