package app.profile.edit

/** One row of the profile photo sheet: its action, label, whether VIP gates it, and how it is drawn. */
data class PickerAction(
    val key: AgencyApiClient,
    val labelRes: Int,
    val isVip: Boolean = false,
    val style: Style = Style.NORMAL,
) {
    enum class Style { NORMAL, PRIMARY, DESTRUCTIVE }
}
