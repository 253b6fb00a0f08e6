package com.melbedex.store

import android.app.Dialog
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import app.ui.dialog.AppSelectDialog
import com.melbedex.store.activity.DetailsActivity
import com.melbedex.store.activity.MainActivity
import com.melbedex.store.activity.SettingActivity
import com.melbedex.store.bean.AppDetails
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class MainActivityTest {
    private val store = FakeStore()
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val policy = ShadowDialog.getLatestDialog()

    @After
    fun tearDown() = store.close()

    private fun Dialog.click(id: Int) = findViewById<Button>(id).performClick()

    /** Agrees to the policy, presses back and waits for the recommended apps' answer. */
    private fun exitDialog(done: (Dialog) -> Boolean): Dialog {
        policy.click(R.id.agreeBtn)
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        waitUntil { done(dialog) }
        return dialog
    }

    private fun Dialog.apps() = findViewById<HorizontalGridView>(R.id.recommendGv)

    @Test
    fun startShowsPolicyThenOpensSettings() {
        assertEquals("用户协议及隐私政策", policy.findViewById<TextView>(R.id.nameTv).text)
        assertEquals(activity.getString(R.string.privacy_policy), policy.findViewById<TextView>(R.id.contentTV).text.toString())
        policy.onBackPressed()
        assertFalse(shadowOf(policy).isCancelableOnTouchOutside)
        assertTrue(policy.isShowing)
        policy.click(R.id.agreeBtn)
        assertFalse(policy.isShowing)
        assertFalse(activity.isFinishing)
        activity.findViewById<Button>(R.id.settingBtn).performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusingThePolicyClosesTheApp() {
        policy.click(R.id.refuseBtn)
        assertFalse(policy.isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backShowsRecommendedAppsThatOpenDetails() {
        store.answer("/api/recommend/list", """{"code":0,"msg":"ok","data":[
            {"id":7,"appName":"Video","recommendLan":"movies"},{"id":9,"appName":"Music","recommendLan":"songs"}]}""")
        val dialog = exitDialog { it.apps().childCount == 2 }
        assertEquals(3, JSONObject(store.server.takeRequest().body.readUtf8()).getInt("type"))
        val item = dialog.apps().getChildAt(1)
        assertEquals("Music", item.findViewById<TextView>(R.id.nameTv).text)
        assertEquals("songs", item.findViewById<TextView>(R.id.descTv).text)

        item.performClick()
        assertFalse(dialog.isShowing)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(9, started.getIntExtra("id", 0))
        val details = Robolectric.buildActivity(DetailsActivity::class.java, started).setup().get()
        assertEquals("应用详情 id: 9", (details.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text)
    }

    @Test
    fun exitDialogConfirmFinishesAndCancelStays() {
        store.answer("/api/recommend/list", """{"code":0,"msg":"ok","data":[]}""")
        val dialog = exitDialog { ShadowToast.getLatestToast() != null }
        assertEquals("热门推荐空荡荡的...", ShadowToast.getTextOfLatestToast())
        dialog.click(R.id.cancelBtn)
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        ShadowDialog.getLatestDialog().click(R.id.confirmBtn)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun exitDialogReportsServerError() {
        store.answer("/api/recommend/list", """{"code":500,"msg":"busy","data":null}""")
        exitDialog { ShadowToast.getLatestToast() != null }
        assertEquals("数据异常...busy", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun appSelectDialogTogglesAndReturnsTheChoice() {
        val apps = listOf(AppDetails(1, "Video"), AppDetails(2, "Music"), AppDetails(3, "Games"))
        var chosen: List<AppDetails>? = null
        AppSelectDialog.show(activity, apps) { chosen = it }
        val dialog = ShadowDialog.getLatestDialog()
        waitUntil { dialog.apps().childCount == 3 }
        val count = dialog.findViewById<TextView>(R.id.countTv)
        assertEquals("已选3/3", count.text)
        val item = dialog.apps().getChildAt(1)
        assertEquals("Music", item.findViewById<TextView>(R.id.tv_app_name).text)

        item.performClick()
        assertFalse(item.findViewById<CheckBox>(R.id.checkbox).isChecked)
        assertEquals("已选2/3", count.text)
        dialog.click(R.id.confirmBtn)
        assertEquals(listOf(true, false, true), chosen!!.map { it.isChecked })
        assertFalse(dialog.isShowing)

        chosen = null
        AppSelectDialog.show(activity, apps) { chosen = it }
        ShadowDialog.getLatestDialog().click(R.id.cancelBtn)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(null, chosen)
    }
}
