package app.entertainment.room

import app.dispatch2.RunnableTask
import app.session2.BalanceManager
import app.util3.AppUtils

/**
 * Fire-and-forget balance refresh after returning from the wallet.
 *
 * Exceptions are swallowed — the refresh is best-effort. Skipped when no Context is
 * available. Afterwards a task is posted to the WebView, if the view is still bound.
 */
internal class WalletReturnContinuation(val owner: WalletWebFragment) : SuspendTask<Unit> {

    override fun create(value: Any?): SuspendTask<Unit> {
        return WalletReturnContinuation(owner).also { it.previousResult = value }
    }

    override suspend fun invokeSuspend(result: Any?) {
        AppUtils.throwIfFailure(result)
        // Without any Context the refresh and the WebView post are both skipped.
        val ctx = owner.context?.applicationContext ?: owner.getHostContext()?.applicationContext ?: return
        try {
            BalanceManager.fetchBalance(ctx, "leadercc.wallet_return",
                             suppressError = true)
        } catch (_: Throwable) { /* swallow */ }
        // The binding may already be gone if the view was destroyed during the fetch; then nothing
        // is posted.
        owner.binding?.webView?.let { webView ->
            webView.post(RunnableTask(owner, webView))
        }
    }

}
