/*
 * Holds the fixed catalogue of interests: three labelled groups of plain strings. The picker sheet
 * builds one section per group and one chip per string. The same strings are the keys stored in a
 * selection. countSelected tells how many of a group's items appear in a selection, which drives
 * both the three-per-group limit and the counters.
 */
package app.profile.edit

import com.solvifen.app.R

object InterestGroups {
    /**
     * List order is display order; the sheet removes the top padding of the first group only.
     */
    val groups = listOf(
        InterestGroup(
            labelRes = R.string.profile_interests_personal,
            items = listOf(
                "Muslim",
                "Youtuber",
                "Instagram certification",
                "Designer",
                "Student",
                "Work abroad",
                "Work for government",
                "Traveled to many countries",
                "Single",
                "On a diet",
                "Charity",
                "Engineer"
            )
        ),
        InterestGroup(
            labelRes = R.string.profile_interests_fun,
            items = listOf(
                "PUBG",
                "Ludo",
                "Domino",
                "FIFA",
                "Sing",
                "Dance",
                "DJ",
                "Quran",
                "Football",
                "Poetry",
                "Gym",
                "Film",
                "TV show",
                "Delicious food",
                "Travel",
                "Guitar",
                "Fashion",
                "Chat",
                "Board game",
                "Horse riding",
                "Cooking",
                "Reading",
                "Rock fan",
                "Selfie",
                "Pet",
                "Photography"
            )
        ),
        InterestGroup(
            labelRes = R.string.profile_interests_other,
            items = listOf(
                "Calligraphy",
                "Shopping",
                "Programming",
                "Drawing"
            )
        )
    )

    fun countSelected(group: InterestGroup, selectedItems: LinkedHashSet<String>): Int {
        // Only the group's own items are counted, so selected strings outside the group, or
        // outside every group, never add to it. For example, two of its items in the set give 2.
        return group.items.count(selectedItems::contains)
    }
}
