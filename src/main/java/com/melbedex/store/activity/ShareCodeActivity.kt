/*
 * Shows a 36-key on-screen grid for typing a six-character share code, echoes each typed character
 * into one of six text views, and sends the code to the share-app list endpoint as soon as the
 * sixth character arrives. Key presses reach onKeyPressed through keyHandler. onKeyPressed, the
 * delete icon and the clear icon all edit the shared code field and then redraw it through
 * updateCode. If the reply holds a non-empty app list, ShareDetailsActivity opens with the code;
 * otherwise a toast is shown.
 */
package com.melbedex.store.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.lifecycleScope
import app.home.items.presenter.KeyItemPresenter
import com.melbedex.store.R
import com.melbedex.store.base.BaseActivity
import com.melbedex.store.bean.BaseShareResult
import com.melbedex.store.bean.ShareAppBean
import kotlinx.android.synthetic.main.activity_share_code.*
import kotlinx.coroutines.launch
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.verticalPadding
import rxhttp.awaitResult
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class ShareCodeActivity : BaseActivity() {


    /**
     * Holds the code typed so far. Every path that changes it calls updateCode afterwards, which
     * keeps the six text views in step with it.
     */
    var code = ""

    /**
     * Handed to KeyItemPresenter so that every key item passes its string on to onKeyPressed.
     */
    private val keyHandler: ((String) -> Unit) = {
        onKeyPressed(it)
    }

    private val keyboardAdapter: ArrayObjectAdapter by lazy {
        ArrayObjectAdapter(KeyItemPresenter(keyHandler))
    }

    /**
     * Listed in groups of three, one group per column of the three-row grid set up in onCreate,
     * which gives 12 columns of keys.
     */
    val keys = arrayListOf(
        "1", "C", "O",
        "2", "D", "P",
        "3", "E", "Q",
        "4", "F", "R",
        "5", "G", "S",
        "6", "H", "T",
        "7", "I", "U",
        "8", "J", "V",
        "9", "K", "W",
        "0", "L", "X",
        "A", "M", "Y",
        "B", "N", "Z"
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_code)
        // 36 keys in 3 rows make 12 columns. Before dip is applied, 960 − 12×48 = 384, giving 192
        // on each side to center the grid.
        val paddingHorizontal = (dip(960) - dip(48) * 12) / 2
        keyboardView.setPadding(
            paddingHorizontal,
            0,
            paddingHorizontal,
            0
        )
        keyboardView.horizontalSpacing = dip(8)
        keyboardView.setGravity(Gravity.CENTER)
        keyboardView.verticalPadding = dip(4)

        // Fills the adapter before it is wrapped and attached, so the grid receives all 36 keys
        // when it is first bound.
        keyboardAdapter.addAll(0, keys)
        keyboardView.setNumRows(3)
        keyboardView.adapter = ItemBridgeAdapter(keyboardAdapter)


        // Drops the last character, so "AB3" becomes "AB". On an empty code nothing is removed,
        // but updateCode still runs and blanks all six views.
        delIcon.setOnClickListener {
            if (code.isNotEmpty()) {
                code = code.substring(0, code.lastIndex)
            }
            updateCode(code)
        }

        clearIcon.setOnClickListener {
            code = ""
            updateCode(code)
        }
    }

    override fun init() {

    }

    /**
     * Returns 1 if either package has a launch intent and 0 if neither does. The request sends
     * this value as checkStatus.
     */
    private fun getLauncherStatus(): Int {
        return if (packageManager.getLaunchIntentForPackage("com.melbedex.launcher") == null
            && packageManager.getLaunchIntentForPackage("hs.launcher") == null
        ) {
            0
        } else {
            1
        }
    }

    /**
     * Characters are appended only while the code is shorter than six. Any later key only shows
     * the limit toast until delete or clear shortens the code, because sending does not reset it.
     */
    private fun onKeyPressed(key: String) {
        if (code.length < 6) {
            code += key
            updateCode(code)
            if (code.length == 6) {
                // Captures the six-character value, so edits made while the request is in flight
                // change neither what is sent nor what ShareDetailsActivity receives.
                val sentCode = code
                lifecycleScope.launch {
                    RxHttp.postJson("/api/homepage/shareAppList")
                        .add("code", sentCode)
                        .add("checkStatus", getLauncherStatus())
                        .toClass<BaseShareResult<ArrayList<ShareAppBean>>>()
                        .awaitResult {
                            // A null or empty app list counts as "no apps in this code" and keeps
                            // the user on this screen.
                            if (it.data != null && it.data.isNotEmpty()) {
                                startActivity<ShareDetailsActivity>("code" to sentCode)
                            } else {
                                Toast.makeText(this@ShareCodeActivity, "分享码中没有应用....", Toast.LENGTH_SHORT)
                                    .show()
                            }
                        }.onFailure {
                            // Shows the failure's own message and falls back to a fixed text when
                            // that message is null.
                            Toast.makeText(
                                this@ShareCodeActivity,
                                it.message ?: "获取应用信息失败",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                }

            }
        } else {
            Toast.makeText(this, "最多输入6个字符", Toast.LENGTH_SHORT).show()
        }
    }

    private fun updateCode(code: String) {
        when {
            // Lengths outside 1..6, including the empty code, clear every view. Each later branch
            // fills the first n views with the characters at those positions and blanks the rest,
            // so "AB3" shows A, B and 3 in the first three views and leaves three empty.
            code.length !in 1..6 -> {
                code1Tv.text = ""
                code2Tv.text = ""
                code3Tv.text = ""
                code4Tv.text = ""
                code5Tv.text = ""
                code6Tv.text = ""
            }
            code.length == 1 -> {
                code1Tv.text = code.subSequence(0, 1)
                code2Tv.text = ""
                code3Tv.text = ""
                code4Tv.text = ""
                code5Tv.text = ""
                code6Tv.text = ""
            }
            code.length == 2 -> {
                code1Tv.text = code.subSequence(0, 1)
                code2Tv.text = code.subSequence(1, 2)
                code3Tv.text = ""
                code4Tv.text = ""
                code5Tv.text = ""
                code6Tv.text = ""
            }
            code.length == 3 -> {
                code1Tv.text = code.subSequence(0, 1)
                code2Tv.text = code.subSequence(1, 2)
                code3Tv.text = code.subSequence(2, 3)
                code4Tv.text = ""
                code5Tv.text = ""
                code6Tv.text = ""
            }
            code.length == 4 -> {
                code1Tv.text = code.subSequence(0, 1)
                code2Tv.text = code.subSequence(1, 2)
                code3Tv.text = code.subSequence(2, 3)
                code4Tv.text = code.subSequence(3, 4)
                code5Tv.text = ""
                code6Tv.text = ""
            }
            code.length == 5 -> {
                code1Tv.text = code.subSequence(0, 1)
                code2Tv.text = code.subSequence(1, 2)
                code3Tv.text = code.subSequence(2, 3)
                code4Tv.text = code.subSequence(3, 4)
                code5Tv.text = code.subSequence(4, 5)
                code6Tv.text = ""
            }
            code.length == 6 -> {
                code1Tv.text = code.subSequence(0, 1)
                code2Tv.text = code.subSequence(1, 2)
                code3Tv.text = code.subSequence(2, 3)
                code4Tv.text = code.subSequence(3, 4)
                code5Tv.text = code.subSequence(4, 5)
                code6Tv.text = code.subSequence(5, 6)
            }
        }
    }
}
