package app.profile.edit

/** One labelled group of interest chips in the picker. */
data class InterestGroup(
    val labelRes: Int,
    val items: List<String>,
)
