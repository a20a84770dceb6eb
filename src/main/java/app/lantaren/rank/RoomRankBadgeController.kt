package app.lantaren.rank

/**
 * The room's rank badge controller, which the room's deps hold (RoomDeps2's roomRankBadgeController, handed the
 * screen's `bottomBar` by LantaRenProviders 10). Nothing in this version reads it or shows a rank badge: the rank
 * jobs that would drive it (FetchRankCoroutine, RankScoreUpdateCoroutine, RankBadgeDeps) read another version's room
 * and stay out (README, "Files kept out of the build"), so it holds nothing yet.
 */
class RoomRankBadgeController
