package app.home.items

import android.view.View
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
import com.melbedex.store.activity.DetailsActivity
import com.melbedex.store.bean.AppDetails
import i.e.a.d1.a_2
import i.e.a.h

/**
 * Binds an AppDetails and opens the details screen when the item is clicked.
 */
class AppListDelegate : BasePresenter() {
    // Opens the details screen for the app stored as the item view's tag.
    private fun openDetails(holder: View, view: View?) {
        // The tag is stored in bind. If a clicked view's tag is not an AppDetails, this cast
        // throws ClassCastException.
        val details: AppDetails = holder.tag as AppDetails
        val context = holder.context
        // Only the app id is passed on, under the key "id".
        a_2.k(
            context,
            DetailsActivity::class.java,
            arrayOf("id" to details.id)
        )
    }

    override fun bind(viewHolder: Presenter.ViewHolder, item: Any) {
        when (item) {
            is AppDetails -> {
                // The click listener set in attach reads this tag at click time, so it always acts
                // on the item most recently bound to this view.
                viewHolder.view.tag = item
                // Only the top corners are rounded here, the reverse of the banner posters. The
                // entryIcon picture is requested at h(265) by h(148).
                Glide.with(viewHolder.view)
                    .load("https://cdn.example/${item.entryIcon}")
                    .transition(DrawableTransitionOptions.withCrossFade(600))
                    .apply(
                        RequestOptions()
                            .V0(
                                l(),
                                GranularRoundedCorners(
                                    viewHolder.view.context.h(9).toFloat(),
                                    viewHolder.view.context.h(9).toFloat(),
                                    0f,
                                    0f
                                )
                            )
                            .override(
                                viewHolder.view.context.h(265),
                                viewHolder.view.context.h(148)
                            )
                            .D0(com.hemei.store.R.drawable.bg_shape_default)
                    )
                    .into(viewHolder.view.findViewById<ImageView>(R.id.iv_type_two_poster))
                // The app icon is a separate request at h(38) square. Its URL comes from appIcon,
                // not entryIcon.
                Glide.with(viewHolder.view)
                    .load("https://cdn.example/${item.appIcon}")
                    .transition(DrawableTransitionOptions.withCrossFade(600))
                    .apply(
                        RequestOptions()
                            .e()
                            .override(
                                viewHolder.view.context.h(38),
                                viewHolder.view.context.h(38)
                            )
                            .D0(com.hemei.store.R.drawable.bg_shape_default)
                    )
                    .into(viewHolder.view.findViewById<ImageView>(R.id.icon))
                viewHolder.view.findViewById<TextView>(R.id.nameTv).text = item.appName
                viewHolder.view.findViewById<TextView>(R.id.descTv).text = item.recommendLan
            }
        }
    }

    override fun getLayoutId(): Int {
        return com.hemei.store.R.layout.item_type_category_list_layout
    }

    override fun attach(view: View) {
        super.attach(view)
        // Set once per view rather than on each bind. This works only because bind stores the
        // current AppDetails as the tag.
        view.setOnClickListener {
            openDetails(view, it)
        }
    }
}
