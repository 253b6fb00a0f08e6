package com.melbedex.store.activity

import android.os.Bundle
import com.melbedex.store.base.BaseActivity

/**
 * The apps of the share code it is handed.
 */
class ShareDetailsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showText("分享码: " + intent.getStringExtra("code"))
    }
}
