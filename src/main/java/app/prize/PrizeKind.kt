package app.prize

/** Which view shows a prize's art in `PrizePreviewView`. */
enum class PrizeKind {
    AVATAR_FRAME,
    ANIMATION,
    TEXT,
    ID,
    SPECIAL_ID,
    CURRENCY,
    VEHICLE_DECOR,
    DRESS_UP,
}
