/*
 * Wraps one of two activity actions as a no-argument function chosen by kind. Kind 0 returns the
 * code target from PhoneBindingActivity, and any other kind opens the app's store listing from
 * AboutActivity and returns Unit. A receiver of the wrong class for its kind fails with
 * ClassCastException.
 */
package app.settings.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import com.solvifen.app.feature.settings.ui.PhoneBindingActivity
import com.solvifen.app.feature.settings.ui.about.AboutActivity

internal class BoundActionRef(
    private val kind: Int,
    private val receiver: Any
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> (receiver as PhoneBindingActivity).invoke()
        else -> (receiver as AboutActivity).invoke()
    }

    companion object {
        private fun PhoneBindingActivity.invoke() = codeTarget()

        // Opens the store page: Play Store app first, then any market handler, then the web page
        private fun AboutActivity.invoke(): Unit {
            val intent = Intent(
                Intent.ACTION_VIEW,
                android.net.Uri.parse("market://details?id=" + packageName)
            )
            try {
                // The copy constructor leaves the original intent without a package, so the second
                // attempt can reach any handler for the market link.
                startActivity(Intent(intent).setPackage("com.android.vending"))
            } catch (_: ActivityNotFoundException) {
                try {
                    startActivity(intent)
                } catch (_: ActivityNotFoundException) {
                    // runCatching swallows any failure here, so when no app can show the web page,
                    // nothing happens.
                    runCatching {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                android.net.Uri.parse(
                                    "https://play.google.com/store/apps/details?id=" + packageName
                                )
                            )
                        )
                    }
                }
            }
        }
    }
}
