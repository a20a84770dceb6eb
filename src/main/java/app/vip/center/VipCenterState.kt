package app.vip.center

import com.solvifen.app.core.network.model.VipCenterResponseDto

data class VipCenterState(
    val center: VipCenterResponseDto,
    val selectedLevelId: Int,
    val purchasing: Boolean,
) : VipCenterScreenState() {
    /**
     * Labels the value "Success" rather than the class name.
     */
    override fun toString(): String =
        "Success(center=$center, selectedLevelId=$selectedLevelId, purchasing=$purchasing)"

    /** Nothing loaded yet: the screen shows its loading state. */
    object Loading : VipCenterScreenState()
}
