/*
 * Shows a full-screen consent dialog with a title and a scrollable message, then reports the
 * user's choice. Refuse calls callback with false and agree calls it with true, each after
 * dismissing. The back key and outside touches are disabled, so the dialog is meant to close
 * through the two buttons.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.hemei.store.R
import com.melbedex.store.R as StoreR

class PrivacyPolicyDialog(
    var activity: Activity,
    val message: String,
    val title: String="用户协议及隐私政策",
    val callback: (Boolean) -> Unit
) : Dialog(activity, R.style.ExitDialog) {
    companion object {
        fun show(activity: Activity, message: String, title: String="用户协议及隐私政策", callback: (Boolean) -> Unit) {
            PrivacyPolicyDialog(activity, message,title, callback).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy_policy)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<TextView>(StoreR.id.nameTv).text = title
        findViewById<TextView>(StoreR.id.contentTV).text = message
        // Lets the message scroll inside the TextView when it is longer than the view.
        findViewById<TextView>(StoreR.id.contentTV).movementMethod = ScrollingMovementMethod()
        // Pressing down from the message moves focus to the refuse button.
        findViewById<TextView>(StoreR.id.contentTV).nextFocusDownId = R.id.refuseBtn

        findViewById<Button>(StoreR.id.refuseBtn).setOnClickListener { v ->
            onRefuseClick(v)
        }
        findViewById<Button>(StoreR.id.agreeBtn).setOnClickListener { v ->
            onAgreeClick(v)
        }
        // Agree starts focused.
        findViewById<Button>(StoreR.id.agreeBtn).requestFocus()
        setCanceledOnTouchOutside(false)
        // With cancel off, the back key cannot close the dialog without one of the two choices.
        setCancelable(false)
    }

    private fun onRefuseClick(v:View) {
        // The dialog is gone before the caller reacts to the answer.
        dismiss()
        callback.invoke(false)
    }

    private fun onAgreeClick(v:View) {
        dismiss()
        callback.invoke(true)
    }
}
