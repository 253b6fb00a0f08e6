package com.melbedex.store.activity

import android.os.Bundle
import app.ui.dialog.ExitRecommendDialog
import app.ui.dialog.PrivacyPolicyDialog
import com.melbedex.store.R
import com.melbedex.store.base.BaseActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.startActivity

/**
 * The launcher. Shows the privacy policy first (refusing it closes the app) and asks before exit.
 */
class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        settingBtn.setOnClickListener { startActivity<SettingActivity>() }
        shareCodeBtn.setOnClickListener { startActivity<ShareCodeActivity>() }
        PrivacyPolicyDialog.show(this, getString(R.string.privacy_policy)) { agreed ->
            if (!agreed) finish()
        }
    }

    override fun onBackPressed() {
        ExitRecommendDialog.show(this)
    }
}
