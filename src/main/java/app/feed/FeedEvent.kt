package app.feed

/**
 * An event on the post bus ([PostEvents]): a post changed ([Changed]) or was deleted
 * ([DeletedPost]), or the viewer followed a post's author ([FollowedAuthor]).
 */
interface FeedEvent
