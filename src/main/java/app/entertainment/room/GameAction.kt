/*
 * Runs one of three actions on the game sheet, chosen by an integer code, so the sheet can post it
 * as a Runnable. Code 0 closes the sheet. Code 1 shows a recharge confirmation that opens the
 * wallet. Any other code finishes the handling for a page that has become ready.
 */
package app.entertainment.room

import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import app.ui.dialog.PopupHelper

class GameAction(
    private val fragment: BaishunGameSheet,
    private val action: Int
) : Runnable {

    /**
     * The bridge argument is not used; this form always selects code 2, the page-ready branch.
     */
    constructor(fragment: BaishunGameSheet, bridge: GameWebBridge) : this(fragment, 2)

    override fun run() {
        with(fragment) {
            when (action) {
                0 -> dismissAllowingStateLoss()
                1 -> {
                    // Both the recharge prompt and the page-ready handling act only while the
                    // sheet's current URL passes its allow check.
                    if (isAllowedUrl(currentUrl)) {
                        trackEvent("baishun.recharge_prompt", true)
                        if (isAdded) {
                            val dialog = activeDialog
                            // A dialog that is still showing is left alone, so repeated prompts
                            // never stack.
                            if (dialog == null || !dialog.isShowing) {
                                val context = requireContext()
                                val title = context.getString(2131890057)
                                val message = context.getString(2131890056)
                                val confirm = context.getString(2131890060)
                                // Confirming opens the wallet, as the sheet's wallet button does.
                                activeDialog = PopupHelper.showConfirmDialog(
                                    { ToolbarClickListener(fragment, 2).onClick(null) },
                                    context,
                                    title,
                                    message,
                                    confirm
                                )
                            }
                        }
                    }
                }
                else -> {
                    try {
                        if (isAllowedUrl(currentUrl)) {
                            runCatching {
                                // These steps mark the page ready, record the time, and cancel and
                                // clear the pending error job. They then hide the list, store the
                                // config JSON, push any known balance to the page and start the
                                // load. An exception in any step drops the steps after it without
                                // notice.
                                loadState = BaishunGameSheet.LoadState.READY
                                pendingCheckAt = SystemClock.elapsedRealtime()
                                errorJob?.cancel()
                                errorJob = null
                                (binding?.list as LinearLayout?)?.visibility = View.GONE
                                gameConfig?.let { lastUrlKey = buildConfigJson(it) }
                                getBalance()?.let { pushBalanceToPage(it) }
                                startLoadWhenReady()
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

}
