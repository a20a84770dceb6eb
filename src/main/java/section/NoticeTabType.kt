package section

import com.solvifen.app.R

/**
 * The notices screen's categories: [id] is the `filter` the notifications endpoint takes (the server's
 * notice kinds, as MultiTypeDispatcher.fetchNoticePage maps them); null asks for every kind.
 */
enum class NoticeTabType(val id: String?, val titleRes: Int) {
    ALL(null, R.string.moment_notices_tab_all),
    LIKE("like", R.string.moment_notices_tab_like),
    COMMENT("comment", R.string.moment_notices_tab_comment),
    REPLY("reply", R.string.moment_notices_tab_reply),
    COMMENT_LIKE("comment_like", R.string.moment_notices_tab_comment_like),
}
