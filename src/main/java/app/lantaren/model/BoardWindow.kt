package app.lantaren.model

import com.solvifen.app.R

/** The time span a room board covers; [label] is the tab text the board sheet shows for it. */
enum class BoardWindow(val label: Int) {
    DAY(R.string.room_board_window_day),
    WEEK(R.string.room_board_window_week),
    ALL(R.string.room_board_window_all),
}
