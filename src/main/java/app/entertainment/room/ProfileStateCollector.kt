/*
 * Applies games screen state from a flow to the views of a GameRoomFragment. Header emissions set
 * the nickname, id badge, diamond count and avatar. List emissions run the loading overlay job,
 * diff the new games into the adapter and start a web preload. Each step reads fragment.binding
 * again with !!, so any emission after the binding is cleared throws a NullPointerException.
 */
package app.entertainment.room

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import app.helpers.AppHelpers
import app.session2.UserSession
import app.ui.loading.LoadingOverlayHelper
import app.util3.AppUtils
import app.util4.ImageLoader
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

// type 0 collects the header state, any other type collects the games list state.
class ProfileStateCollector(val owner: GameRoomFragment, val type: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val fragment = owner
        when (type) {
            0 -> {
                val state = value as GamesHeaderState
                val b0 = fragment.binding!!
                // A blank nickname is shown as "-".
                val displayName = if (state.nickName.isBlank()) "-" else state.nickName
                b0.third.text = displayName

                val b1 = fragment.binding!!
                // The show_id preference may be absent, which gives null. It is passed to the
                // badge together with state.userId.
                val customId = UserSession.getProfilePrefs(fragment.requireContext()).getString("show_id", null)
                b1.userIdBadge.updateId(null, customId, state.userId, null)

                val b2 = fragment.binding!!
                val symbols = DecimalFormatSymbols(Locale.US)
                symbols.decimalSeparator = '.'
                // Groups thousands with commas under US symbols before the digits are normalized,
                // so 1234567 becomes "1,234,567".
                val formatter = DecimalFormat("#,###", symbols)
                val coinsStr = AppHelpers.normalizeArabicDigits(formatter.format(state.diamonds))
                b2.header.text = coinsStr
                val rawUrl = state.avatarUrl
                // Falls back to the raw URL when normalization returns null.
                val avatarUrl = AppUtils.normalizeMediaUrl(rawUrl) ?: rawUrl
                // A blank URL leaves the avatar image as it was.
                if (!avatarUrl.isBlank()) {
                    val b3 = fragment.binding!!
                    ImageLoader.loadImage(b3.avatar, avatarUrl, 2131230981)
                }
            }
            else -> {
                val state = value as GamesListState
                if (state is GamesLoading) {
                    // Any earlier loading job is cancelled, so only one ShowLoadingJob is ever
                    // tracked. The new one runs in the view lifecycle scope and ends with the
                    // view.
                    fragment.loadingJob?.cancel(null)
                    fragment.loadingJob = fragment.viewLifecycleOwner.lifecycleScope
                        .launch(block = ShowLoadingJob(fragment, null))
                } else if (state is GamesLoaded) {
                    // Stops any running ShowLoadingJob before the overlay is hidden.
                    fragment.loadingJob?.cancel(null)
                    LoadingOverlayHelper.hideLoading(fragment.binding!!.loadingContainer)
                    val games = state.games
                    val adapter = fragment.gamesAdapter
                    // The diff reads the adapter's current items, so it must run before items is
                    // replaced. items is then set before the dispatch, so rebinding sees the new
                    // list.
                    val diffResult = DiffUtil.calculateDiff(GameDiffCallback(adapter.items, games))
                    adapter.items = games
                    diffResult.dispatchUpdatesTo(adapter)
                    // Preload the first game that has a web address.
                    val firstPlayable = games.firstOrNull {
                        val url = it.url
                        url != null && !url.isBlank()
                    }
                    val url = firstPlayable?.url
                    if (url != null) {
                        GameWebPreloader.preload(fragment.requireContext(), url)
                    }
                } else {
                    if (state !is GamesLoadFailed) {
                        // Any other GamesListState subtype throws here instead of being ignored.
                        throw NoWhenBranchMatchedException()
                    }
                    fragment.loadingJob?.cancel(null)
                    LoadingOverlayHelper.hideLoading(fragment.binding!!.loadingContainer)
                    // Shows the failure message once the overlay has been hidden.
                    fragment.binding!!.errorText.text = state.message
                }
            }
        }
    }
}
