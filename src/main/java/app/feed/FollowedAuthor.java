/*
 * Feed event holding the user id of a followed author, with value semantics: two instances are
 * equal exactly when their author ids match, the hash is that id's int hash, and toString prints
 * Followed(authorUserId=N).
 */
package app.feed;


public final class FollowedAuthor implements FeedEvent {
    public final int authorUserId;

    public FollowedAuthor(int authorUserId) {
        this.authorUserId = authorUserId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof FollowedAuthor) {
                FollowedAuthor that = (FollowedAuthor) other;
                return this.authorUserId == that.authorUserId;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.authorUserId);
    }

    @Override
    public final String toString() {
        return new StringBuilder("Followed(authorUserId=").append(this.authorUserId).append(")").toString();
    }
}
