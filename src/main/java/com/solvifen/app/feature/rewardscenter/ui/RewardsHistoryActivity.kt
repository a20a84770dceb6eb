/*
 * Shows a rewards history screen as a pager of RewardsPagerAdapter pages, one for each entry of
 * its FILTERS. Three header rows are linked to those pages by a TabSelectionListener. The icon
 * view gets a click dispatcher, and window insets are applied to sectionOne.
 */
package com.solvifen.app.feature.rewardscenter.ui

import android.os.Bundle
import androidx.core.view.ViewCompat
import app.common.ActivityInsetsListener
import app.profile.ui.ClickDispatcher
import app.rewards.RewardsPagerAdapter
import app.agency.archive.ArchiveMappers
import app.core.refresh.BaseActivity
import app.reward.upload.RowViews
import app.reward.upload.TabSelectionListener
import com.solvifen.app.databinding.ActivityRewardsHistoryBinding

class RewardsHistoryActivity : BaseActivity() {
    private lateinit var binding: ActivityRewardsHistoryBinding
    private var selectedIndex: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRewardsHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.iconView.setOnClickListener(ClickDispatcher(this, 25))

        binding.pagerView.adapter = RewardsPagerAdapter(this)
        // FILTERS.size - 1 keeps every page alive, so switching pages does not rebuild them.
        binding.pagerView.offscreenPageLimit = RewardsPagerAdapter.FILTERS.size - 1
        // Заголовки вкладок связаны со страницами пейджера
        TabSelectionListener(
            binding.pagerView,
            listOf(
                RowViews(binding.sectionTwo, binding.titleText, binding.sectionThree),
                RowViews(binding.slotOne, binding.slotThree, binding.slotTwo),
                RowViews(binding.sectionFour, binding.actionView, binding.chipsLayout),
            ),
            ArchiveMappers(11),
        )
        // Insets go to sectionOne rather than the root view.
        ViewCompat.setOnApplyWindowInsetsListener(binding.sectionOne, ActivityInsetsListener(this, 14))
    }
}
