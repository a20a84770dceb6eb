package app.tasks

/**
 * Where a [FeedLoader] shows its posts: the scrolling feed (footer, card background and
 * seen-tracking of each post) or a single post's detail page (DynamicCommentsActivity).
 */
enum class DisplayMode {
    FEED,
    DETAIL,
}
