/*
 * Fetches voice rooms, passing the filter and both nullable values straight to roomsRepo.
 */
package app.chat2

private suspend fun HomeRoomsFragment.loadRoomList(filter: HomeTab, realRooms: Int?, playEffectMs: Int?) = roomsRepo.fetchVoiceRooms(filter, realRooms, playEffectMs)
