/*
 * Shows a bottom sheet with the reward details for one check-in day, taken from the "day"
 * argument. onViewCreated reads the current check-in state from DailyTasksManager and finds that
 * day's rewards. The first reward fills the chest art. VIP inclusions and the remaining rewards
 * fill a two-column grid. The subtitle then shows whether the day is claimed, claimable today, or
 * still some days away. onCreateDialog and getTheme provide the styled BottomSheetDialog, and
 * getTintedIcon builds the subtitle's leading icons.
 */
package app.dailytasks.reward

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.dailytasks.DailyTasksManager
import app.dispatch4.MultiRoleHolder
import app.ui.follow.InsetPaddingListener
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.voice.room.DialogShowListener
import com.solvifen.app.R
import com.solvifen.app.feature.dailytasks.ui.RewardArtView

/** 每日签到某一天的奖励详情弹层：显示宝箱、奖励内容与该天的签到状态。*/
class DailyRewardDialogFragment : AppBottomSheetFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_dailytasks_reward, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tvClose = view.requireChild<TextView>(R.id.tv_close)
        val tvVipReveal = view.requireChild<TextView>(R.id.tv_vip_revealed)
        val vipGrid = view.requireChild<GridLayout>(R.id.vip_grid)
        val rootLayout = view as LinearLayout
        val chest = view.requireChild<FrameLayout>(R.id.chest)
        val chestArt = view.requireChild<RewardArtView>(R.id.chest_art)
        val tvSubtitle = view.requireChild<TextView>(R.id.tv_subtitle)
        val tvGot = view.requireChild<TextView>(R.id.tv_got)
        val tvDay = view.requireChild<TextView>(R.id.tv_day)

        val state = DailyTasksManager.readonlyState.value.state
        val checkin = state?.checkin
        // A missing "day" argument reads as 0 from the Bundle, so no day matches and the sheet
        // dismisses below.
        val day = requireArguments().getInt("day")
        val rewards = checkin?.days?.firstOrNull { it.day == day }?.rewards ?: emptyList()
        // Dismisses and returns early when there is no check-in data or the day has no rewards, so
        // nothing below has to handle an empty reward list.
        if (checkin == null || rewards.isEmpty()) { dismissAllowingStateLoss(); return }

        val formatter = MultiRoleHolder(requireContext(), 20)
        val drawables = RewardDrawables(requireContext())
        // Day 7 gets the gold chest gradient and the VIP wording for the rewards text.
        val isVip = day == 7

        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, InsetPaddingListener(rootLayout.paddingBottom, 14))

        chest.background = if (isVip) drawables.createGradient(R.color.r_accent, R.color.r_accent_gold, 18f)
        else drawables.createGradient(R.color.r_header_bg_top, R.color.r_border, 18f)
        chestArt.setCrystalRatio(0.7f)
        chestArt.bind(rewards.firstOrNull())
        tvDay.text = formatter.getFormattedString(R.string.dt_reward_day, day)
        val joined = formatter.joinRewardTexts(rewards)
        tvGot.text = if (isVip) getString(R.string.dt_reward_vip_got, joined) else joined

        // 会员权益与其余奖励（首个奖励除外）展示在下方 GridLayout
        val vipReward = rewards.firstOrNull { it.type == "vip" && it.includes.isNotEmpty() }
        val vipIncludes = vipReward?.includes ?: emptyList()
        // The first reward is already shown in the chest art, so it is dropped here; the VIP
        // reward is removed by identity because its inclusions are listed in its place.
        val nonVipRewards = rewards.drop(1).filter { it !== vipReward }
        val displayItems = vipIncludes + nonVipRewards

        tvVipReveal.visibility = if (vipReward != null) View.VISIBLE else View.GONE
        if (vipReward != null) tvVipReveal.text = formatter.getQuantityText(R.plurals.dt_days, vipReward.duration_days)

        vipGrid.visibility = if (displayItems.isNotEmpty()) View.VISIBLE else View.GONE
        val gap = (8 * resources.displayMetrics.density).toInt()
        // Cells fill row by row: index 3 goes to row 1, column 1.
        for ((i, item) in displayItems.withIndex()) {
            val col = i % 2
            val cell = layoutInflater.inflate(R.layout.view_reward_cell, vipGrid, false) as LinearLayout
            val artCell = cell.requireChild<RewardArtView>(R.id.cell_art)
            val nameCell = cell.requireChild<TextView>(R.id.cell_name)
            cell.background = drawables.createSolid(R.color.r_card_border, 14f)
            artCell.setCrystalRatio(0.8f)
            artCell.bind(item)
            nameCell.text = formatter.getRewardName(item)
            // Width 0 with column weight 1 gives both columns equal widths.
            val glp = GridLayout.LayoutParams(GridLayout.spec(i / 2), GridLayout.spec(col, 1f))
            glp.width = 0
            // Half a gap on the inner side of each column makes one full gap between them. Every
            // row after the first gets a top gap. For index 3 the margins are left gap/2, top gap,
            // right 0.
            glp.setMargins(if (col == 0) 0 else gap / 2, if (i >= 2) gap else 0, if (col == 0) gap / 2 else 0, 0)
            vipGrid.addView(cell, glp)
        }

        // 该天的签到状态：已领取 / 今日可领 / 还需几天
        val today = checkin.days.firstOrNull { it.day == day }
        when {
            today?.state == "claimed" -> {
                tvSubtitle.setText(R.string.dt_checkin_claimed)
                tvSubtitle.setTextColor(requireContext().getColor(R.color.r_success))
                tvSubtitle.setCompoundDrawablesRelative(getTintedIcon(R.drawable.ic_check_circle, R.color.r_success), null, null, null)
            }
            // A "today" day only counts as claimable when canClaim is also true; otherwise it
            // falls through to the countdown.
            today?.state == "today" && checkin.canClaim -> {
                tvSubtitle.setText(R.string.dt_reward_revealed)
                tvSubtitle.setTextColor(requireContext().getColor(R.color.r_text_active))
                tvSubtitle.setCompoundDrawablesRelative(null, null, null, null)
            }
            else -> {
                // Counts days until this day can be claimed. With canClaim, currentDay 3 and day
                // 5, offset is 5 − 3 + 0 = 2. Without canClaim and with claimedDays 3, offset is 5
                // − 4 + 1 = 2.
                val offset = (day - (if (checkin.canClaim) checkin.currentDay else checkin.claimedDays + 1)) + (if (checkin.canClaim) 0 else 1)
                // Clamps to at least 1, so a day that is already past but unclaimed shows "1 day
                // later" rather than zero or a negative number.
                val fallback = if (offset < 1) 1 else offset
                tvSubtitle.text = formatter.getQuantityText(R.plurals.dt_days_later, fallback)
                tvSubtitle.setCompoundDrawablesRelative(getTintedIcon(R.drawable.ic_lock_filled, R.color.r_text_tertiary), null, null, null)
            }
        }

        tvClose.setOnClickListener { dismiss() }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            setOnShowListener(DialogShowListener(this, 9))
        }
    }

    override fun getTheme(): Int = R.style.DailyRewardSheetTheme

    fun getTintedIcon(resId: Int, colorRes: Int): Drawable? {
        // mutate() keeps the tint from changing the drawable state shared with other users of the
        // same resource.
        val drawable = requireContext().getDrawable(resId)?.mutate() ?: return null
        val size = (15 * resources.displayMetrics.density).toInt()
        // Compound drawables set through setCompoundDrawablesRelative use these bounds as given,
        // so the icon is sized to 15dp here.
        drawable.setBounds(0, 0, size, size)
        drawable.setTint(requireContext().getColor(colorRes))
        return drawable
    }

    // 查找必需的子视图，缺失时抛出带资源名的异常
    private fun <T : View> View.requireChild(id: Int): T =
        findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
}
