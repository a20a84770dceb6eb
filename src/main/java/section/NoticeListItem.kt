/*
 * Wraps one notice as a paged item keyed by "n" plus its id.
 */
package section

data class NoticeListItem(val notice: Notice) :
    PagedNoticeItem {
    override val key: String
        get() = "n" + notice.id

    override fun toString(): String = "Item(notice=$notice)"
}
