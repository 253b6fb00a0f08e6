package com.melbedex.store.activity

import android.os.Bundle
import com.melbedex.store.base.BaseActivity

/**
 * Details of the app whose id it is handed.
 */
class DetailsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showText("应用详情 id: " + intent.getIntExtra("id", 0))
    }
}
