package app.lantaren.model

/** One board request: the room, the board and its window. Equal queries share a cached board. */
data class BoardQuery(val roomId: Int, val type: BoardType, val window: BoardWindow)
