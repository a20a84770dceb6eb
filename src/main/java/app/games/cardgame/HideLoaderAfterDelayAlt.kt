/*
 * This has the same steps as hideLoaderAfterDelay: it waits 180 ms and then shows the loading
 * overlay over the card games section.
 */
package app.games.cardgame

import android.widget.FrameLayout
import app.ui.loading.LoadingOverlayHelper
import kotlinx.coroutines.delay

suspend fun hideLoaderAfterDelayAlt(host: CardGameSheetFragment): Any? {
    delay(180L)
    val sheetBinding = host.binding!!
    LoadingOverlayHelper.showLoading(sheetBinding.sectionCardGames as FrameLayout)
    return Unit
}
