/*
 * Fragment helpers that return its host activity and a new repository, which is built on the
 * application context rather than on the fragment.
 */
package app.recharge.agency

import androidx.fragment.app.FragmentActivity

internal fun RechargeAgencyFragment.provideActivity(): FragmentActivity {
    return requireActivity()
}

internal fun RechargeAgencyFragment.provideRepository(): RechargeAgencyRepository {
    val applicationContext = requireContext().applicationContext
    return RechargeAgencyRepository(applicationContext)
}
