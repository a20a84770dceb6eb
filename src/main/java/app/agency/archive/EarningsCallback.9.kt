package app.agency.archive

import agency3.AgencyOwnerUi
import agency3.BetweenPeriodState
import agency3.FaceItem
import agency3.RunningPeriodState
import agency3.ToolClick
import app.agency.ActivityStyler
import app.agency.DateFormats
import app.agency.MembersScreenHelper
import app.agency.MessageType
import app.agency.PortalColor
import app.agency.PulseAttachListener
import app.agency.ScreenState
import app.agency.Tool
import app.bridge.DelayedInvoker
import app.dispatch4.ReflectUtils
import app.mirolix.BadgeTone
import app.ui.binding.HeaderBinding
import app.ui.binding.MultiLayoutRowBinding
import app.ui.window.AgencyRowBinder
import app.util.RoundBuilder
import app.util2.AppUtils
import app.vip.center.ClickDispatcher
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout
import com.solvifen.app.feature.dordemex.ui.owner.DordeMexOwnerActivity

class EarningsCallback(val activity: Any) : kotlinx.coroutines.flow.FlowCollector<Any?>, kotlin.jvm.internal.FunctionAdapter {


    /**
     * Binds one ScreenState into the owner screen. The casts throw ClassCastException unless the
     * value is a ScreenState and the activity is a DordeMexOwnerActivity.
     */
    private suspend fun renderState4(value: Any?) {
        val screen = value as ScreenState<*>
        val thisActivity = activity as DordeMexOwnerActivity
        // The paging handle is asked to hide only once loading has finished, so it stays up during
        // a refresh.
        if (!screen.loading) {
            thisActivity.pagingHandle?.scheduleHide()
        }
        val b = thisActivity.binding
        val skelWrapper = b.statsSection.primaryView as DordeMexSkeletonLayout
        val mainCard = b.gridSection
        RoundBuilder.applyRefreshState(
            screen, skelWrapper, mainCard, b.gridLayout, thisActivity.viewModel::refresh
        )
        // A recoverable error shows a dialog whose action finishes the activity, and binding stops
        // before any content is touched.
        if (screen.hasRecoverableError()) {
            ActivityStyler.showActionDialog(
                thisActivity,
                MessageType.INFO,
                thisActivity.getString(R.string.common_error),
                thisActivity.getString(R.string.dordemex_error_message),
                thisActivity::finish,
            )
            return
        }
        // With no content, only the banner is updated and no views are bound, so the previous
        // content stays on screen.
        val content = screen.content as AgencyOwnerUi? ?: run {
            // pendingState remembers the last failures shown, so the same failures arriving again
            // do not show the offline banner a second time.
            if (screen.hasContentAndError() && screen.failures != thisActivity.pendingState) {
                thisActivity.pendingState = screen.failures
                thisActivity.toast.showOfflineBanner(thisActivity.viewModel::refresh)
                return
            }
            if (!screen.hasContentAndError()) {
                thisActivity.toast.hideBannerIfShown()
            }
            return
        }
        val statusVal = content.state
        val between = statusVal as? BetweenPeriodState
        val cn = b.panelSection
        val modeVal = content.mode
        cn.headerText.text = thisActivity.getString(
            if (DateFormats.isWeekly(modeVal)) R.string.dordemex_range_this_week
            else R.string.dordemex_range_this_month
        )
        cn.distanceText.apply {
            val createval = content.level
            visibility = if (createval != null) View.VISIBLE else View.GONE
            if (createval != null) {
                text = thisActivity.getString(R.string.dordemex_aria_level, AppUtils.formatDateLong(createval.toInt()))
                setCompoundDrawablesRelative(MembersScreenHelper.getTintedDrawable(context, R.drawable.ic_star, 13f, R.color.app_accent), null, null, null)
            }
        }
        val agencyName = content.name.ifEmpty { thisActivity.getString(R.string.common_unknown_agency) }
        cn.addressLabelText.text = agencyName
        AgencyRowBinder.bindLetterAvatar(cn.avatarSection, content.agencyId, agencyName, 19f)
        cn.txtStatus.apply {
            val codeNotEmpty = content.code
            visibility = if (codeNotEmpty.isNotEmpty()) View.VISIBLE else View.GONE
            text = DateFormats.wrapInIsolate(codeNotEmpty)
            AgencyRowBinder.bindCopyChip(this, codeNotEmpty)
        }
        val active = content.active
        val actionStrRes = if (active) R.string.dordemex_active else R.string.dordemex_inactive
        cn.joinActionText.apply {
            setText(actionStrRes)
            setTextColor(thisActivity.getColor(
                if (active) android.R.color.white else R.color.app_text_secondary)
            )
            setTypeface(null, if (active) Typeface.NORMAL else Typeface.BOLD)
            setCompoundDrawablesRelative(MembersScreenHelper.getTintedDrawable(context, R.drawable.ic_lock_key, 7f,
                if (active) R.color.slot_badge_icon else R.color.privacy_row_border), null, null, null)
        }
        cn.nameLabelText.apply {
            labelText.setText(2131888191)
            valueText.text = AppUtils.formatDateLong(content.activeMembers)
        }
        cn.sectionOne.apply {
            labelText.setText(R.string.dordemex_label_countries)
        }
        cn.sectionTwo.apply {
            labelText.setText(2131888192)
            valueText.text = AppUtils.formatDateLong(content.brokersCount)
        }
        // Exactly one of periodStatus and between is expected. If state is neither type,
        // NoWhenBranchMatchedException is thrown below.
        val periodStatus = run {
            content.state as? RunningPeriodState
        }
        cn.countLabelText.apply {
            if (periodStatus != null) {
                // A null daysLeft hides the countdown. Zero or negative days shows a fixed string
                // instead of the plural.
                visibility = if (periodStatus.daysLeft != null) View.VISIBLE else View.GONE
                periodStatus.daysLeft?.let {
                    text = if (it <= 0) thisActivity.getString(2131887907)
                    else AppUtils.getQuantityText(R.plurals.dordemex_days_left, it, thisActivity)
                }
                setCompoundDrawablesRelative(MembersScreenHelper.getTintedDrawable(context, R.drawable.ic_cal_add, 14f, android.R.color.white), null, null, null)
                cn.countSubtitleText.text = thisActivity.getString(
                    R.string.dordemex_aria_reporting_period, AppUtils.formatMonthName(thisActivity,
                        modeVal, periodStatus.start ?: periodStatus.end))
                cn.countValueText.apply {
                    visibility = View.VISIBLE
                    AppUtils.bindBalance(this, periodStatus.gold)
                }
                cn.periodNoticeText.visibility = View.GONE
                cn.daysText.visibility = View.GONE
                cn.sectionOne.valueText.text = DateFormats.wrapInIsolate(DateFormats.formatOneDecimal(periodStatus.hours))
            } else if (between != null) {
                visibility = View.VISIBLE
                setText(R.string.dordemex_ready_to_start)
                setCompoundDrawablesRelative(null, null, null, null)
                cn.countSubtitleText.setText(2131888081)
                cn.countValueText.visibility = View.GONE
                cn.periodNoticeText.apply {
                    visibility = View.VISIBLE
                    text = thisActivity.getString(R.string.dordemex_period_no_earnings, AppUtils.formatDayCompact(between.nextStart))
                }
                val previousPeriodEnd = AppUtils.formatMonthName(thisActivity, modeVal, between.previousEnd)
                cn.daysText.apply {
                    visibility = View.VISIBLE
                    text = thisActivity.getString(if (between.settled) 2131887898 else 2131887897, previousPeriodEnd)
                }
                // Between periods there are no hours to show, so the first section's value gets
                // the fallback string.
                cn.sectionOne.valueText.setText(R.string.common_unknown_agency)
            } else {
                throw NoWhenBranchMatchedException()
            }
        }
        // Inactive owners always get the red strip, whatever the period state.
        b.tailSection.root.visibility = if (active) View.GONE else View.VISIBLE
        if (!active) {
            AgencyRowBinder.bindTabStrip(b.tailSection,
                BadgeTone.RED, R.drawable.ic_cal_clock, thisActivity.getString(R.string.dordemex_user_not_active_message))
        }
        // The purple strip and pending-earnings row need both an active owner and a
        // between-periods state.
        val isBetween = active && between != null
        b.headerSection.root.visibility = if (isBetween) View.VISIBLE else View.GONE
        // The hold row shows only while the previous period is not yet settled.
        b.toolThree.primaryView.visibility = if (isBetween && between!!.settled.not()) View.VISIBLE else View.GONE
        if (isBetween) {
            AgencyRowBinder.bindTabStrip(b.headerSection, BadgeTone.PURPLE, R.drawable.ic_check_lg,
                thisActivity.getString(2131887805, AppUtils.formatDayCompact(between!!.nextStart)))
            val prevPeriodEnd = AppUtils.formatMonthName(thisActivity, modeVal, between.previousEnd)
            MembersScreenHelper.bindRow(b.toolThree, R.drawable.ic_clock, PortalColor.AMBER,
                thisActivity.getString(R.string.dordemex_broker_earnings_pending, prevPeriodEnd),
                thisActivity.getString(R.string.dordemex_owner_hold_hint))
            b.toolThree.fifthView.visibility = View.GONE
            // The row is display-only here. Clearing the foreground also removes any touch
            // feedback drawable.
            b.toolThree.primaryView.isClickable = false
            b.toolThree.primaryView.foreground = null
        }
        val pendingCount = content.pendingRequests
        // The pending row needs an active owner and at least one request. A count of zero or less
        // hides it.
        val showPending = active && pendingCount > 0
        b.toolTwo.primaryView.visibility = if (showPending) View.VISIBLE else View.GONE
        if (showPending) {
            // The subtitle plural is picked with a fixed count of 24, not with pendingCount.
            MembersScreenHelper.bindRow(b.toolTwo, R.drawable.ic_verified, PortalColor.AMBER,
                AppUtils.getQuantityText(R.plurals.answer_requests_badge, pendingCount, thisActivity),
                AppUtils.getQuantityText(R.plurals.dordemex_pending_request_sub, 24, thisActivity))
            b.toolTwo.primaryView.setOnClickListener(
                ClickDispatcher(thisActivity, 24, content)
            )
        }
        // The badge only counts pending requests while the pending row is shown
        val badgeCount = if (showPending) pendingCount else 0
        b.toolTwo.tertiaryView.visibility = if (badgeCount > 0) View.VISIBLE else View.GONE
        b.toolTwo.run {
            secondaryView.text = DateFormats.formatAmount(badgeCount)
            quaternaryView.also { badge ->
                if (badgeCount > 0) {
                    // The tag under this key holds the attach listener. If it is already set, the
                    // badge was wired on an earlier render and is left as it is, so listeners do
                    // not pile up.
                    if (badge.getTag(2131363600) != null) return@also // already wired
                    val animListener = PulseAttachListener()
                    badge.setTag(2131363600, animListener)
                    badge.addOnAttachStateChangeListener(animListener)
                    badge.visibility = View.VISIBLE
                    // The animator is built here only when the badge is already attached and no
                    // animator is stored yet, which prevents a second one.
                    if (badge.isAttachedToWindow && badge.getTag(2131363599) == null) {
                        ObjectAnimator.ofPropertyValuesHolder(badge,
                            PropertyValuesHolder.ofFloat(View.ALPHA, 0.15f, 1f),
                            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1.15f),
                            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1.15f)).apply {
                            // Alpha runs 0.15 to 1 and scale runs 0.8 to 1.15 over 900 ms, then
                            // reverses. One full pulse therefore takes 1800 ms.
                            duration = 900L; repeatCount = ValueAnimator.INFINITE; repeatMode = ValueAnimator.REVERSE
                            badge.setTag(2131363599, ReflectUtils.wrapAnimator(this))
                        }
                    }
                } else {
                    (badge.getTag(2131363600) as? View.OnAttachStateChangeListener)?.let {
                        // Teardown runs only when a listener was stored. A badge that was never
                        // wired keeps its current visibility.
                        badge.removeOnAttachStateChangeListener(it)
                        badge.setTag(2131363600, null)
                        (badge.getTag(2131363599) as? ValueAnimator)?.cancel()
                        badge.setTag(2131363599, null)
                        badge.visibility = View.GONE
                    }
                }
            }
        }
        // The tool grid is rebuilt on every render, so its click handlers always capture the
        // latest content.
        b.toolGrid.setTools(listOf(
            Tool(R.drawable.ic_note, R.string.slot_notes, PortalColor.PURPLE,
                DelayedInvoker(
                    content, 21, thisActivity
                )
            ),
            Tool(2131232276, R.string.dordemex_upgrade_account_short, PortalColor.BLUE,
                ToolClick(thisActivity, 0)
            ),
            Tool(R.drawable.ic_shield_check, R.string.dordemex_requirements_title, PortalColor.GREEN,
                ToolClick(thisActivity, 1)
            ),
            Tool(2131232277, 2131888196, PortalColor.AMBER, ToolClick(thisActivity, 2))
        ))
        b.toolFour.primaryView.visibility = if (active) View.VISIBLE else View.GONE
        // The tool section and the notice below show only for an active owner in a running period.
        b.toolSection.primaryView.visibility = if (active && between == null) View.VISIBLE else View.GONE
        b.footerSection.eventKey.visibility = if (between == null) View.VISIBLE else View.GONE
        b.footerSection.run {
            val footerNew = payload
            val lastSettled = content.lastSettled
            // When the month name comes back empty, the generic last-settlement label is used
            // instead of the period label.
            if (lastSettled != null) {
                val monthStr = AppUtils.formatMonthName(thisActivity, modeVal, lastSettled.periodEnd)
                MembersScreenHelper.bindKpi(footerNew, if (monthStr.isEmpty()) thisActivity.getString(
                    R.string.dordemex_aria_last_settlement)
                else thisActivity.getString(R.string.dordemex_aria_last_settlement_period, monthStr),
                    AppUtils.formatDurationText(thisActivity, lastSettled.cents),
                    lastSettled.paidOn?.let { thisActivity.getString(R.string.dordemex_settlement_paid_on, AppUtils.formatDayFull(it)) },
                    R.color.brand_primary,
                )
            } else {
                // With no past settlement, the value shows the fallback string and the sub-line
                // shows the first-settlement notice.
                MembersScreenHelper.bindKpi(footerNew, thisActivity.getString(
                    R.string.dordemex_aria_last_settlement),
                    thisActivity.getString(R.string.common_unknown_agency),
                    thisActivity.getString(R.string.dordemex_first_settlement_notice),
                    R.color.brand_primary,
                )
            }
            // The last-settlement value uses 17sp. The pending value below uses 14sp.
            footerNew.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        }
        b.footerSection.run {
            // startStr is null between periods. That selects the generic pending label and the
            // fallback value.
            val startStr = if (periodStatus != null) AppUtils.formatMonthName(thisActivity, modeVal, periodStatus.start ?: periodStatus.end) else null
            val safeMonthStr = startStr ?: ""
            val endStr = periodStatus?.end
            val footerPayloadStart = pendingPayload
            MembersScreenHelper.bindKpi(footerPayloadStart,
                if (safeMonthStr.isEmpty()) thisActivity.getString(R.string.dordemex_pending_balance)
                else thisActivity.getString(R.string.dordemex_aria_pending_period, safeMonthStr),
                if (endStr != null) thisActivity.getString(R.string.dordemex_pending_period_settles,
                    DateFormats.wrapInIsolate(endStr.format(DateFormats.dayMonthFormat))) else thisActivity.getString(R.string.common_unknown_agency),
                thisActivity.getString(2131888116),
                R.color.black_1_overlay,
            )
            footerPayloadStart.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        b.notice.visibility = if (active && between == null) View.VISIBLE else View.GONE
        b.footerLayout3.run {
            val lay = this
            val members = content.topMembers
            val childCountVal = lay.childCount
            // Rows are reused when the count matches and only re-inflated when it changes.
            // getChildAt below relies on one child per member, in order.
            if (childCountVal != members.size) {
                lay.removeAllViews()
                members.forEach {
                    MultiLayoutRowBinding.inflate(thisActivity.layoutInflater, lay)
                }
            }
            members.forEachIndexed { itemIndex, u ->
                MembersScreenHelper.bindMemberCard(MultiLayoutRowBinding.bindExpanded(
                    lay.getChildAt(itemIndex)), u, itemIndex == 0, DelayedInvoker(thisActivity, 20, u))
            }
            // The empty label shows only when there are no top members.
            b.labelView2.visibility = if (members.isEmpty()) View.VISIBLE else View.GONE
        }
        b.bodyLayout.visibility = if (active) View.VISIBLE else View.GONE
        val brokers = content.brokers
        // Without broker details, the count falls back to content.brokersCount and no faces are
        // shown.
        val brokerCount = brokers?.totalCountBrokers ?: content.brokersCount
        val faces = brokers?.faces ?: emptyList()
        // Avatars are cleared and rebuilt on every render, unlike the member rows.
        b.actionLayout.removeAllViews()
        b.actionLayout.visibility = if (faces.isNotEmpty()) View.VISIBLE else View.GONE
        // Converts dp to pixels, truncating. At density 2.0 this gives 34dp = 68px and 8dp = 16px.
        val dim = (34 * thisActivity.resources.displayMetrics.density).toInt()
        val marginS = (8 * thisActivity.resources.displayMetrics.density).toInt()
        faces.forEachIndexed { idx: Int, face: FaceItem ->
            val inflater = LayoutInflater.from(thisActivity)
            val cAvatar = HeaderBinding.bind(inflater.inflate(R.layout.item_country_avatar, b.actionLayout, false))
            val layP = LinearLayout.LayoutParams(dim, dim)
            // Every avatar after the first gets a negative start margin, so it overlaps the
            // previous one by 8dp.
            if (idx > 0) layP.marginStart = -marginS
            val v0 = cAvatar.avatarView
            v0.layoutParams = layP
            v0.setBackgroundResource(R.drawable.circle_avatar_bg)
            // This padding is in raw pixels, not dp.
            v0.setPadding(3, 3, 3, 3)
            v0.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getColor(
                android.R.color.white
            )))
            val uId = face.userId
            val uName = face.name.ifEmpty { thisActivity.getString(R.string.common_unknown_agency) }
            AgencyRowBinder.bindAvatarPlaceholder(13f, uId, cAvatar, uName, face.avatar)
            b.actionLayout.addView(v0)
        }
        if (brokerCount > 0) {
            b.subtitleText.text = thisActivity.resources.getQuantityString(
                R.plurals.dordemex_countries_count, brokerCount, DateFormats.wrapInIsolate(
                DateFormats.formatAmount(brokerCount))
            )
            // With broker details, the label shows the slot limit. Otherwise it shows the generic
            // slots-available text.
            b.labelText.text = brokers?.let {
                thisActivity.resources.getQuantityString(R.plurals.dordemex_countries_of_limit,
                    it.brokerSlots,
                    DateFormats.wrapInIsolate(DateFormats.formatAmount(it.brokerSlots)))
            } ?: thisActivity.getString(R.string.dordemex_countries_slots_available)
        } else {
            b.subtitleText.setText(R.string.dordemex_countries_empty_title)
            b.labelText.setText(R.string.dordemex_countries_empty_sub)
        }
        b.toolOne.primaryView.visibility = if (active && between == null) View.VISIBLE else View.GONE
        val portalTitle = thisActivity.getString(R.string.dordemex_broker_portal_link)
        val portalUsername = content.portalUsername
        MembersScreenHelper.bindRow(b.toolOne, R.drawable.ic_link, PortalColor.BLUE,
            portalTitle,
            if (portalUsername.isEmpty()) DateFormats.wrapInIsolate("agent.portal.example")
            else thisActivity.getString(R.string.dordemex_portal_selected_username,
                DateFormats.wrapInIsolate("agent.portal.example"), DateFormats.wrapInIsolate(portalUsername)))

        // Same banner rule as the no-content path, applied only after every view has been bound.
        if (screen.hasContentAndError() && screen.failures != thisActivity.pendingState) {
            thisActivity.pendingState = screen.failures
            thisActivity.toast.showOfflineBanner(thisActivity.viewModel::refresh)
        }
        if (!screen.hasContentAndError()) {
            thisActivity.toast.hideBannerIfShown()
        }
    }
}
