package com.melbedex.store.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.melbedex.store.R
import com.melbedex.store.activity.SettingActivity.Companion.checkVersion
import com.melbedex.store.bean.VersionInfo

/**
 * Offers the new version. Confirm downloads and installs it the way the silent check does, cancel
 * only closes the dialog.
 */
class UpdateDialog(context: Context, val versionInfo: VersionInfo) : Dialog(context, R.style.ExitDialog) {
    companion object {
        fun show(context: Context, versionInfo: VersionInfo) {
            UpdateDialog(context, versionInfo).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<TextView>(R.id.versionTv).text = "发现新版本 " + versionInfo.version
        findViewById<Button>(R.id.confirmBtn).setOnClickListener {
            dismiss()
            context.checkVersion(false)
        }
        findViewById<Button>(R.id.cancelBtn).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.confirmBtn).requestFocus()
    }
}
