package app.voice.room

/**
 * Sets the sheet's balanceSufficient (may it send VIP gifts) to true or false from the VIP center
 * response, or to null if the request or parsing fails.
 */
internal suspend fun loadVipPrivilege(viewModel: GiftBottomSheet) {
    try {
        val response = fetchRoomState(viewModel)
        val hasActiveVip = response.user.has_active_vip
        val level = response.levels.firstOrNull { it.id == response.user.vip_level_id }
        // Privilege type 11 has to be enabled at the user's current VIP level.
        val hasPrivilege = level?.privileges?.any { it.type == 11 && it.is_enabled } == true
        viewModel.balanceSufficient = hasActiveVip && hasPrivilege
    } catch (e: Exception) {
        // Null keeps an unknown result separate from a confirmed false.
        viewModel.balanceSufficient = null
    }
}
