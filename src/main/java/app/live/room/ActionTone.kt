package app.live.room

import android.graphics.Color

/** The colour pair of a room-log row: a light row background and the icon's tint on it. */
enum class ActionTone(val backgroundColor: Int, val iconColor: Int) {
    AMBER(Color.parseColor("#FEF3C7"), Color.parseColor("#B45309")),
    RED(Color.parseColor("#FEE2E2"), Color.parseColor("#DC2626")),
    GREEN(Color.parseColor("#DCFCE7"), Color.parseColor("#16A34A")),
    VIOLET(Color.parseColor("#EDE9FE"), Color.parseColor("#6D28D9")),
    BLUE(Color.parseColor("#DBEAFE"), Color.parseColor("#2563EB")),
    SLATE(Color.parseColor("#F1F5F9"), Color.parseColor("#475569")),
    INK(Color.parseColor("#E5E7EB"), Color.parseColor("#111827")),
    TEAL(Color.parseColor("#CCFBF1"), Color.parseColor("#0F766E")),
    ORANGE(Color.parseColor("#FFEDD5"), Color.parseColor("#EA580C"))
}
