package app.chat2

/** The discover tab's feed pages, in the pager's order ([PostResultHandler] labels them by position). */
enum class TabType {
    FOLLOWING,
    DISCOVER,
    MY,
}
