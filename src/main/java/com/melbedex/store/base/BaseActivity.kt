package com.melbedex.store.base

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.FragmentActivity

/**
 * Base of every screen. init and initData run at the end of onCreate, before the subclass sets its
 * content.
 */
open class BaseActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        initData()
    }

    open fun init() {
    }

    open fun initData() {
    }

    // The simple information screens show one centred text.
    fun showText(text: String) {
        setContentView(TextView(this).apply {
            this.text = text
            textSize = 24f
            gravity = Gravity.CENTER
        })
    }
}
