package com.melbedex.store

import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.home.base.BasePresenter
import app.home.items.AppListDelegate
import app.home.items.AppRecommendDelegate
import app.home.items.BannerFourDelegate
import app.home.items.BannerThreeDelegate
import app.home.items.BannerTwoDelegate
import app.home.items.CategoryDelegate
import app.home.items.ChannelCategoryDelegate
import app.ui.dialog.CollapseLargeAnimator
import app.ui.dialog.CollapseSmallAnimator
import app.ui.dialog.ExpandLargeAnimator
import app.ui.dialog.ExpandSmallAnimator
import com.daimajia.androidanimations.library.BaseViewAnimator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbedex.store.activity.DetailsActivity
import com.melbedex.store.bean.AppDetails
import com.melbedex.store.bean.BaseShareResult
import com.melbedex.store.bean.CategoryGroup
import com.melbedex.store.bean.ChannelGroupDetails
import com.melbedex.store.bean.ShareAppBean
import org.jetbrains.anko.dip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ItemsTest {
    private val activity = Robolectric.buildActivity(DetailsActivity::class.java).setup().get()
    private val parent = FrameLayout(activity).also { activity.setContentView(it) }

    /** Creates and binds a view as leanback does; returns the texts of [texts] and whether each of [images] shows the placeholder. */
    private fun bind(presenter: BasePresenter, item: Any, texts: List<Int>, images: List<Int>): Pair<View, List<Any>> {
        val holder = presenter.onCreateViewHolder(parent)
        presenter.onBindViewHolder(holder, item)
        val shown = texts.map { holder.view.findViewById<TextView>(it).text.toString() } +
            images.map { shadowOf(holder.view.findViewById<ImageView>(it).drawable).createdFromResId == R.drawable.bg_shape_default }
        return holder.view to shown
    }

    @Test
    fun presentersBindTheirItems() {
        val app = AppDetails(5, "Video", "v.png", "e.png", "movies")
        val channel = ChannelGroupDetails("p.png", "i.png", "Kids", "cartoons")
        val poster = listOf(R.id.iv_type_two_poster, R.id.icon)
        val nameAndDesc = listOf(R.id.nameTv, R.id.descTv)
        class Case(val presenter: BasePresenter, val item: Any, val texts: List<Int>, val images: List<Int>, val shown: List<Any>)
        listOf(
            Case(AppListDelegate(), app, nameAndDesc, poster, listOf("Video", "movies", true, true)),
            Case(AppRecommendDelegate(), app, listOf(R.id.tv_app_name), listOf(R.id.iv_app_icon), listOf("Video", true)),
            Case(BannerTwoDelegate(), channel, nameAndDesc, listOf(R.id.iv_type_two_poster), listOf("Kids", "cartoons", true)),
            Case(BannerThreeDelegate(), channel, nameAndDesc, poster, listOf("Kids", "cartoons", true, true)),
            Case(BannerFourDelegate(), channel, listOf(), listOf(R.id.iv_type_one_poster), listOf(true)),
            Case(CategoryDelegate(), CategoryGroup("c.png", "Games"), listOf(R.id.nameTv), listOf(R.id.iv_type_one_poster), listOf("Games", true)),
            Case(ChannelCategoryDelegate(), channel, listOf(R.id.nameTv), listOf(R.id.iv_type_one_poster), listOf("Kids", true)),
        ).forEach {
            assertEquals(it.presenter.javaClass.simpleName, it.shown, bind(it.presenter, it.item, it.texts, it.images).second)
        }
        assertEquals(listOf("", ""), bind(BannerTwoDelegate(), app, nameAndDesc, listOf()).second)

        bind(AppListDelegate(), app, listOf(), listOf()).first.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, started.component!!.className)
        assertEquals(5, started.getIntExtra("id", 0))
    }

    private fun animate(animator: BaseViewAnimator, startHeight: Int): View {
        val view = View(activity)
        parent.addView(view, ViewGroup.LayoutParams(100, startHeight))
        shadowOf(Looper.getMainLooper()).idle()
        animator.setTarget(view)
        animator.animate()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return view
    }

    @Test
    fun animatorsExpandAndCollapseHeight() {
        for ((animator, height) in listOf(ExpandLargeAnimator() to 150, ExpandSmallAnimator() to 80)) {
            val view = animate(animator, 0)
            assertEquals(activity.dip(height), view.layoutParams.height)
            assertEquals(1f, view.scaleY)
        }
        for (animator in listOf(CollapseLargeAnimator(), CollapseSmallAnimator())) {
            val view = animate(animator, 120)
            assertEquals(120, view.tag)
            assertEquals(0, view.layoutParams.height)
            assertEquals(0f, view.scaleY)
        }
    }

    @Test
    fun shareBeansSurviveParcelAndCompareByAppCodeAndId() {
        val child = ShareAppBean(appCode = "c2", appName = "Child", id = 2, isChecked = false)
        val bean = ShareAppBean(appCode = "c1", appName = "Video", id = 1, createTime = 9L, opAppEntityList = listOf(child), state = 3, isDownloading = true)
        val parcel = Parcel.obtain()
        bean.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(bean.toString(), ShareAppBean.createFromParcel(parcel).toString())

        val copy = bean.copy(isChecked = false, state = 0, appName = "other")
        assertEquals(bean, copy)
        assertEquals(bean.hashCode(), copy.hashCode())
        assertNotEquals(bean, bean.copy(id = 2))
    }

    @Test
    fun shareResultReadsDataOrAdvertAndSucceedsOnZero() {
        val type = object : TypeToken<BaseShareResult<List<ShareAppBean>>>() {}.type
        val fromData: BaseShareResult<List<ShareAppBean>> = Gson().fromJson("""{"code":0,"userName":"u","data":[{"id":1}]}""", type)
        val fromAdvert: BaseShareResult<List<ShareAppBean>> = Gson().fromJson("""{"code":2,"userName":"u","ljAppAdvert":[{"id":3}]}""", type)
        assertEquals(1, fromData.data.single().id)
        assertTrue(fromData.isSuccess)
        assertEquals(3, fromAdvert.data.single().id)
        assertFalse(fromAdvert.isSuccess)
    }
}
