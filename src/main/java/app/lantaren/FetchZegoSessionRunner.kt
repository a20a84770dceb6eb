/*
 * Invoking this runs the wrapped FetchZegoSessionCall and returns its session or null.
 */
package app.lantaren

import com.solvifen.app.core.network.model.LantaRenZegoSessionDto

internal class FetchZegoSessionRunner(
    private val fetchCall: FetchZegoSessionCall,
) {
    suspend operator fun invoke(): LantaRenZegoSessionDto? = fetchCall()
}
