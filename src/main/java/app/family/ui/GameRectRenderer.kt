package app.family.ui

import tech.renlefen.mgp.core.ISudListenerLoadMiniGame

/** The mini-game manager's load callback: the SDK's success, or its failure as an exception. */
object GameRectRenderer {
    fun f(success: () -> Unit, failure: (Throwable) -> Unit): ISudListenerLoadMiniGame =
        object : ISudListenerLoadMiniGame {
            override fun onSuccess() = success()

            override fun onFailure(retCode: Int, retMsg: String?) =
                failure(IllegalStateException("mini-game load failed: $retCode $retMsg"))
        }
}
