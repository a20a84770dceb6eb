package app.prize

import idbadge.IdBadgeSize

/**
 * The sizes PrizePreviewView gives its child views, in dp (text in sp), per place a prize is shown:
 * a small chip, a list row, a grid tile, a full card and the detail stage; [badgeSize] is the
 * user id badge's size step there.
 */
enum class PrizeSize(
    val imageSizeDp: Float,
    val avatarSizeDp: Float,
    val textSizeSp: Float,
    val fillMarginDp: Float,
    val animationMarginDp: Float,
    val badgeSize: IdBadgeSize,
) {
    MINI(28f, 32f, 10f, 2f, 0f, IdBadgeSize.SMALL),
    MEDIUM(44f, 52f, 12f, 4f, 2f, IdBadgeSize.SMALL),
    TILE(56f, 64f, 13f, 6f, 4f, IdBadgeSize.MEDIUM),
    FULL(120f, 140f, 20f, 12f, 8f, IdBadgeSize.LARGE),
    STAGE(160f, 180f, 24f, 16f, 12f, IdBadgeSize.LARGE),
}
