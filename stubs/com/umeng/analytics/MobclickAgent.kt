// Plain stand-in for Umeng's analytics agent: an analytics service is not rebuilt here, so nothing is recorded.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    /**
     * The body is empty here, whereas Umeng saves pending statistics before the process ends.
     */
    @JvmStatic
    fun onKillProcess(context: Context) {
    }
}
