package gift.banner

/**
 * What the room's gift banner host reads of its room (LantaRenProviders 24): whether banners may
 * show now ([canShow]), and whether they are held back ([isBlocked], [isHidden]).
 */
class GiftBannerHostDeps(
    val canShow: () -> Boolean,
    val isBlocked: () -> Boolean,
    val isHidden: () -> Boolean,
)
