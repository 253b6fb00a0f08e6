package com.melbedex.store.utils

import android.content.Context
import java.io.File

object CleanUtils {
    /** Clears the app's cache, files, databases and shared preferences. */
    fun cleanAppData(context: Context) {
        for (dir in listOf(context.cacheDir, context.filesDir)) {
            dir.listFiles()?.forEach { it.deleteRecursively() }
        }
        context.databaseList().forEach { context.deleteDatabase(it) }
        File(context.applicationInfo.dataDir, "shared_prefs").listFiles()?.forEach {
            context.getSharedPreferences(it.nameWithoutExtension, Context.MODE_PRIVATE).edit().clear().commit()
            it.delete()
        }
    }
}
