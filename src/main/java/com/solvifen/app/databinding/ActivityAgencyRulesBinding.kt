package com.solvifen.app.databinding

import android.view.View
import android.widget.LinearLayout
import com.solvifen.app.R

/**
 * Views of res/layout/activity_agency_rules.xml (the look screen's bubble tabs, CaldeLiaTabFragment and
 * CaldeLiaFragment2): the grid and the store button, typed as View as the tabs read them.
 */
class ActivityAgencyRulesBinding(
    val root: LinearLayout,
    val recyclerView: View,
    val button: View,
) {
    companion object {
        fun bind(view: View): ActivityAgencyRulesBinding =
            ActivityAgencyRulesBinding(view as LinearLayout, view.findViewById(R.id.recyclerView), view.findViewById(R.id.button))
    }
}
