package com.solvifen.app.core.network.model

/**
 * The family edit form as EditFamilyInfoActivity sends it (FamilyApi.updateFamily): name, logo
 * and notice go to the family's info, the join type to its request setting.
 */
data class FamilyUpdateRequest(
    val family_id: Int,
    val name: String,
    val logo: String?,
    val notice: String?,
    val join_type: Int,
    val password: String?,
)
