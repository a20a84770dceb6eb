package app.chat2

/**
 * The two lists of the home's "mine" page, in the order of its switch (HomeScopeSwitchView's labels "room" and
 * "friends"): the user's recent rooms and the rooms friends are in. [id] names the list in its cache key.
 */
enum class RoomFeed(val id: String) {
    ROOMS("rooms"),
    FRIENDS("friends"),
}
