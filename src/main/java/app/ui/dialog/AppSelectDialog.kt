/*
 * Shows a full-screen, checkable grid of apps and hands the list back when the user confirms. The
 * dialog's ArrayObjectAdapter is wrapped in an ItemBridgeAdapter whose listener attaches a click
 * toggle to each view holder it creates. Each toggle writes isChecked onto the matching AppDetails
 * and refreshes the count label. Confirm passes the whole items list to callback, checked or not,
 * and cancel only dismisses.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import app.home.items.AppRecommendDelegate
import com.hemei.store.R
import com.melbedex.store.R as StoreR
import com.melbedex.store.bean.AppDetails

class AppSelectDialog(context: Context, val items: List<AppDetails>, val callback: (List<AppDetails>) -> Unit) :
    Dialog(context, R.style.ExitDialog) {
    companion object {
        fun show(context: Context, items: List<AppDetails>, callback: (List<AppDetails>) -> Unit) {
            AppSelectDialog(context, items, callback).show()
        }
    }

    val adapter by lazy { ArrayObjectAdapter(AppRecommendDelegate()) }
    val itemListener = object : ItemBridgeAdapter.AdapterListener() {
        // Flips the row's checkbox and copies the new state onto the AppDetails stored in the
        // clicked view's tag, so the tag must hold an AppDetails or the cast throws. The label
        // then counts checked items over all items: with 2 of 5 checked it shows 2/5 after the
        // prefix.
        private fun toggleItem(viewHolder: ItemBridgeAdapter.ViewHolder, view: View) {
            val checkbox = viewHolder.itemView.findViewById<CheckBox>(StoreR.id.checkbox)
            checkbox.isChecked = !checkbox.isChecked
            val item = view.tag as AppDetails
            item.isChecked = checkbox.isChecked
            findViewById<TextView>(StoreR.id.countTv).text = "已选${items.count { it.isChecked }}/${items.size}"
        }

        override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
            super.onCreate(viewHolder)
            // The item is read from the clicked view at click time, so a holder reused for another
            // item still toggles the right one.
            viewHolder.itemView.setOnClickListener { v ->
                toggleItem(viewHolder, v)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_recommend)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val rowAdapter = ItemBridgeAdapter(adapter)
        // Set before the grid receives the adapter, so every view holder it creates gets the click
        // toggle.
        rowAdapter.setAdapterListener(itemListener)
        findViewById<HorizontalGridView>(StoreR.id.recommendGv).apply {
            // Inside apply, adapter resolves to the grid view's own property, not the dialog's
            // adapter field.
            adapter = rowAdapter
        }
        FocusHighlightHelper.setupBrowseItemFocusHighlight(rowAdapter, FocusHighlight.ZOOM_FACTOR_MEDIUM, false)

        adapter.clear()
        adapter.addAll(0, items)

        findViewById<Button>(StoreR.id.confirmBtn).setOnClickListener { v ->
            onConfirmClick(v)
        }
        findViewById<Button>(StoreR.id.cancelBtn).setOnClickListener { v ->
            onCancelClick(v)
        }
        findViewById<Button>(StoreR.id.confirmBtn).requestFocus()
        // The first label uses items.size for both numbers, whatever the isChecked flags hold, and
        // only changes on the first toggle.
        findViewById<TextView>(StoreR.id.countTv).text = "已选${items.size}/${items.size}"
    }

    private fun onConfirmClick(v: View) {
        // The caller reads isChecked on each item to find the selection.
        callback.invoke(items)
        dismiss()
    }

    private fun onCancelClick(v: View) {
        dismiss()
    }
}
