package com.melbedex.store.activity

import android.os.Bundle
import com.melbedex.store.R
import com.melbedex.store.base.BaseActivity

class AboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showText(getString(R.string.app_name) + "\n如有问题请联系客服")
    }
}
