/*
 * Success branch of ValidationResult, carrying whether validation was fresh and an optional room
 * state.
 */
package app.cybeza

import com.solvifen.app.core.network.model.LantaRenStateDto

data class ProceedResult(
    val wasFreshValidation: Boolean,
    val roomState: LantaRenStateDto?
) : ValidationResult() {
    override fun toString(): String = "Proceed(wasFreshValidation=$wasFreshValidation, roomState=$roomState)"
}
