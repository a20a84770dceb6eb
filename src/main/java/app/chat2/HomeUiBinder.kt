/*
 * Binds home-screen callbacks that each serve one UI need: a relative-time label for a room,
 * copying a room id to the clipboard, applying a country choice, opening a banner link, or wiring
 * the country strip.
 */
package app.chat2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import app.country.GatewayCountryModel
import app.util3.ImageLoaderHolder
import com.solvifen.app.core.network.model.VoiceBannerDto
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.feature.main.PartyCountryStripView

/**
 * Dispatches on kind and casts p1 to the type that kind expects; a mismatched argument throws
 * ClassCastException. The home's "mine" rows and feed switch (kinds 1, 3 and 5) stand in [HomeUiBinder2].
 */
internal class HomeUiBinder(private val owner: HomeRoomsFragment, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val room = p1 as LantaRenDto
                return run {
                    val res = owner.resources
                    val now = System.currentTimeMillis()
                    // A room without created_at yields null, so no label text is returned.
                    room.created_at?.let {
                        res.getString(2131888638, HomeRoomCache2.formatRelativeTime(res, it, now))
                    }
                }
            }
            2 -> {
                val id = p1 as Int
                return run {
                    // Without an attached context or a clipboard service, the copy is skipped and
                    // Unit is returned with no toast.
                    val context = owner.context ?: return@run
                    val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return@run
                    manager.setPrimaryClip(ClipData.newPlainText("room_id", id.toString()))
                    Toast.makeText(context, 2131886696, Toast.LENGTH_SHORT).show()
                }
            }
            4 -> {
                // The country strip hands the chosen country (null: all countries).
                owner.setSelectedCountry((p1 as GatewayCountryModel?)?.id)
                return Unit
            }
            6 -> {
                val banner = p1 as VoiceBannerDto
                return run {
                    val rawUrl = banner.url
                    // A null URL is treated like a blank one, and both end with no page opened.
                    val trimmed = if (rawUrl != null) rawUrl.trim() else ""
                    // Relative paths resolve against the API base; scheme-less links default to https.
                    val url = if (trimmed.isEmpty()) null
                        else if (trimmed.startsWith("//")) "https:$trimmed"
                        else if (trimmed.startsWith("/")) app.network.ApiClient.BASE_URL.trimEnd('/') + "/" + trimmed.trimStart('/')
                        else if (!trimmed.startsWith("http://") && !trimmed.startsWith("https://")) "https://$trimmed"
                        else trimmed
                    if (url == null) return@run
                    val context = owner.context ?: return@run
                    try {
                        // Building the intent and launching it share one catch, so a failure in
                        // either leaves the screen unchanged.
                        owner.openIntent(ImageLoaderHolder.createWebIntentWithHeader(context, banner.title, url, showHeader = true))
                    } catch (t: Throwable) {
                        // A banner that cannot be opened is ignored.
                    }
                    Unit
                }
            }
            else -> {
                // Every kind other than 0, 2, 4 and 6 reaches this branch and expects the strip
                // view.
                val view = p1 as PartyCountryStripView
                // Strip selections go through a kind-4 binder, so they take the same
                // setSelectedCountry path as a direct kind-4 call.
                val selectCountry = HomeUiBinder(owner, 4)
                view.onSelect = { country -> selectCountry(country) }
                // The globe button reuses action 5, which opens the country bottom sheet only when
                // countries are loaded.
                view.onGlobe = HomeActionsLambda(owner, 5)
                // The initial fill is not animated and passes the current selection id along with
                // the list.
                view.setCountries(owner.countries, owner.selectedCountryId, animated = false)
                return Unit
            }
        }
    }
}
