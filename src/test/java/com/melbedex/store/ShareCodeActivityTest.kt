/*
 * Robolectric tests that drive ShareCodeActivity through its on-screen key grid and read back the
 * six code boxes. type() clicks keys by label, and boxes() joins the boxes into one string. Each
 * test sets the FakeStore reply for /api/homepage/shareAppList before typing, because the sixth
 * character starts the lookup. The lookup finishes asynchronously, so each test waits for a
 * started activity or a toast before it checks the request body the store received.
 */
package com.melbedex.store

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import com.melbedex.store.activity.ShareCodeActivity
import com.melbedex.store.activity.ShareDetailsActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class ShareCodeActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own store and a freshly
     * set-up activity.
     */
    private val store = FakeStore()
    private val activity = Robolectric.buildActivity(ShareCodeActivity::class.java).setup().get()
    private val keyboard = activity.findViewById<HorizontalGridView>(R.id.keyboardView)
    /**
     * This is a getter, so it reads the grid's current children on every use instead of a list
     * captured at construction.
     */
    private val keys get() = (0 until keyboard.childCount).map { keyboard.getChildAt(it) as TextView }

    @After
    fun tearDown() = store.close()

    /**
     * A character with no matching key makes first() throw NoSuchElementException.
     */
    private fun type(code: String) = code.forEach { key -> keys.first { it.text == key.toString() }.performClick() }

    /**
     * With an empty code this reads "|||||", and after typing "A1" it reads "A|1||||".
     */
    private fun boxes() = listOf(R.id.code1Tv, R.id.code2Tv, R.id.code3Tv, R.id.code4Tv, R.id.code5Tv, R.id.code6Tv)
        .joinToString("|") { activity.findViewById<TextView>(it).text }

    @Test
    fun keyboardEditsTheCode() {
        // Keys are grouped by top edge, the rows are sorted top to bottom, and each row is sorted
        // left to right into a string.
        val rows = keys.groupBy { it.top }.toSortedMap().values.map { row -> row.sortedBy { it.left }.joinToString("") { it.text } }
        assertEquals(listOf("1234567890AB", "CDEFGHIJKLMN", "OPQRSTUVWXYZ"), rows)

        type("A1")
        assertEquals("A|1||||", boxes())
        activity.findViewById<TextView>(R.id.delIcon).performClick()
        assertEquals("A|||||", boxes())
        activity.findViewById<TextView>(R.id.clearIcon).performClick()
        assertEquals("|||||", boxes())
        // Deleting from an empty code leaves it empty and does not fail.
        activity.findViewById<TextView>(R.id.delIcon).performClick()
        assertEquals("", activity.code)

        type("ABCDEF")
        type("G")
        assertEquals("最多输入6个字符", ShadowToast.getTextOfLatestToast())
        assertEquals("A|B|C|D|E|F", boxes())
    }

    @Test
    fun sixthKeyLooksUpTheShareAndOpensIt() {
        // This gives the shadow package manager a MAIN/LAUNCHER activity, so package queries for a
        // launcher find one in this test.
        val launcher = ComponentName("hs.launcher", "hs.launcher.Home")
        shadowOf(activity.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(activity.packageManager).addIntentFilterForActivity(launcher,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        store.answer("/api/homepage/shareAppList", """{"code":0,"msg":"ok","userName":"u","data":[{"appName":"Video","id":4}]}""")
        type("X7Y8Z9")
        // a key deleted while the lookup is pending leaves the code that was looked up
        activity.findViewById<TextView>(R.id.delIcon).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val body = JSONObject(store.server.takeRequest().body.readUtf8())
        assertEquals("X7Y8Z9", body.getString("code"))
        // The same body field is 0 in emptyShareOrFailedLookupToasts, so the two tests pin both
        // values.
        assertEquals(1, body.getInt("checkStatus"))

        val details = Robolectric.buildActivity(ShareDetailsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val text = (details.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text
        assertEquals("分享码: X7Y8Z9", text)
    }

    @Test
    fun emptyShareOrFailedLookupToasts() {
        store.answer("/api/homepage/shareAppList", """{"code":0,"msg":"ok","userName":"u","data":[]}""")
        type("AAAAAA")
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals("分享码中没有应用....", ShadowToast.getTextOfLatestToast())
        assertEquals(0, JSONObject(store.server.takeRequest().body.readUtf8()).getInt("checkStatus"))

        // Deleting the last A and typing B gives "AAAAAB", a new six-character code, so a second
        // lookup runs against the failing endpoint.
        store.fail("/api/homepage/shareAppList")
        activity.findViewById<TextView>(R.id.delIcon).performClick()
        type("B")
        // Two toasts are shown here: the empty-share toast first, then the error toast.
        waitUntil { ShadowToast.shownToastCount() == 2 }
        // This text is the IOException message that RxHttp.execute builds from the status code and
        // the reason.
        assertEquals("HTTP 500 Server Error", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }
}
