package app.family

import com.solvifen.app.core.network.model.FamilyDetailResponseDto

/**
 * FamilyApi.updateFamily's answer: whether both saves went through, the server's error key when
 * not, and the family's detail as the server has it after the save (null when it could not be read).
 */
data class FamilyUpdateResult(
    val success: Boolean,
    val message: String?,
    val data: FamilyDetailResponseDto?,
)
