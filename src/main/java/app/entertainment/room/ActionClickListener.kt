/*
 * Handles taps on the game web screen using the integer action code fixed at construction: it
 * navigates back, reloads the game, or opens the store listing for the WebView provider.
 */
package app.entertainment.room

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.WebView

class ActionClickListener(
    private val activity: GameWebFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Codes 1 and 2 both call loadGame, and any code outside 0 to 2 falls through to the store
        // branch.
        when (action) {
            0 -> {
                activity.navigateBack()
            }

            1 -> {
                activity.loadGame()
            }

            2 -> {
                activity.loadGame()
            }

            else -> {
                val context = activity.requireContext()
                // Open the store page of the active WebView provider, falling back to the Google WebView package.
                var browserPackage = "com.google.android.webview"
                // getCurrentWebViewPackage needs API 26, and runCatching turns any throw into
                // null, so the default package stays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val currentPackage = runCatching {
                        WebView.getCurrentWebViewPackage()?.packageName
                    }.getOrNull()
                    if (currentPackage != null) {
                        browserPackage = currentPackage
                    }
                }
                // The market scheme is tried first so that an installed store app can open the
                // listing.
                val chromeIntent = Intent(
                    android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse("market://details?id=$browserPackage")
                ).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(chromeIntent)
                } catch (ex: android.content.ActivityNotFoundException) {
                    // This runs when no app handles the market scheme. The web listing is tried
                    // next, and if that also fails the failure is silently dropped.
                    runCatching {
                        context.startActivity(
                            Intent(
                                android.content.Intent.ACTION_VIEW,
                                android.net.Uri.parse("https://play.google.com/store/apps/details?id=$browserPackage")
                            ).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                }
            }
        }
    }
}
