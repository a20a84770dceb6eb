package notices

/** What a moments notice tells of; the server's kinds "like", "reply", "comment_like" and "comment". */
enum class NoticeKind {
    LIKE,
    REPLY,
    COMMENT_LIKE,
    COMMENT,
}
