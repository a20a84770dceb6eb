package app.voucher

/** The rewards center's pages, in pager order; the name is what the "tab" extra carries. */
enum class RewardsTab {
    REWARDS,
    BADGES,
}
