package app.voucher

/** A section title row of the rewards list (RewardsAdapter). */
data class HeaderItem(val section: RewardSection) : VoucherListItem {
    /** One header per section, so the section names the row. */
    override val key: String get() = "header:${section.name}"

    override fun toString(): String = "Header(section=$section)"
}
