package com.melbedex.store

import android.widget.Button
import android.widget.TextView
import com.melbedex.store.activity.MainActivity
import com.melbedex.store.activity.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsPolicyThenOpensSettings() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("用户协议及隐私政策", dialog.findViewById<TextView>(R.id.nameTv).text)
        dialog.findViewById<Button>(R.id.agreeBtn).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
        activity.findViewById<Button>(R.id.settingBtn).performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
