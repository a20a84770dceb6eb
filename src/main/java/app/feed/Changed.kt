/*
 * Event that carries a post whose state changed; PostEvents.publish wraps each post it is given in
 * one.
 */
package app.feed

import app.post.DynamicPostModel

data class Changed(val post: DynamicPostModel) : FeedEvent
