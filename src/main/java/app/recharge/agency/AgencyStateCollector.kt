/*
 * Renders the agency wallet screen from the view model's agency state stream. Loading, Error and
 * Ready each set the progress bar, error text and content scroll. Ready also fills the title, the
 * status texts and chip, the FUD balance, the summary line, the action button opacity and the user
 * block. The user block comes from the stored session, not from the state. The binding is read
 * again on every emission, so nothing is drawn once the view is gone.
 */
package app.recharge.agency

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import com.solvifen.app.R
import app.image.ImageLoader
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import kotlinx.coroutines.flow.collectLatest
import app.session2.UserSession

/**
 * collectLatest cancels a render that is still running when a newer state arrives, so only the
 * latest state ends up on screen.
 */
@Suppress("NewApi")
internal suspend fun RechargeAgencyWalletFragment.AgencyStateCollector() = viewModel.agencies.collectLatest { state ->
    // The view is gone once onDestroyView has run; the collector stops with the view's scope.
    val binding = binding ?: return@collectLatest
    when (state) {
        is AgencyDetailLoading -> {
            // The spinner shows only while no content is visible. A reload over an already
            // rendered Ready state keeps the old content on screen without a spinner on top.
            binding.loadingBar.visibility = if (binding.contentScroll.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            binding.errorText.visibility = View.GONE
        }
        is Error -> {
            binding.loadingBar.visibility = View.GONE
            binding.errorText.text = state.message
            binding.errorText.visibility = View.VISIBLE
        }
        is Ready -> {
            binding.loadingBar.visibility = View.GONE
            binding.errorText.visibility = View.GONE
            binding.contentScroll.visibility = View.VISIBLE

            // A blank or whitespace-only agency name falls back to the generic development title.
            val title = state.agencyName.takeIf { !it.isBlank() } ?: getString(R.string.my_development)
            binding.titleText.text = title
            // The same active or inactive string goes both into the formatted detail line and into
            // the status chip below.
            val subtitle = getString(if (state.agencyActive) R.string.my_agency_status_active_zh else R.string.my_agency_status_inactive_zh)
            binding.detailText.text = getString(R.string.my_agency_status, subtitle)

            // The space and the unit are drawn smaller and in a muted colour.
            val balanceText = SpannableStringBuilder("${state.fudAvailableText} FUD").apply {
                // The spans start right after the number and run to the end. For "12.5" the text
                // is "12.5 FUD", start is 4 and end is 8, so only " FUD" is styled.
                val start = state.fudAvailableText.length
                val end = length
                setSpan(RelativeSizeSpan(0.55f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(
                    ForegroundColorSpan(requireContext().getColor(R.color.color_text_tertiary)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            binding.balanceText.text = balanceText

            binding.statusText.text = state.diamondAvailableText
            binding.statusChip.visibility = View.VISIBLE
            binding.statusChip.setText(if (state.agencyActive) R.string.my_agency_status_active_zh else R.string.my_agency_status_inactive_zh)
            binding.statusChip.setTextColor(Color.parseColor(if (state.agencyActive) "#15803D" else "#B91C1C"))
            binding.statusChip.backgroundTintList = ColorStateList.valueOf(
                Color.parseColor(if (state.agencyActive) "#DCFCE7" else "#FEE2E2")
            )

            val summaryParts = buildErrorMessage(state)
            binding.summaryText.text = summaryParts
            // The summary line is hidden when buildErrorMessage returns nothing, so no empty gap is
            // left.
            binding.summaryText.visibility = if (summaryParts.isEmpty()) View.GONE else View.VISIBLE

            // Dim actions if inactive/no ledger/zero available.
            binding.primaryButton.alpha = if (state.agencyActive && state.diamondWalletActive && viewModel.diamondAvailable > 0L) 1f else 0.55f
            // Converting also needs the FUD wallet, so this button can be dimmed while the
            // primary one stays fully visible.
            binding.secondaryButton.alpha = if (state.agencyActive && state.fudWalletActive && state.diamondWalletActive && viewModel.fudAvailable > 0L) 1f else 0.55f

            // User block
            val ctx = requireContext()
            // Trimming before the emptiness check makes a whitespace-only nickname fall back to
            // the default name.
            val nick = UserSession.getNickName(ctx)?.trim()
                ?.takeIf { !it.isNullOrEmpty() }
                ?: getString(R.string.user_default_name)
            binding.nickText.text = getString(R.string.user_receipt_name, nick)

            // The shown ID is read from the profile preferences under "show_id" and may be null.
            // The numeric user ID is passed alongside it as the uid string.
            val showId = UserSession.instance.getProfilePrefs(ctx).getString("show_id", null)
            val userInfoId = UserSession.getUserId(ctx)
            (binding.userIdBadge as UserIdBadgeView).setIdFrom(displayId = null, id = showId, uid = userInfoId?.toString(), style = null)
            // With no stored head image, the avatar view is left untouched and keeps whatever it
            // already shows.
            UserSession.getHeadImage(ctx)?.takeIf { !it.isBlank() }?.let {
                ImageLoader.load(binding.avatarImage, it, R.drawable.bg_avatar_placeholder)
            }
        }
    }
}
