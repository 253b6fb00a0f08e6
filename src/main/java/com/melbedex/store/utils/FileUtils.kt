package com.melbedex.store.utils

import android.content.Context
import java.io.File

object FileUtils {
    /** The folder that downloads go to; res/xml/file_paths shares it through the FileProvider. */
    fun getDownloadDir(context: Context): String {
        return File(context.filesDir, "download").apply { mkdirs() }.absolutePath
    }
}
