package app.h5.bridge

import com.solvifen.app.feature.h5.ui.H5WebViewActivity

suspend fun H5SessionCoroutine(activity: H5WebViewActivity) {
    try {
        H5WebViewActivity.mintHandoffToken(activity)
    } finally {
        // Set on success and on failure alike.
        activity.tokenPending.set(true)
    }
}
