package com.melbedex.store

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.leanback.widget.VerticalGridView
import com.melbedex.store.activity.AboutActivity
import com.melbedex.store.activity.DeviceInfoActivity
import com.melbedex.store.activity.SettingActivity
import com.melbedex.store.utils.FileUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val store = FakeStore()
    private val upToDate = """{"code":0,"msg":"ok","data":null}"""
    private fun newer(appCode: Int) =
        """{"code":0,"msg":"ok","data":{"appCode":$appCode,"version":"2.0","apkDownloadAddress":"${store.server.url("/apk/store.apk")}"}}"""

    @After
    fun tearDown() {
        store.close()
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        // FileProvider keeps the first test's data folder in a static cache; each test has its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    private fun open(checkAnswer: String = upToDate, done: () -> Boolean = { ShadowToast.getLatestToast() != null }): SettingActivity {
        store.answer("/api/homepage/checkVersion", checkAnswer)
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        waitUntil(done)
        return activity
    }

    /** Serves the update at the address that [newer] names; its archive is this package, signed as given. */
    private fun serveUpdate(signature: String): File {
        store.answer("/apk/store.apk", "apk bytes")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("aa11"))
        val apk = File(FileUtils.getDownloadDir(app), "upload_2.0.apk")
        shadowOf(app.packageManager).setPackageArchiveInfo(apk.path, PackageInfo().apply {
            packageName = app.packageName
            signatures = arrayOf(Signature(signature))
        })
        return apk
    }

    private fun assertInstalls(activity: SettingActivity, apk: File) {
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://com.melbedex.store.fileprovider/download/upload_2.0.apk", install.data.toString())
        assertEquals("apk bytes", apk.readText())
    }

    private fun option(activity: SettingActivity, index: Int) = activity.findViewById<VerticalGridView>(R.id.gridView).getChildAt(index)

    @Test
    fun gridShowsOptionsAndOpensContactAndDeviceInfo() {
        val activity = open()
        val names = (0..3).map { option(activity, it).findViewById<TextView>(R.id.nameTv).text.toString() }
        assertEquals(listOf("应用重置", "版本更新", "联系我们", "设备信息"), names)
        assertEquals("点击更新", option(activity, 1).findViewById<TextView>(R.id.descTv).text)
        option(activity, 1).requestFocus()
        val icon = option(activity, 1).findViewById<ImageView>(R.id.iconIv).drawable
        assertEquals(R.drawable.icon_update_foc, shadowOf(icon).createdFromResId)

        option(activity, 2).performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        option(activity, 3).performClick()
        val deviceInfo = Robolectric.buildActivity(DeviceInfoActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val text = (deviceInfo.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text
        assertTrue(text.contains(android.os.Build.MODEL) && text.contains(android.os.Build.VERSION.RELEASE) && text.contains("1.0"))
    }

    @Test
    fun resetClearsDataAndRelaunches() {
        val activity = open()
        File(activity.cacheDir, "c").writeText("x")
        File(activity.filesDir, "f").writeText("x")
        activity.openOrCreateDatabase("d.db", Context.MODE_PRIVATE, null).close()
        activity.getSharedPreferences("p", Context.MODE_PRIVATE).edit().putString("k", "v").commit()

        option(activity, 0).performClick()
        assertEquals("清理完成应用即将重启...", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.cacheDir.list()!!.isEmpty() && activity.filesDir.list()!!.isEmpty())
        assertTrue(activity.databaseList().isEmpty())
        assertNull(activity.getSharedPreferences("p", Context.MODE_PRIVATE).getString("k", null))
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val alarm = shadowOf(activity.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        assertEquals(System.currentTimeMillis() + 1000.0, alarm.triggerAtTime.toDouble(), 500.0)
        assertEquals(Intent.ACTION_MAIN, shadowOf(alarm.operation).savedIntent.action)
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
    }

    @Test
    fun updateCheckSendsVersionAndOpensDialogForNewer() {
        val activity = open()
        val silent = store.server.takeRequest()
        assertEquals("""{"appCode":1,"channel":"hemei","platform":2}""", silent.body.readUtf8())

        store.answer("/api/homepage/checkVersion", newer(2))
        option(activity, 1).performClick()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals("发现新版本 2.0", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.versionTv).text)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.cancelBtn).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(2, store.server.requestCount)
    }

    @Test
    fun openingInstallsNewerBuildSignedLikeTheApp() {
        val apk = serveUpdate("aa11")
        assertInstalls(open(newer(2)) { apk.exists() }, apk)
    }

    @Test
    fun openingLeavesUpdateSignedByOthers() {
        val apk = serveUpdate("bb22")
        val activity = open(newer(2)) { apk.length() > 0 }
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun updateDialogConfirmDownloadsAndInstalls() {
        val apk = serveUpdate("aa11")
        val activity = open(newer(1))
        store.answer("/api/homepage/checkVersion", newer(2))
        option(activity, 1).performClick()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.confirmBtn).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertInstalls(activity, apk)
    }

    @Test
    fun updateCheckReportsUpToDateAndServerError() {
        val activity = open(newer(1))
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
        store.answer("/api/homepage/checkVersion", """{"code":3,"msg":"no channel","data":null}""")
        option(activity, 1).performClick()
        waitUntil { ShadowToast.shownToastCount() == 2 }
        assertEquals("版本号获取失败...no channel", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun updateCheckFallsBackToSecondAddress() {
        // the first address is down; the absolute fallback reaches the fake store through a proxy
        System.setProperty("store.baseUrl", "http://localhost:1")
        System.setProperty("http.proxyHost", store.server.hostName)
        System.setProperty("http.proxyPort", store.server.port.toString())
        store.answer("/api/checkVersion", upToDate)
        open()
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
        assertTrue(store.server.takeRequest().requestLine.contains("http://up.appstore.example/api/checkVersion"))

        store.fail("/api/checkVersion")
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        waitUntil { ShadowToast.shownToastCount() == 2 }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("更新失败..."))
    }
}
