package com.solvifen.app.databinding

import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.solvifen.app.R
import com.solvifen.app.core.ui.loading.LoadingOverlayView

/**
 * Views of res/layout/activity_recharge_agency_logs.xml that RechargeAgencyLogsActivity and its
 * helpers read: the ledger tabs, the pager of log tables and the loading overlay (the header's views
 * FilterHeaderViews looks up itself).
 */
class ActivityRechargeAgencyLogsBinding(
    private val rootView: ConstraintLayout,
    val tabs: TabLayout,
    val viewPager: ViewPager2,
    val loadingLayout: LoadingLayout,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    /** The blocking overlay shown while a slow load runs. */
    class LoadingLayout(val loadingOverlay: LoadingOverlayView)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityRechargeAgencyLogsBinding {
            val root = inflater.inflate(R.layout.activity_recharge_agency_logs, null, false) as ConstraintLayout
            return ActivityRechargeAgencyLogsBinding(
                root,
                root.findViewById(R.id.tabs),
                root.findViewById(R.id.pager),
                LoadingLayout(root.findViewById(R.id.loadingOverlay)),
            )
        }
    }
}
