package app.lantaren.model

/**
 * The two room boards and the windows each offers, in tab order: contributors can be ranked by
 * day, week or all time; charm by day or week (the sheet's totals name only those two).
 */
enum class BoardType(val windows: List<BoardWindow>) {
    CONTRIBUTORS(listOf(BoardWindow.DAY, BoardWindow.WEEK, BoardWindow.ALL)),
    CHARM(listOf(BoardWindow.DAY, BoardWindow.WEEK)),
}
