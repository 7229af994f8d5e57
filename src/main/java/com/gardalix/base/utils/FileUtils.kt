/*
 * Small file helpers over assets, the app files folder and plain paths.
 */
package com.gardalix.base.utils

import android.content.Context
import java.io.File

object FileUtils {
    private val VIDEO_SUFFIXES = listOf(".mp4", ".3gp", ".avi", ".mkv", ".mov", ".wmv", ".flv", ".webm", ".m4v")

    fun getJsonFromAssets(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader().use { it.readText() }

    /**
     * The check ignores case: "Clip.MP4" is lowercased to "clip.mp4" and matches ".mp4".
     */
    fun isVideoFile(path: String): Boolean = VIDEO_SUFFIXES.any { path.lowercase().endsWith(it) }

    /** Deletes what the folder holds, and the folder itself unless [keepRoot]. */
    fun delDir(path: String, keepRoot: Boolean): Boolean {
        val dir = File(path)
        // A missing folder counts as already deleted.
        if (!dir.exists()) return true
        var ok = true
        // deleteRecursively runs before && ok, so one failure doesn't skip the remaining entries.
        dir.listFiles()?.forEach { ok = it.deleteRecursively() && ok }
        return if (keepRoot) ok else dir.delete() && ok
    }

    fun getFilesDir(context: Context): String = context.filesDir.absolutePath
}
