/*
 * Turns one-argument callbacks into calls on screens and view models. Each instance is a bound
 * Kotlin function reference that carries a callbackId. invoke casts the bound receiver and the
 * argument to the types that id expects, then calls the matching method. Id 6 builds a bottom
 * sheet from an inbox notice's detail card, and id 8 logs or reports the result of loading the
 * chat store. The notice sheet creates a second adapter with id 7, so its call-to-action button
 * opens links through SystemInboxActivity.open, the same path the list callbacks use.
 */
package app.mirolix

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.vip.center.ActionDispatcher
import app.vip.center.DismissDispatcher
import com.solvifen.app.R
import com.solvifen.app.core.network.model.ProfileRelationUserDto
import com.solvifen.app.feature.friends.FriendRequestsActivity
import com.solvifen.app.feature.inboxsystem.NotificationLeadView
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.feature.rewardscenter.showcase.PrizePreviewView
import com.solvifen.app.feature.rewardscenter.ui.CustomBgClaimActivity
import com.solvifen.app.feature.rewardscenter.ui.CustomRewardUploadActivity
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity
import com.solvifen.app.feature.settings.ui.PasswordActivity
import com.solvifen.app.feature.settings.ui.PhoneBindingActivity
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import common.SheetViews
import app.bootstrap.LoadFailed
import app.bootstrap.LoadOutcome
import app.bootstrap.NoOpChatStore
import app.bootstrap.LoadRecovered
import app.crash.CrashReporter
import app.friends.RelationStatus
import app.callbacks2.Amount
import app.callbacks2.AvatarKind
import app.callbacks2.Code
import inbox.DetailRowAction
import app.callbacks2.Rows
import app.callbacks2.BigId
import app.callbacks2.SystemInboxActivity
import app.callbacks2.OfficialInboxItem
import app.callbacks2.Glyph
import inbox.NoteBlock
import app.callbacks2.NotificationCardView
import app.tasks.formatTime
import app.callbacks2.Prize
import app.callbacks2.Steps
import app.callbacks2.Text
import app.callbacks2.Transfer
import app.callbacks2.Party
import kotlinx.coroutines.launch
import app.helpers.AppHelpers
import app.recharge.agency.LedgerActionListener
import app.prize.PrizeSize
import app.prize.PrizeArtUtils
import app.prize.PrizeKind
import app.voucher.RewardFilter
import app.voucher.RewardsTab
import widgets.HeadlineTextView
import java.time.Instant
import java.time.ZoneId
import java.util.Locale
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The first six constructor arguments go unchanged to FunctionReferenceImpl, which keeps the bound
 * receiver and the name and signature metadata. callbackId alone decides what invoke does. Because
 * the class also implements (Any?) -> Any?, one instance can be passed anywhere a one-argument
 * lambda is expected.
 */
class RewardsCallbackAdapter(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val callbackId: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Any?) -> Any? {
    /**
     * Picks the branch by callbackId and casts receiver and arg inside it, so a mismatched pair
     * fails with ClassCastException. An id with no branch returns Unit without reading either
     * value. Branches 23 and 25 to 28 return whatever the target method returns; every other
     * branch returns Unit.
     */
    override fun invoke(arg: Any?): Any? {
        // receiver is the bound receiver stored by FunctionReferenceImpl, meaning the object the
        // reference was built with, such as the activity passed in onNotificationItemClicked.
        return when (callbackId) {
            // Id 0 passes the chosen HostRange to HostEarningsViewModel.setRange.
            0 -> {
                (receiver as HostEarningsViewModel).setRange(arg as HostRange)
                // Each side-effect branch ends in Unit because invoke must yield an Any? value for
                // the (Any?) -> Any? contract.
                Unit
            }

            // Ids 3, 4, 5 and 7 run the same call, opening the string argument on
            // SystemInboxActivity; only the id stored in the reference differs.
            3 -> {
                (receiver as SystemInboxActivity).open(arg as String)
                Unit
            }

            4 -> {
                (receiver as SystemInboxActivity).open(arg as String)
                Unit
            }

            5 -> {
                (receiver as SystemInboxActivity).open(arg as String)
                Unit
            }

            // Id 6 treats arg as the tapped OfficialInboxItem and the receiver as the
            // SystemInboxActivity that will host the detail sheet.
            6 -> {
                onNotificationItemClicked(
                    notice = arg as OfficialInboxItem,
                    activity = receiver as SystemInboxActivity,
                )
                Unit
            }

            7 -> {
                (receiver as SystemInboxActivity).open(arg as String)
                Unit
            }

            // Id 8 ignores receiver and reacts only to the LoadOutcome argument.
            8 -> {
                onStoreStateChanged(arg as LoadOutcome)
                Unit
            }

            // Id 19 opens a chat with a user from the friend requests screen, sending the user's
            // id, nickname and head image to ChatMessagesActivity.createIntent.
            19 -> {
                val user = arg as ProfileRelationUserDto
                // The same activity serves as the Context for building the intent and as the
                // object that starts it.
                val activity = receiver as FriendRequestsActivity
                activity.startActivity(
                    ChatMessagesActivity.createIntent(
                        activity,
                        user.user_id,
                        user.nick_name,
                        user.head_image,
                    ),
                )
                Unit
            }

            // Ids 20 and 21 pass a Throwable to the failure display of the password screen and the
            // phone binding screen.
            20 -> {
                (receiver as PasswordActivity).showFailure(arg as Throwable)
                Unit
            }

            21 -> {
                (receiver as PhoneBindingActivity).showFailure(arg as Throwable)
                Unit
            }

            // 23: a card-table seat's profile, through the room's card table (the presenter's `user`).
            23 -> (receiver as app.games.room.CardGameTable).profile(arg as com.solvifen.app.feature.games.core.snapshot.CardGameSeat)

            // 25-28: the rewards center's lists (RewardsAdapter's taps) and its filter chips (TabAdapter.dataSource).
            25 -> (receiver as RewardsCenterActivity).openReward(arg as app.voucher.RewardCard)
            // Like id 25, ids 26 to 28 cast the receiver to RewardsCenterActivity and differ only
            // in the argument type and the method called.
            26 -> (receiver as RewardsCenterActivity).promptUse(arg as app.voucher.RewardCard)
            27 -> (receiver as RewardsCenterActivity).openManagement(arg as app.voucher.ManageAction)
            28 -> (receiver as RewardsCenterActivity).selectFilter(arg as app.voucher.RewardFilter)

            else -> Unit
        }
    }

    /**
     * Handles a tapped notice in three ways. A notice without a card does nothing. A card with no
     * blocks but a route opens the route directly. Otherwise a bottom sheet is built, top to
     * bottom: a handle bar, the lead glyph, the title, the time, an optional summary, an optional
     * block card and an optional call-to-action button when a route exists.
     */
    private fun onNotificationItemClicked(notice: OfficialInboxItem, activity: SystemInboxActivity) {
        // A null card returns here even when route is set, so such a notice opens nothing at all.
        val detail = notice.card ?: return
        val quickActions = detail.blocks
        val deepLink = notice.route
        // Example: blocks empty and route "x" calls open("x") with no sheet. Blocks empty and
        // route null fall through to a sheet that shows only the header texts.
        if (quickActions.isEmpty() && deepLink != null) {
            activity.open(deepLink)
            return
        }
        // This reference wraps callback 7, so a link tapped in the sheet goes through the same
        // open path as the other SystemInboxActivity callbacks.
        val openLink = RewardsCallbackAdapter(
            1,
            activity,
            SystemInboxActivity::class.java,
            "open",
            "open(Ljava/lang/String;)V",
            0,
            7,
        )
        // The sheet is created before any view, so the dispatcher for the call-to-action button
        // can hold the sheet together with the open reference.
        val sheet = BottomSheetDialog(activity)
        val onLinkClick = ActionDispatcher(sheet, 28, openLink)

        // The column sits inside a NestedScrollView, so a tall block card scrolls within the sheet
        // instead of being clipped.
        val scrollRoot = NestedScrollView(activity, null)
        // metrics is the Resources object. Its displayMetrics turns dp into pixels:
        // applyDimension(DIP, 20f) gives 20 × density, and toInt truncates, so 20 dp at density
        // 2.625 gives 52.5 and becomes 52 px.
        val metrics = activity.resources
        val rootColumn = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, metrics.displayMetrics).toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, metrics.displayMetrics).toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, metrics.displayMetrics).toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, metrics.displayMetrics).toInt(),
            )
        }

        // A bar 36 dp wide and 4 dp high, centered horizontally, with an 18 dp gap below it before
        // the lead view.
        val handle = View(activity).apply {
            setBackgroundResource(R.drawable.game_result_sheet_handle_bg)
        }
        rootColumn.addView(
            handle,
            LinearLayout.LayoutParams(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, metrics.displayMetrics).toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, metrics.displayMetrics).toInt(),
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, metrics.displayMetrics).toInt()
            },
        )

        // A 56 dp square lead view, centered, bound to a Glyph built from the card's glyph and
        // tone.
        rootColumn.addView(
            NotificationLeadView(activity, null).apply {
                layoutParams = LinearLayout.LayoutParams(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, metrics.displayMetrics).toInt(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, metrics.displayMetrics).toInt(),
                ).apply { gravity = Gravity.CENTER_HORIZONTAL }
                bindLead(Glyph(detail.glyph, detail.tone))
            },
        )
        // The title and then the time formatted from notice.createdAtMs are added as SheetViews
        // labels, spaced by top margins of 14 and 4.
        rootColumn.addView(
            SheetViews.label(
                activity,
                detail.title,
                18f,
                2131100816,
                true,
            ),
            SheetViews.topMargin(metrics, 14),
        )
        rootColumn.addView(
            SheetViews.label(
                activity,
                formatTime(activity, notice.createdAtMs),
                12.5f,
                2131100817,
                false,
            ),
            SheetViews.topMargin(metrics, 4),
        )
        // A summary that is null or only whitespace is skipped, so "   " adds no body label and
        // the next view follows the time directly.
        val detailBody = detail.summary?.takeIf { !it.isBlank() }
        if (detailBody != null) {
            rootColumn.addView(
                SheetViews.label(
                    activity,
                    detailBody,
                    14f,
                    2131100818,
                    false,
                ).apply {
                    // The 2 dp extra line spacing is cut to whole pixels before being passed back
                    // as a float, with the multiplier kept at 1.
                    setLineSpacing(
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, metrics.displayMetrics).toInt().toFloat(),
                        1f,
                    )
                },
                SheetViews.topMargin(metrics, 8),
            )
        }

        // The block card exists only when there are blocks. Each block becomes exactly one child
        // view, in list order.
        if (quickActions.isNotEmpty()) {
            val card = NotificationCardView(activity)
            card.tag = "notification_detail_card"
            // The surface colour is set before the blocks are built, because the Party, Steps and
            // Code backgrounds and the tone-0 Rows panel all read card.surface.
            card.surface = activity.getColor(R.color.rooster_detail_surface)
            // Every preview the card already lists is cleared, then the list is emptied and all
            // children removed, so the card ends up holding only views built from these blocks.
            val previews = card.items
            for (preview in previews) {
                (preview as PrizePreviewView).clear()
            }
            previews.clear()
            card.removeAllViews()
            // A block's runtime type picks its view builder. A type with no branch throws
            // NoWhenBranchMatchedException and the sheet is never shown.
            quickActions.forEachIndexed { index, block ->
                val blockView: View = when (block) {
                    is Amount -> {
                        val column = LinearLayout(card.context)
                        column.orientation = LinearLayout.VERTICAL
                        val amountRow = LinearLayout(column.context)
                        amountRow.orientation = LinearLayout.HORIZONTAL
                        amountRow.gravity = Gravity.CENTER_VERTICAL
                        // Picks the amount colour from the sign's ordinal: 0 success, 1 purple, 2
                        // primary text. Any other ordinal throws. For example, ordinal 1 draws the
                        // value in purple.
                        val amountColor = when (block.sign.ordinal) {
                            0 -> NotificationCardView.successColor
                            1 -> NotificationCardView.purpleColor
                            2 -> NotificationCardView.textPrimary
                            else -> throw NoWhenBranchMatchedException()
                        }
                        val amountView = card.createTextView(block.value, 26f, amountColor, Typeface.DEFAULT_BOLD)
                        // Forcing left-to-right keeps the characters of the value in order even
                        // when the layout direction is right-to-left.
                        amountView.textDirection = View.TEXT_DIRECTION_LTR
                        amountRow.addView(amountView)
                        // The measure ordinal picks what follows the value: 0 adds a 22 dp image,
                        // 1 adds the "FUD" text badge, 2 adds nothing. Both additions sit 6 dp
                        // after the value, and any other ordinal throws.
                        when (block.measure.ordinal) {
                            0 -> {
                                val coin = ImageView(amountRow.context)
                                coin.setImageResource(2131232620)
                                val params = LinearLayout.LayoutParams(
                                    card.dpToPx(22f).toInt(),
                                    card.dpToPx(22f).toInt(),
                                )
                                params.marginStart = card.dpToPx(6f).toInt()
                                amountRow.addView(coin, params)
                            }

                            1 -> {
                                val badge = card.createTextView(
                                    "FUD",
                                    12f,
                                    NotificationCardView.warningText,
                                    Typeface.DEFAULT_BOLD,
                                )
                                // The badge gets a warning background with a radius of 7, padding
                                // of 6 dp left and right and 2 dp top and bottom, and slight
                                // letter spacing.
                                badge.background = card.roundedBackground(7f, NotificationCardView.warningBackground)
                                badge.setPadding(
                                    card.dpToPx(6f).toInt(),
                                    card.dpToPx(2f).toInt(),
                                    card.dpToPx(6f).toInt(),
                                    card.dpToPx(2f).toInt(),
                                )
                                badge.letterSpacing = 0.03f
                                val params = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                )
                                params.marginStart = card.dpToPx(6f).toInt()
                                amountRow.addView(badge, params)
                            }

                            2 -> Unit

                            else -> throw NoWhenBranchMatchedException()
                        }
                        column.addView(amountRow)
                        // Each entry of lines becomes a secondary-colour text at size 12.5 under
                        // the amount row, with 2 dp above it.
                        for (line in block.lines) {
                            val lineView = card.createTextView(line, 12.5f, NotificationCardView.textSecondary, null)
                            val params = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                            )
                            params.topMargin = card.dpToPx(2f).toInt()
                            column.addView(lineView, params)
                        }
                        column
                    }

                    is Party -> {
                        // Builds a rounded row: a 34 dp avatar drawn for block.kind, a text column
                        // with the name and an optional subtitle (each at most 2 lines, ending in
                        // an ellipsis), and an optional stack of faces.
                        val row = LinearLayout(card.context)
                        row.orientation = LinearLayout.HORIZONTAL
                        row.gravity = Gravity.CENTER_VERTICAL
                        row.background = card.roundedBackground(12f, card.surface)
                        row.setPadding(
                            card.dpToPx(10f).toInt(),
                            card.dpToPx(8f).toInt(),
                            card.dpToPx(10f).toInt(),
                            card.dpToPx(8f).toInt(),
                        )
                        val avatar = card.createAvatar(block.imageUrl, block.kind, 34)
                        row.addView(
                            avatar,
                            LinearLayout.LayoutParams(card.dpToPx(34f).toInt(), card.dpToPx(34f).toInt()),
                        )
                        val texts = LinearLayout(row.context)
                        texts.orientation = LinearLayout.VERTICAL
                        val nameView = card.createTextView(
                            block.name,
                            14f,
                            NotificationCardView.textPrimary,
                            NotificationCardView.titleTypeface,
                        )
                        nameView.maxLines = 2
                        nameView.ellipsize = TextUtils.TruncateAt.END
                        texts.addView(nameView)
                        val subtitle = block.line
                        if (subtitle != null) {
                            val subtitleView = card.createTextView(subtitle, 11.5f, NotificationCardView.textSecondary, null)
                            subtitleView.maxLines = 2
                            subtitleView.ellipsize = TextUtils.TruncateAt.END
                            texts.addView(subtitleView)
                        }
                        // Width 0 with weight 1 gives the text column all width left after the
                        // avatar and the face stack, so a long name ellipsizes instead of pushing
                        // the stack out of the row.
                        val textsParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                        textsParams.marginStart = card.dpToPx(10f).toInt()
                        row.addView(texts, textsParams)
                        // At most three faces are drawn. Each face is a 25 dp frame with a white
                        // oval and a 1.5 dp inset around a 22 dp user avatar. Frames after the
                        // first get a −8 dp start margin, so five faces give three frames, each
                        // overlapping the one before by 8 dp.
                        if (block.faces.isNotEmpty()) {
                            val stack = LinearLayout(row.context)
                            stack.orientation = LinearLayout.HORIZONTAL
                            block.faces.take(3).forEachIndexed { avatarIndex, url ->
                                val frame = FrameLayout(row.context)
                                val ring = GradientDrawable()
                                ring.shape = GradientDrawable.OVAL
                                ring.setColor(Color.WHITE)
                                frame.background = ring
                                val inset = card.dpToPx(1.5f).toInt()
                                frame.setPadding(inset, inset, inset, inset)
                                frame.addView(card.createAvatar(url, AvatarKind.USER, 22))
                                val params = LinearLayout.LayoutParams(card.dpToPx(25f).toInt(), card.dpToPx(25f).toInt())
                                if (avatarIndex > 0) {
                                    params.marginStart = -card.dpToPx(8f).toInt()
                                }
                                stack.addView(frame, params)
                            }
                            val stackParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                            )
                            stackParams.marginStart = card.dpToPx(8f).toInt()
                            row.addView(stack, stackParams)
                        }
                        row
                    }

                    is Prize -> {
                        val row = LinearLayout(card.context)
                        row.orientation = LinearLayout.HORIZONTAL
                        row.gravity = Gravity.CENTER_VERTICAL
                        // Whether PrizeArtUtils classes the art as DRESS_UP decides only which of
                        // the two frame backgrounds is used.
                        val isIcon = PrizeArtUtils.kindOf(block.art) == PrizeKind.DRESS_UP
                        val frame = FrameLayout(row.context)
                        frame.setBackgroundResource(if (isIcon) 2131231553 else 2131231549)
                        val preview = PrizePreviewView(row.context)
                        // The preview size is set before showPrize, and the preview fills the 80
                        // dp square frame.
                        preview.size = PrizeSize.TILE
                        frame.addView(preview, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                        preview.showPrize(block.art)
                        // The preview is recorded in the card's items, the same list cleared at
                        // the start of this card's build.
                        previews.add(preview)
                        row.addView(frame, LinearLayout.LayoutParams(card.dpToPx(80f).toInt(), card.dpToPx(80f).toInt()))
                        val column = LinearLayout(row.context)
                        column.orientation = LinearLayout.VERTICAL
                        val titleView = card.createTextView(
                            block.name,
                            16f,
                            NotificationCardView.textPrimary,
                            Typeface.DEFAULT_BOLD,
                        )
                        titleView.maxLines = 2
                        titleView.ellipsize = TextUtils.TruncateAt.END
                        column.addView(titleView)
                        // Chips go into a wrapping Flexbox, so they flow onto new lines. Each
                        // chip's tone ordinal picks a background and text colour pair (0 success,
                        // 1 indigo, 2 muted surface), and any other ordinal throws.
                        if (block.chips.isNotEmpty()) {
                            val tagFlow = FlexboxLayout(column.context, null)
                            tagFlow.flexWrap = FlexWrap.WRAP
                            for (prizeTag in block.chips) {
                                val (tagBackground, tagColor) = when (prizeTag.tone.ordinal) {
                                    0 -> NotificationCardView.successBackground to NotificationCardView.successColor
                                    1 -> NotificationCardView.indigoBackground to NotificationCardView.indigoColor
                                    2 -> NotificationCardView.surfaceMuted to NotificationCardView.textPrimary
                                    else -> throw NoWhenBranchMatchedException()
                                }
                                val chip = card.createTextView(prizeTag.text, 11.5f, tagColor, Typeface.DEFAULT_BOLD)
                                chip.background = card.roundedBackground(9f, tagBackground)
                                chip.setPadding(
                                    card.dpToPx(8f).toInt(),
                                    card.dpToPx(3f).toInt(),
                                    card.dpToPx(8f).toInt(),
                                    card.dpToPx(3f).toInt(),
                                )
                                chip.maxLines = 2
                                val params = FlexboxLayout.LayoutParams(
                                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                                )
                                // Chips keep 5 dp at their end and 5 dp above, which spaces them
                                // apart both across and between wrapped lines.
                                params.marginEnd = card.dpToPx(5f).toInt()
                                params.topMargin = card.dpToPx(5f).toInt()
                                tagFlow.addView(chip, params)
                            }
                            column.addView(tagFlow)
                        }
                        val columnParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                        columnParams.marginStart = card.dpToPx(12f).toInt()
                        row.addView(column, columnParams)
                        row
                    }

                    is Text -> {
                        // A Text block is a single primary-colour text at size 13.5 with 3 dp of
                        // extra line spacing.
                        val textView = card.createTextView(block.text, 13.5f, NotificationCardView.textPrimary, null)
                        textView.setLineSpacing(card.dpToPx(3f), 1f)
                        textView
                    }

                    is Steps -> {
                        // Builds the steps as one row. Every step after the first is preceded by a
                        // connector line, and each step is a column with a 12 dp dot over a
                        // centered label of at most two lines.
                        val row = LinearLayout(card.context)
                        row.orientation = LinearLayout.HORIZONTAL
                        row.background = card.roundedBackground(12f, card.surface)
                        row.setPadding(
                            card.dpToPx(10f).toInt(),
                            card.dpToPx(10f).toInt(),
                            card.dpToPx(10f).toInt(),
                            card.dpToPx(8f).toInt(),
                        )
                        block.labels.forEachIndexed { stepIndex, step ->
                            val completed = block.done
                            // "completed" counts finished steps. Steps with an index below it are
                            // reached, and while steps remain the last reached one is current.
                            // Example: completed = 2 of 3 steps gives step 0 done, step 1
                            // current and step 2 idle.
                            val reached = stepIndex < completed
                            // current needs completed ≥ 1 and fewer completed steps than labels.
                            // With completed = 3 of 3, every step is reached and none is current,
                            // so all dots and connectors use the success colour. With completed =
                            // 0, nothing is reached and everything stays idle.
                            val current = completed < block.labels.size && stepIndex == completed - 1
                            val idleColor = NotificationCardView.borderColor
                            val doneColor = NotificationCardView.successColor
                            val currentColor = NotificationCardView.purpleColor
                            // The connector drawn before a step takes that step's state: purple if
                            // the step is current, success if it is reached, idle otherwise.
                            if (stepIndex > 0) {
                                val connector = View(row.context)
                                connector.setBackgroundColor(
                                    if (reached) (if (current) currentColor else doneColor) else idleColor,
                                )
                                val params = LinearLayout.LayoutParams(0, card.dpToPx(2f).toInt(), 1f)
                                params.topMargin = card.dpToPx(5f).toInt()
                                row.addView(connector, params)
                            }
                            val column = LinearLayout(row.context)
                            column.orientation = LinearLayout.VERTICAL
                            column.gravity = Gravity.CENTER_HORIZONTAL
                            val dot = View(column.context)
                            // Colour priority is current, then reached, then idle. The label
                            // follows the same order, and reached steps (the current one included)
                            // also use the title typeface.
                            val dotColor = if (current) currentColor else if (reached) doneColor else idleColor
                            val dotShape = GradientDrawable()
                            dotShape.shape = GradientDrawable.OVAL
                            dotShape.setColor(dotColor)
                            dot.background = dotShape
                            column.addView(dot, LinearLayout.LayoutParams(card.dpToPx(12f).toInt(), card.dpToPx(12f).toInt()))
                            val stepLabel = card.createTextView(
                                step,
                                11f,
                                if (current) {
                                    NotificationCardView.purpleColor
                                } else if (reached) {
                                    NotificationCardView.textPrimary
                                } else {
                                    NotificationCardView.textSecondary
                                },
                                if (reached) NotificationCardView.titleTypeface else null,
                            )
                            stepLabel.maxLines = 2
                            stepLabel.gravity = Gravity.CENTER_HORIZONTAL
                            stepLabel.textAlignment = View.TEXT_ALIGNMENT_CENTER
                            val labelParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                            )
                            labelParams.topMargin = card.dpToPx(5f).toInt()
                            column.addView(stepLabel, labelParams)
                            row.addView(
                                column,
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                ),
                            )
                        }
                        row
                    }

                    is Transfer -> {
                        // The from and to endpoints each take weight 1, so they split the row
                        // evenly around a 16 dp tinted arrow with 6 dp on each side. endpointView
                        // gets false for from and true for to.
                        val row = LinearLayout(card.context)
                        row.orientation = LinearLayout.HORIZONTAL
                        row.gravity = Gravity.CENTER_VERTICAL
                        row.addView(
                            card.endpointView(block.from, false),
                            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f),
                        )
                        val arrow = ImageView(row.context)
                        arrow.setImageResource(2131232373)
                        arrow.setColorFilter(NotificationCardView.textSecondary)
                        val arrowParams = LinearLayout.LayoutParams(card.dpToPx(16f).toInt(), card.dpToPx(16f).toInt())
                        arrowParams.marginStart = card.dpToPx(6f).toInt()
                        arrowParams.marginEnd = card.dpToPx(6f).toInt()
                        row.addView(arrow, arrowParams)
                        row.addView(
                            card.endpointView(block.to, true),
                            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f),
                        )
                        row
                    }

                    is Rows -> {
                        val column = LinearLayout(card.context)
                        column.orientation = LinearLayout.VERTICAL
                        // The tone ordinal picks the panel background and the label colour from
                        // four pairs. Tone 0 reuses the card surface, and any other ordinal
                        // throws.
                        val (panelBackground, labelColor) = when (block.tone.ordinal) {
                            0 -> card.surface to NotificationCardView.textSecondary
                            1 -> NotificationCardView.indigoBackground to NotificationCardView.indigoColor
                            2 -> NotificationCardView.warningBackground to NotificationCardView.warningText
                            3 -> NotificationCardView.dangerBackground to NotificationCardView.textPrimary
                            else -> throw NoWhenBranchMatchedException()
                        }
                        column.background = card.roundedBackground(12f, panelBackground)
                        column.setPadding(
                            card.dpToPx(10f).toInt(),
                            card.dpToPx(8f).toInt(),
                            card.dpToPx(10f).toInt(),
                            card.dpToPx(8f).toInt(),
                        )
                        // Each row is one line: the label at its natural width, then the value
                        // filling the rest and aligned to the end, then the optional reveal, copy
                        // and link icons in that order. Lines after the first get 6 dp above.
                        block.rows.forEachIndexed { rowIndex, row ->
                            val line = LinearLayout(column.context)
                            line.orientation = LinearLayout.HORIZONTAL
                            line.gravity = Gravity.CENTER_VERTICAL
                            line.addView(
                                card.createTextView(row.label, 12.5f, labelColor, NotificationCardView.titleTypeface),
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                ),
                            )
                            val masked = row.secret
                            // A secret row shows the same eight bullets whatever the length of the
                            // real value.
                            val valueText = if (masked) "\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022" else row.value
                            val muted = row.muted
                            // Muted values are smaller (12 instead of 12.5), use the secondary
                            // colour and are not bold.
                            val valueView = card.createTextView(
                                valueText,
                                if (muted) 12f else 12.5f,
                                if (muted) NotificationCardView.textSecondary else NotificationCardView.textPrimary,
                                if (muted) null else Typeface.DEFAULT_BOLD,
                            )
                            val selectable = row.code
                            // Code or secret values read left to right unless muted. Selection is
                            // allowed only for code rows that are not secret, so the bullet
                            // placeholder can never be selected. Example: code and secret both
                            // true gives left-to-right text that cannot be selected.
                            if ((selectable || masked) && !muted) {
                                valueView.textDirection = View.TEXT_DIRECTION_LTR
                            }
                            valueView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                            valueView.gravity = Gravity.END
                            valueView.setTextIsSelectable(selectable && !masked)
                            val valueParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                            valueParams.marginStart = card.dpToPx(10f).toInt()
                            line.addView(valueView, valueParams)
                            if (masked) {
                                // revealed and toggle are locals captured by this row's click
                                // lambda. Each tap flips revealed, swaps the text between
                                // row.value and the bullets, and marks the icon selected while the
                                // value is shown.
                                var revealed = false
                                var toggle: ImageView? = null
                                val toggleButton = card.createIconButton(2131232250, 2131888152) {
                                    revealed = !revealed
                                    valueView.text = if (revealed) {
                                        row.value
                                    } else {
                                        "\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022"
                                    }
                                    toggle?.isSelected = revealed
                                }
                                // toggle is set only after createIconButton returns, so the lambda
                                // can reach the button it was passed to create.
                                toggle = toggleButton
                                line.addView(toggleButton, card.iconLayoutParams())
                            }
                            // The copy and link icons both use DetailRowAction with the card and
                            // this row, told apart by the last argument, 0 for copy and 1 for
                            // link.
                            if (row.copy) {
                                line.addView(
                                    card.createIconButton(2131232249, 2131888171, DetailRowAction(card, row, 0)),
                                    card.iconLayoutParams(),
                                )
                            }
                            if (row.link) {
                                line.addView(
                                    card.createIconButton(2131232246, 2131888166, DetailRowAction(card, row, 1)),
                                    card.iconLayoutParams(),
                                )
                            }
                            val lineParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                            )
                            if (rowIndex > 0) {
                                lineParams.topMargin = card.dpToPx(6f).toInt()
                            }
                            column.addView(line, lineParams)
                        }
                        column
                    }

                    is NoteBlock -> {
                        // A full note gets a rounded background and padding, while a compact one
                        // has neither and uses the other icon. Both put a 14 dp tinted icon 2 dp
                        // down before text that takes the remaining width.
                        val row = LinearLayout(card.context)
                        row.orientation = LinearLayout.HORIZONTAL
                        if (!block.compact) {
                            row.background = card.roundedBackground(12f, row.context.getColor(2131099984))
                            row.setPadding(
                                card.dpToPx(10f).toInt(),
                                card.dpToPx(8f).toInt(),
                                card.dpToPx(10f).toInt(),
                                card.dpToPx(8f).toInt(),
                            )
                        }
                        val icon = ImageView(row.context)
                        icon.setImageResource(if (block.compact) 2131232260 else 2131232258)
                        icon.setColorFilter(icon.context.getColor(2131099982))
                        val iconParams = LinearLayout.LayoutParams(card.dpToPx(14f).toInt(), card.dpToPx(14f).toInt())
                        iconParams.topMargin = card.dpToPx(2f).toInt()
                        row.addView(icon, iconParams)
                        val noteColor = row.context.getColor(2131099983)
                        val noteView = card.createTextView(block.text, 12f, noteColor, null)
                        noteView.setLineSpacing(card.dpToPx(2f), 1f)
                        val noteParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                        noteParams.marginStart = card.dpToPx(6f).toInt()
                        row.addView(noteView, noteParams)
                        row
                    }

                    is Code -> {
                        // Builds a rounded box with one 28 × 38 dp cell per character of the code,
                        // 4 dp apart, plus a 34 dp copy button. An optional note sits 6 dp under
                        // the box.
                        val column = LinearLayout(card.context)
                        column.orientation = LinearLayout.VERTICAL
                        val box = LinearLayout(column.context)
                        box.orientation = LinearLayout.HORIZONTAL
                        box.gravity = Gravity.CENTER_VERTICAL
                        box.background = card.roundedBackground(14f, card.surface)
                        box.setPadding(
                            card.dpToPx(12f).toInt(),
                            card.dpToPx(10f).toInt(),
                            card.dpToPx(10f).toInt(),
                            card.dpToPx(10f).toInt(),
                        )
                        val digits = LinearLayout(box.context)
                        digits.orientation = LinearLayout.HORIZONTAL
                        // A left-to-right layout direction keeps the cells in code order even when
                        // the screen mirrors for right-to-left.
                        digits.layoutDirection = View.LAYOUT_DIRECTION_LTR
                        block.code.forEachIndexed { charIndex, digit ->
                            val cell = card.createTextView(
                                digit.toString(),
                                21f,
                                NotificationCardView.textPrimary,
                                Typeface.DEFAULT_BOLD,
                            )
                            cell.gravity = Gravity.CENTER
                            cell.background = card.roundedBackground(8f, NotificationCardView.surfaceLight)
                            val params = LinearLayout.LayoutParams(card.dpToPx(28f).toInt(), card.dpToPx(38f).toInt())
                            if (charIndex > 0) {
                                params.marginStart = card.dpToPx(4f).toInt()
                            }
                            digits.addView(cell, params)
                        }
                        box.addView(digits, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                        val copyButton = ImageView(box.context)
                        copyButton.setImageResource(2131232094)
                        copyButton.setColorFilter(NotificationCardView.indigoColor)
                        copyButton.contentDescription = copyButton.context.getString(2131888413)
                        val inset = card.dpToPx(6f).toInt()
                        copyButton.setPadding(inset, inset, inset, inset)
                        // The copy tap goes through LedgerActionListener with the card, action 5
                        // and the whole Code block.
                        copyButton.setOnClickListener(LedgerActionListener(card, 5, block))
                        box.addView(copyButton, LinearLayout.LayoutParams(card.dpToPx(34f).toInt(), card.dpToPx(34f).toInt()))
                        column.addView(box)
                        val hint = block.note
                        if (hint != null) {
                            val hintView = card.createTextView(hint, 12f, NotificationCardView.textSecondary, null)
                            val params = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                            )
                            params.topMargin = card.dpToPx(6f).toInt()
                            column.addView(hintView, params)
                        }
                        column
                    }

                    is BigId -> {
                        // The id is shown as a single HeadlineTextView at 28 sp, bold, read left
                        // to right and aligned to the start of the view.
                        val headline = HeadlineTextView(card.context, null, 1)
                        headline.text = block.code
                        headline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
                        headline.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                        headline.textDirection = View.TEXT_DIRECTION_LTR
                        headline.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                        headline
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
                val blockParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
                if (index > 0) {
                    blockParams.topMargin = card.dpToPx(12f).toInt()
                }
                card.addView(blockView, blockParams)
            }
            // The finished card goes under the header texts with a 20 dp top margin.
            rootColumn.addView(card, SheetViews.topMargin(metrics, 20))
        }

        // The call-to-action button appears only when the notice has a route. Its label is
        // ctaLabel, or the default string when that is null, and it is a full-width 52 dp button
        // with 22 dp above it.
        if (deepLink != null) {
            rootColumn.addView(
                TextView(activity).apply {
                    text = notice.ctaLabel ?: activity.getString(R.string.rooster_notice_primary_cta_default)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    setTextColor(activity.getColor(android.R.color.white))
                    typeface = Typeface.DEFAULT_BOLD
                    gravity = Gravity.CENTER
                    setBackgroundResource(R.drawable.rooster_notice_primary_cta_bg)
                    // The tap goes through ActionDispatcher, which is built with the sheet and the
                    // open reference.
                    setOnClickListener(LedgerActionListener(onLinkClick, 6, deepLink))
                },
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, metrics.displayMetrics).toInt(),
                ).apply {
                    topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, metrics.displayMetrics).toInt()
                },
            )
        }

        // Content is set before the dismiss listener and the behaviour settings, all before show.
        scrollRoot.addView(rootColumn)
        sheet.setContentView(scrollRoot)
        // DismissDispatcher receives the scroll root and the value 4 and runs when the sheet is
        // dismissed.
        sheet.setOnDismissListener(DismissDispatcher(scrollRoot, 4))
        // The sheet opens fully expanded, and skipCollapsed makes a downward drag hide it instead
        // of stopping at the collapsed height.
        sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheet.behavior.skipCollapsed = true
        sheet.show()
    }

    /**
     * Reacts to a chat store load result. The NoOpChatStore singleton does nothing, a recovery
     * writes a fixed line to the Crashlytics log, and a failure leaves a breadcrumb and reports
     * the error. Any other LoadOutcome throws NoWhenBranchMatchedException.
     */
    private fun onStoreStateChanged(result: LoadOutcome) {
        when (result) {
            // This branch matches by equality with the singleton, not by type.
            NoOpChatStore.INSTANCE -> {
                Unit
            }

            is LoadRecovered -> {
                "chatdb.sqlcipher_load:recovered_from_current_apk"
                    .trim()
                    .takeIf { it.isNotEmpty() }
                    ?.let { message ->
                        runCatching {
                            // runCatching keeps any exception from getting or writing to the
                            // Crashlytics instance inside this branch, so a logging failure never
                            // reaches the caller.
                            FirebaseCrashlytics.getInstance().log(message)
                        }
                    }
            }

            is LoadFailed -> {
                val error = result.error
                // The breadcrumb carries the exception's simple class name. An
                // IllegalStateException, for example, gives
                // "chatdb.sqlcipher_load:IllegalStateException", and the full error is then
                // reported.
                CrashReporter.breadcrumb("chatdb.sqlcipher_load:" + error.javaClass.simpleName)
                CrashReporter.report(error)
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
