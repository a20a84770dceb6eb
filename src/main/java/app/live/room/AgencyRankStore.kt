package app.live.room

/** Where a load of the room log or of its kicked list stands. */
enum class AgencyRankStore { LOADING, LOADED, FAILED }
