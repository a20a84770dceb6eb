package app.navigation

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Closes [sheet] and then runs [action] with the fragment manager that showed it, so a sheet the
 * action opens comes up from the same screen instead of over the closing one.
 */
fun dismissThenRun(sheet: DialogFragment, action: (FragmentManager) -> Any?) {
    val fragmentManager = sheet.parentFragmentManager
    sheet.dismissAllowingStateLoss()
    action(fragmentManager)
}
