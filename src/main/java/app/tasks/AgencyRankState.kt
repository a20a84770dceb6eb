package app.tasks

import android.util.LruCache

/** Aspect ratios (width / height) of moment images already loaded, by URL, for the media grid's one-image height. */
object AgencyRankState {
    val ratioCache = LruCache<String, Float>(256)
}
