package com.solvifen.app.feature.rewardscenter.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import app.voucher.ManageAction
import app.voucher.RewardsTab
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The rewards center's management page as a user reaches it: the center from the profile menu, then its second tab. */
object ManagementButtons {
    /** Taps the button of the voucher titled [title] (the served rewards-center/mine); returns the intent it started. */
    fun tap(title: String): Intent {
        val center = Robolectric.buildActivity(RewardsCenterActivity::class.java, Intent(ScreenRun.context, RewardsCenterActivity::class.java)).setup().get()
        center.binding.headerRow.performClick()
        val rows = center.pagerAdapter.tabAdapters.getValue(RewardsTab.BADGES)
        val index = { rows.currentList.indexOfFirst { (it as? ManageAction)?.item?.title == title } }
        awaitUntil("the voucher $title") { index() >= 0 }
        val list = center.pagerAdapter.holders.getValue(RewardsTab.BADGES).binding.list
        list.scrollToPosition(index())
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(index())!!.itemView.findViewById<View>(R.id.actionButton).performClick()
        return shadowOf(center).nextStartedActivity
    }
}
