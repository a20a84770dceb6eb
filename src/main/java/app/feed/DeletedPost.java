/*
 * Feed event holding the id of a deleted post, with value semantics: two instances are equal
 * exactly when their post ids match, the hash is the id's int hash, and toString prints
 * Deleted(postId=N).
 */
package app.feed;


public final class DeletedPost implements FeedEvent {
    public final int postId;

    public DeletedPost(int postId) {
        this.postId = postId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DeletedPost) {
                DeletedPost that = (DeletedPost) other;
                return this.postId == that.postId;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.postId);
    }

    @Override
    public final String toString() {
        return new StringBuilder("Deleted(postId=").append(this.postId).append(")").toString();
    }
}
