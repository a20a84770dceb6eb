/*
 * Opens a URL with a title in SettingsWebViewActivity and is usable wherever a (String, String) ->
 * Unit callback is expected.
 */
package app.wallet2

import android.content.Intent
import com.solvifen.app.feature.settings.ui.SettingsWebViewActivity
import com.solvifen.app.feature.wallet.WalletActivity

/**
 * 在 SettingsWebViewActivity 中打开网页（url + title）
 */
class WebPageOpener(
    private val host: WalletActivity,
    private val activity: WalletActivity,
    private val variant: Int
) : Function2<String, String, Unit> {
    override fun invoke(url: String, title: String) {
        // Both branches build the same intent with "title" and "url" extras and start it from
        // host, so variant does not change the outcome.
        when (variant) {
            0 -> {
                val intent = Intent(activity, SettingsWebViewActivity::class.java)
                intent.putExtra("title", title)
                intent.putExtra("url", url)
                host.startActivity(intent)
            }
            else -> {
                val intent = Intent(activity, SettingsWebViewActivity::class.java)
                intent.putExtra("title", title)
                intent.putExtra("url", url)
                host.startActivity(intent)
            }
        }
    }
}
