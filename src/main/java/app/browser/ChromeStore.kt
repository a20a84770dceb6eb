package app.browser

import android.net.Uri

/** The Play Store app, asked first to open Chrome's store page (GameWebFragment's update button). */
const val CHROME_PKG = "com.android.vending"

/** Chrome's store page; any handler of the link opens it when the Play Store app is missing. */
val CHROME_PLAY_URI: Uri = Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")
