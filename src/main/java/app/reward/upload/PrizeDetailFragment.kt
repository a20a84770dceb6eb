/*
 * Shows a bottom sheet with the details of one grouped reward card and a quantity picker.
 * onCreateView inflates the layout and checks each required view, failing with the first missing
 * ID. onViewCreated finds the card through the activity-scoped RewardsViewModel, using the
 * "inbox_id" argument, and dismisses the sheet if the card is absent; otherwise it fills the texts
 * and visibility from the card's first item and wires the step and action buttons. updateQuantity
 * keeps quantity within 1..max and updates the label and button states. The binding exists only
 * between onCreateView and onDestroyView, and quantity survives recreation through the saved
 * state.
 */
package app.reward.upload

import app.recharge.agency.LedgerActionListener
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings
import app.ui.binding.ListPageBinding
import com.solvifen.app.R
import com.solvifen.app.feature.rewardscenter.showcase.PrizePreviewView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.helpers.AppHelpers
import app.prize.PrizeSize
import app.voucher.RewardAction
import app.voucher.RewardFilter
import app.voucher.CUSTOM_ASSET_TYPES
import app.voucher.groupRewards
import java.util.Date

class PrizeDetailFragment : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView. Every view access goes through
     * requireBinding, so a call outside that window throws.
     */
    private var binding: ListPageBinding? = null
    /**
     * Scoped to the activity, so the sheet reads the same uiState the activity has already loaded
     * instead of loading its own.
     */
    internal val viewModel: RewardsViewModel by activityViewModels()
    /**
     * Starts at 1. It is saved in onSaveInstanceState, read back in onViewCreated, and kept within
     * 1..max by updateQuantity.
     */
    var quantity = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_prize_detail, container, false)
        // missingId is updated before each lookup, so when a view is absent the exception names
        // that view and not a later one.
        var missingId = R.id.empty_view
        val headerLayout = ViewBindings.findChildViewById<LinearLayout>(root, R.id.empty_view)
        if (headerLayout != null) {
            missingId = R.id.quantity_progress
            val refreshLayout = ViewBindings.findChildViewById<TextView>(root, R.id.quantity_progress)
            if (refreshLayout != null) {
                missingId = R.id.quantity_value
                val variantView = ViewBindings.findChildViewById<TextView>(root, R.id.quantity_value)
                if (variantView != null) {
                    missingId = R.id.retry_button
                    val titleView = ViewBindings.findChildViewById<TextView>(root, R.id.retry_button)
                    if (titleView != null) {
                        missingId = R.id.sheet_title
                        // sheet_title and sheet_title_slot are only checked for presence; neither
                        // is passed to the binding.
                        if (ViewBindings.findChildViewById<LinearLayout>(root, R.id.sheet_title) != null) {
                            missingId = R.id.sheet_title_slot
                            if (ViewBindings.findChildViewById<LinearLayout>(root, R.id.sheet_title_slot) != null) {
                                missingId = R.id.showcase_view
                                val prizeView = ViewBindings.findChildViewById<PrizePreviewView>(root, R.id.showcase_view)
                                if (prizeView != null) {
                                    missingId = R.id.sponsor_wall_root
                                    val listLayout = ViewBindings.findChildViewById<LinearLayout>(root, R.id.sponsor_wall_root)
                                    if (listLayout != null) {
                                        missingId = R.id.stage_content
                                        val itemLayout = ViewBindings.findChildViewById<FrameLayout>(root, R.id.stage_content)
                                        if (itemLayout != null) {
                                            missingId = R.id.subtitle_view
                                            val sectionView = ViewBindings.findChildViewById<TextView>(root, R.id.subtitle_view)
                                            if (sectionView != null) {
                                                missingId = R.id.tab_safe_area_spacer
                                                val footerView = ViewBindings.findChildViewById<TextView>(root, R.id.tab_safe_area_spacer)
                                                if (footerView != null) {
                                                    missingId = R.id.title_view
                                                    val emptyView = ViewBindings.findChildViewById<TextView>(root, R.id.title_view)
                                                    if (emptyView != null) {
                                                        missingId = R.id.turntable_chance_view
                                                        val skeletonView = ViewBindings.findChildViewById<TextView>(root, R.id.turntable_chance_view)
                                                        if (skeletonView != null) {
                                                            missingId = R.id.turntable_view
                                                            val sideView = ViewBindings.findChildViewById<TextView>(root, R.id.turntable_view)
                                                            if (sideView != null) {
                                                                missingId = R.id.turntable_wheel
                                                                val contentView = ViewBindings.findChildViewById<TextView>(root, R.id.turntable_wheel)
                                                                if (contentView != null) {
                                                                    missingId = R.id.zone_progress
                                                                    val bottomView = ViewBindings.findChildViewById<TextView>(root, R.id.zone_progress)
                                                                    if (bottomView != null) {
                                                                        missingId = R.id.list_content
                                                                        val scrollView = ViewBindings.findChildViewById<TextView>(root, R.id.list_content)
                                                                        if (scrollView != null) {
                                                                            missingId = R.id.tab_rewards_dot
                                                                            val tabView = ViewBindings.findChildViewById<TextView>(root, R.id.tab_rewards_dot)
                                                                            if (tabView != null) {
                                                                                // ListPageBinding takes its views by position, so
                                                                                // this argument order must match its constructor.
                                                                                binding = ListPageBinding(
                                                                                    root as NestedScrollView,
                                                                                    headerLayout,
                                                                                    refreshLayout,
                                                                                    variantView,
                                                                                    titleView,
                                                                                    prizeView,
                                                                                    listLayout,
                                                                                    itemLayout,
                                                                                    sectionView,
                                                                                    footerView,
                                                                                    emptyView,
                                                                                    skeletonView,
                                                                                    sideView,
                                                                                    contentView,
                                                                                    bottomView,
                                                                                    scrollView,
                                                                                    tabView
                                                                                )
                                                                                return requireBinding().rootView
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName gives the full name of the ID
        // recorded in missingId.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        // The preview view is cleared before the binding is dropped; after this line it can no
        // longer be reached.
        binding?.let { (it.recyclerBinding as PrizePreviewView).clear() }
        binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onViewCreated under the same "quantity" key.
        outState.putInt("quantity", quantity)
    }

    override fun onStart() {
        super.onStart()
        // Open the sheet fully expanded and never stop at the collapsed state.
        val behavior = (dialog as? BottomSheetDialog)?.behavior
        if (behavior != null) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bundle.getInt returns 0 when the key is absent, so a missing argument matches only an
        // item whose id is 0.
        val inboxId = requireArguments().getInt("inbox_id")
        // Any break in the chain gives null: a state that is not LoadedRewardsState, no mine, or
        // no RewardAction whose card holds an item with this id. Only the first matching action is
        // used.
        val card = (viewModel.uiState.value as? LoadedRewardsState)
            ?.mine
            ?.let { groupRewards(it.rewards, RewardFilter.ALL) }
            ?.filterIsInstance<RewardAction>()
            ?.firstOrNull { action ->
                action.card.items.any { it.id == inboxId }
            }
            ?.card
        if (card == null) {
            // Returns before touching the binding, so a missing card leaves every view unfilled.
            dismiss()
            return
        }
        // A restored bundle without the key yields 0. The clamp in updateQuantity below raises
        // that to 1.
        quantity = savedInstanceState?.getInt("quantity") ?: 1
        val context = requireContext()
        // All displayed fields come from the first item; the other items only contribute their
        // count.
        val dto = card.firstItem
        val expired = card.firstItem.state == "expired"
        (requireBinding().recyclerBinding as PrizePreviewView).size = PrizeSize.STAGE
        (requireBinding().recyclerBinding as PrizePreviewView).showPrize(AppHelpers.toShopItemModel(dto))
        // Expired cards are dimmed to half opacity, while the texts below still show.
        val alpha = if (expired) 0.5f else 1f
        (requireBinding().itemBinding as View).alpha = alpha
        (requireBinding().refreshLayout as TextView).text = AppHelpers.getRewardDisplayName(context, dto)
        val memberCountText = AppHelpers.getMemberCountText(context, dto.duration_days)
        // The view is hidden when getMemberCountText returns null, and its text is still set to
        // that null.
        requireBinding().sectionBinding.setVisibility(if (memberCountText == null) View.GONE else View.VISIBLE)
        (requireBinding().sectionBinding as TextView).text = memberCountText
        // The count line appears only for multiple items: 3 items shows it with 3, while 1 item
        // hides it.
        val items = card.items
        (requireBinding().prizeBinding as View).visibility = if (items.size > 1) View.VISIBLE else View.GONE
        (requireBinding().prizeBinding as TextView).text = context.getString(2131889126, items.size)
        (requireBinding().sideLayout as TextView).text = AppHelpers.grantedByText(context, dto)
        val grantedAt = dto.granted_at
        // granted_at is treated as seconds, and zero or negative hides the line. For example,
        // 86400 becomes Date(86400000), one day after the epoch.
        val grantedText = if (grantedAt <= 0) {
            null
        } else {
            context.getString(2131889225, DateFormat.getMediumDateFormat(context).format(Date(grantedAt * 1000L)))
        }
        requireBinding().skeletonView.setVisibility(if (grantedText == null) View.GONE else View.VISIBLE)
        (requireBinding().skeletonView as TextView).text = grantedText
        // The current time is passed in seconds, the same unit as granted_at.
        val buildExpiryText = AppHelpers.buildExpiryText(context, dto, System.currentTimeMillis() / 1000)
        // Hidden when the expiry text is null or empty. Its color switches on the same expired
        // flag that dims the item.
        requireBinding().gridBinding.setVisibility(if (buildExpiryText.isNullOrEmpty()) View.GONE else View.VISIBLE)
        (requireBinding().gridBinding as TextView).text = buildExpiryText
        (requireBinding().gridBinding as TextView).setTextColor(context.getColor(if (expired) 2131100846 else 2131100836))
        // First match wins: expired overrides any asset type. custom_gift and custom_frame are
        // compared case-sensitively before the lowercased check against CUSTOM_ASSET_TYPES.
        (requireBinding().footerBinding as TextView).text = context.getString(when {
            dto.state == "expired" -> 2131889219
            dto.asset_type == "custom_gift" -> 2131889218
            dto.asset_type == "custom_frame" -> 2131889217
            dto.asset_type?.lowercase() in CUSTOM_ASSET_TYPES -> 2131889216
            dto.goes_to_management -> 2131889221
            else -> 2131889220
        })
        // Diamonds and expired rewards cannot be handed out in bulk.
        var atBulkLocation = if (!expired) !dto.asset_type.equals("diamonds", ignoreCase = true) else false
        // A null asset_type is not equal to "diamonds", so it still shows the bulk controls unless
        // the card is expired.
        requireBinding().headerLayout.visibility = if (atBulkLocation) View.VISIBLE else View.GONE
        (requireBinding().listBinding as View).visibility = if (atBulkLocation) View.VISIBLE else View.GONE
        (requireBinding().contentLayout as TextView).text = context.getString(2131889227, items.size)
        // Caps the picker: 80 items give a max of 50. An empty list still gives 1, which
        // updateQuantity's coerceIn needs, since it throws when max is below 1.
        val max = items.size.coerceIn(1, 50)
        (requireBinding().bottomLayout as View).setOnClickListener(PageStepListener(this, max, 0))
        (requireBinding().scrollView as View).setOnClickListener(PageStepListener(this, max, 1))
        // Applies the restored quantity through the clamp, so the label and both buttons agree
        // with max from the start.
        updateQuantity(quantity, max)
        (requireBinding().tabBinding as View).setOnClickListener(LedgerActionListener(this, 22, card))
    }

    /**
     * checkNotNull throws IllegalStateException before onCreateView and after onDestroyView.
     */
    fun requireBinding(): ListPageBinding = checkNotNull(binding)

    fun updateQuantity(
        requested: Int,
        max: Int
    ) {
        // With max 5, a request of 0 becomes 1 and disables and dims the minus button to 0.35,
        // while a request of 7 becomes 5 and does the same to the plus button.
        quantity = requested.coerceIn(1, max)
        (requireBinding().emptyBinding as TextView).text = quantity.toString()
        (requireBinding().bottomLayout as View).setEnabled(quantity > 1)
        (requireBinding().bottomLayout as View).alpha = if (quantity > 1) 1f else 0.35f
        (requireBinding().scrollView as View).setEnabled(quantity < max)
        (requireBinding().scrollView as View).alpha = if (quantity < max) 1f else 0.35f
    }
}
