/*
 * Shows an AppDetails entry as a list tile with a wide picture from entryIcon, a small icon from
 * appIcon, and name and description text, and opens the details screen when the tile is clicked.
 * bind fills the views and stores the item as the view's tag. attach installs a click listener
 * that reads that tag back through openDetails, so bind must have run on a view before a click on
 * it can open anything.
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
import com.melbedex.store.activity.DetailsActivity
import com.melbedex.store.bean.AppDetails
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.dip

class AppListDelegate : BasePresenter() {
    // Opens the details screen for the app stored as the item view's tag.
    private fun openDetails(holder: View, view: View?) {
        // The cast expects bind to have stored an AppDetails as the tag; with no tag or a tag of
        // any other type, it throws instead of starting a screen.
        val details: AppDetails = holder.tag as AppDetails
        val context = holder.context
        // The app's id travels as the single intent extra under the key "id", and the screen is
        // started from the tile's own context.
        AnkoInternals.internalStartActivity(
            context,
            DetailsActivity::class.java,
            arrayOf("id" to details.id)
        )
    }

    override fun bind(viewHolder: Presenter.ViewHolder, item: Any) {
        // Items that are not AppDetails fall through without touching the view, so a reused view
        // keeps whatever the previous bind put there, tag included.
        when (item) {
            is AppDetails -> {
                // Setting the tag here lets the listener from attach follow whichever item this
                // reused view was last bound to.
                viewHolder.view.tag = item
                // Only the top corners are rounded here, the reverse of the banner posters. The
                // entryIcon picture is requested at dip(265) by dip(148).
                Glide.with(viewHolder.view)
                    .load("https://cdn.example/${item.entryIcon}")
                    .transition(DrawableTransitionOptions.withCrossFade(600))
                    .apply(
                        RequestOptions()
                            .transform(
                                CenterCrop(),
                                GranularRoundedCorners(
                                    viewHolder.view.context.dip(9).toFloat(),
                                    viewHolder.view.context.dip(9).toFloat(),
                                    0f,
                                    0f
                                )
                            )
                            .override(
                                viewHolder.view.context.dip(265),
                                viewHolder.view.context.dip(148)
                            )
                            .placeholder(com.hemei.store.R.drawable.bg_shape_default)
                    )
                    .into(viewHolder.view.findViewById<ImageView>(R.id.iv_type_two_poster))
                // The app icon is a separate request at dip(38) square. Its URL comes from appIcon,
                // not entryIcon.
                Glide.with(viewHolder.view)
                    .load("https://cdn.example/${item.appIcon}")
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
        // The listener holds no item of its own; it reads the current tag only when the click
        // happens.
        view.setOnClickListener {
            openDetails(view, it)
        }
    }
}
