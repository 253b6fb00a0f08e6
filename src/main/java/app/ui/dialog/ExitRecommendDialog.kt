/*
 * Asks whether to leave the app while showing a row of recommended apps fetched from the server.
 * onCreate wires an ItemBridgeAdapter over the dialog's ArrayObjectAdapter. It then launches a
 * coroutine that posts type 3 to the recommend list endpoint and fills the adapter with the parsed
 * AppDetails. Clicking an app opens its details and closes the dialog. Confirm closes the dialog
 * and finishes the activity, while cancel only closes the dialog.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import app.home.items.AppListDelegate
import app.http.ResultParser
import com.hemei.store.R
import com.melbedex.store.R as StoreR
import com.melbedex.store.activity.DetailsActivity
import com.melbedex.store.bean.AppDetails
import com.rxlife.coroutine.RxLifeScope
import org.jetbrains.anko.startActivity
import rxhttp.async
import rxhttp.awaitResult
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class ExitRecommendDialog(var activity: Activity) : Dialog(activity, R.style.ExitDialog) {
    companion object {
        fun show(activity: Activity) {
            ExitRecommendDialog(activity).show()
        }
    }

    val adapter by lazy { ArrayObjectAdapter(AppListDelegate()) }
    val itemListener = object : ItemBridgeAdapter.AdapterListener() {
        // If the view's tag is not an AppDetails, nothing opens, but the dialog is still
        // dismissed.
        private fun openDetails(view: View) {
            (view.tag as? AppDetails)?.let {
                // The app's id goes to DetailsActivity under the extra key "id".
                view.context.startActivity<DetailsActivity>("id" to it.id)
            }
            dismiss()
        }

        override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
            super.onCreate(viewHolder)
            viewHolder.itemView.setOnClickListener { v ->
                openDetails(v)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exit)
        // The dialog window fills the screen in both dimensions.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val rowAdapter = ItemBridgeAdapter(adapter)
        rowAdapter.setAdapterListener(itemListener)
        findViewById<HorizontalGridView>(StoreR.id.recommendGv).apply {
            // Here adapter is the grid view's property because of apply, so the grid gets the
            // bridge adapter.
            adapter = rowAdapter
        }
        // Focused items zoom by the extra-small factor, and unfocused items are not dimmed.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(rowAdapter, FocusHighlight.ZOOM_FACTOR_XSMALL, false)
        // The request starts after the grid is attached, so the row stays empty until a result
        // arrives.
        RxLifeScope().launch {
            RxHttp.postJson("/api/recommend/list").add("type", 3)
                .toParser(RecommendListType())
                .async(this)
                .awaitResult { result ->
                    if (result.isNotEmpty()) {
                        // The adapter is cleared before adding, so the row shows only the latest
                        // result.
                        adapter.clear()
                        adapter.addAll(0, result)
                    } else {
                        // An empty list leaves the row untouched and only shows a short toast.
                        Toast.makeText(context, "热门推荐空荡荡的...", Toast.LENGTH_SHORT).show()
                    }
                }
                .onFailure {
                    // On failure, a toast shows the exception message after a fixed prefix, and
                    // the row stays as it was.
                    Toast.makeText(context, "数据异常..." + it.message, Toast.LENGTH_SHORT).show()
                }
        }

        findViewById<Button>(StoreR.id.confirmBtn).setOnClickListener { v ->
            onConfirmClick(v)
        }
        findViewById<Button>(StoreR.id.cancelBtn).setOnClickListener { v ->
            onCancelClick(v)
        }
        // Cancel starts focused, so selecting right away keeps the user in the app rather than
        // exiting.
        findViewById<Button>(StoreR.id.cancelBtn).requestFocus()
    }

    private fun onConfirmClick(v:View) {
        dismiss()
        // Confirm means exit: the dialog is dismissed and then the host activity is finished.
        activity.finish()
    }

    private fun onCancelClick(v:View) {
        dismiss()
    }

    /**
     * This concrete subclass names List<AppDetails> in its supertype and is handed to toParser to
     * describe the result type.
     */
    class RecommendListType : ResultParser<List<AppDetails>>()
}
