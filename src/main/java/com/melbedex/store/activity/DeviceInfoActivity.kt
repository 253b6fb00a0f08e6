package com.melbedex.store.activity

import android.os.Build
import android.os.Bundle
import com.melbedex.store.base.BaseActivity

class DeviceInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        showText("设备型号: ${Build.MODEL}\nAndroid 版本: ${Build.VERSION.RELEASE}\n应用版本: $versionName")
    }
}
