/*
 * Shows the details of one wallet ledger entry in a bottom sheet. onCreate decodes the entry and
 * an optional counterparty from JSON arguments. onViewCreated then fills the header, the party
 * cards and the detail rows, in that order. The card layout and the status row depend on the
 * LedgerType derived from the entry. counterparty and statusOverride are public mutable state that
 * bindPartySections and bindDetailRows read, and both methods can be run again to redraw. Every
 * binding!! access assumes the view exists, between onCreateView and onDestroyView.
 */
package com.solvifen.app.feature.wallet.financial

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.R
import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import com.solvifen.app.databinding.DetailStatusRowBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import cardbinding.DetailPartyCardBinding
import app.wallet2.PhaseTimer
import display.formatUserId
import app.image.ImageLoader
import ledger.getCounterpartyAgencyCode
import ledger.getCounterpartyUserId
import app.helpers.AppHelpers
import ledger.toKindStyle
import ledger.toLedgerType
import app.locale.LocaleUtil
import app.ui.binding.WithdrawDetailRowBinding
import app.session2.UserSession
import com.solvifen.app.databinding.BottomSheetFudTransactionDetailBinding
import app.withdraw.Agency
import app.withdraw.FudWalletCounterparty
import withdraw.LedgerType
import app.withdraw.TransactionDetailLoader
import app.withdraw.WithdrawalStatusLoader
import app.withdraw.User
import withdraw.WithdrawPayoutKind
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Expects ARG_ITEM_JSON in its arguments, and onCreate throws without it. ARG_COUNTERPARTY_JSON is
 * optional, and when it is missing the cards fall back to counterparty fields read from the ledger
 * entry itself.
 */
class FUDTransactionDetailBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Layout helpers shared by the detail rows. Callers share a Ref.IntRef counter so that
     * separators only appear between rows.
     */
    companion object {
        private const val ARG_ITEM_JSON = "arg_item_json"
        private const val ARG_COUNTERPARTY_JSON = "arg_counterparty_json"

        /**
         * This is 12dp in pixels, computed once from the system display density. At density 2.75
         * it is 33px. bind uses it to inset the default icon inside the avatar circle.
         */
        val avatarPadding = (12f * Resources.getSystem().displayMetrics.density).toInt()

        // Adds a thin separator before every row except the first one.
        fun addDivider(counter: Ref.IntRef, context: Context, list: LinearLayout) {
            // The counter holds how many rows are already in the list. addDivider never increments
            // it, so the caller must do so after adding its row, or every later row will skip its
            // separator.
            if (counter.element > 0) {
                val divider = View(context)
                // This is one dp rounded down, with a floor of one pixel so the line never
                // vanishes. At density 0.75 the computed 0 becomes 1.
                val height = (1f * divider.resources.displayMetrics.density).toInt().coerceAtLeast(1)
                divider.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height
                )
                divider.setBackgroundColor(0xFFF3F4F6.toInt())
                list.addView(divider)
            }
        }

        /**
         * Adds a separator if needed, then a label/value row, then counts the row. The next call
         * therefore gets a separator above it.
         */
        fun addInfoRow(
            inflater: LayoutInflater,
            list: LinearLayout,
            counter: Ref.IntRef,
            context: Context,
            label: String,
            value: String,
            monospace: Boolean
        ) {
            addDivider(counter, context, list)
            val rowBinding = WithdrawDetailRowBinding.inflate(inflater, list, false).apply {
                this.tvLabel.text = label
                this.tvValue.text = value
                // Monospace is requested only for the transaction hash row, so long identifiers
                // line up.
                if (monospace) this.tvValue.typeface = Typeface.MONOSPACE
            }
            list.addView(rowBinding.root)
            counter.element++
        }
    }

    /**
     * Set only in onCreate. Any access before that, such as a call to bindDetailRows on a fragment
     * that has not been created, throws UninitializedPropertyAccessException.
     */
    lateinit var item: FinancialWalletLedgerItemDto
    /**
     * Null when the argument is absent, blank or fails to parse. While it is null, the cards use
     * the entry's own counterparty user id and agency code, and onViewCreated may start
     * TransactionDetailLoader.
     */
    var counterparty: FudWalletCounterparty? = null
    /**
     * When non-null, bindDetailRows shows this status instead of the one it infers from the
     * reference type.
     */
    var statusOverride: String? = null

    /**
     * The JSON shape of a party. Only kind is required, and each other field defaults to null when
     * it is missing.
     */
    @JsonClass(generateAdapter = true)
    data class PartyDto(
        val kind: String,
        val userId: Int? = null,
        val userSpecialId: String? = null,
        val agencyId: Int? = null,
        val agencyCode: String? = null,
        val displayName: String? = null,
        val avatarUrl: String? = null
    )

    /**
     * Decodes the arguments before any view exists, so item is ready for onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * With addLast, the reflective Kotlin factory is only consulted after Moshi's built-in
         * adapters.
         */
        val moshi = Moshi.Builder()
            .addLast(KotlinJsonAdapterFactory())
            .build()

        val itemAdapter = moshi.adapter(FinancialWalletLedgerItemDto::class.java)
        /**
         * Both a missing string and a null decode result throw, so the sheet cannot open without a
         * ledger entry.
         */
        item = itemAdapter.fromJson(requireArguments().getString(ARG_ITEM_JSON)
            ?: throw IllegalStateException("Missing ARG_ITEM_JSON")
        ) ?: throw IllegalStateException("Failed to decode FinancialWalletLedgerItemDto from ARG_ITEM_JSON")

        val counterpartyJson = arguments?.getString(ARG_COUNTERPARTY_JSON)
        /**
         * Null and blank strings are both skipped, which leaves counterparty null.
         */
        if (counterpartyJson != null && !counterpartyJson.isBlank()) {
            // Any exception from parsing is turned into null, so a malformed counterparty only
            // degrades the cards and does not crash the sheet.
            counterparty = runCatching {
                PartyJsonParser.parse(moshi, counterpartyJson)
            }.getOrNull()
        }
    }

    /**
     * Nullable because the view can be destroyed while the fragment lives on.
     */
    var binding: BottomSheetFudTransactionDetailBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetFudTransactionDetailBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the destroyed view hierarchy is not held by the fragment.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Logs the entry id, the derived ledger type and the raw reference type each time the
        // sheet's view is created.
        PhaseTimer.log(
            "fud.detail.open",
            "id=${item.id};kind=${item.toLedgerType().name};ref_type=${item.referenceType}"
        )
        binding!!.closeButton.setOnClickListener { dismiss() }

        val context = requireContext()
        val ledgerType = item.toLedgerType()
        val style = ledgerType.toKindStyle()
        // The direction alone decides the sign and the colour of the amount. The sign of
        // amountCents is ignored.
        val credit = AppHelpers.isIncoming(item.direction)

        binding!!.titleText.text = context.getString(style.labelKey)

        // The chip reuses the title's label, uppercased with the app's locale rather than the
        // device default.
        binding!!.statusChip.text = context.getString(style.labelKey)
            .uppercase(LocaleUtil.getAppLocale(context))
        binding!!.statusChip.setTextColor(style.foregroundColor)
        binding!!.statusChip.backgroundTintList = ColorStateList.valueOf(style.backgroundColor)

        val sign = if (credit) "+" else "-"
        // For example, amountCents -12345 becomes 123.45. A credit then shows as "+" and "123.45",
        // formatted with Locale.US so the decimal separator is always a dot.
        val amount = kotlin.math.abs(item.amountCents).toDouble() / 100.0
        binding!!.amountText.text = context.getString(
            R.string.wd_detail_amount_u,
            sign,
            String.format(Locale.US, "%.2f", amount)
        )
        // Green for credits, red for debits.
        binding!!.amountText.setTextColor(
            if (credit) 0xFF16A34A.toInt() else 0xFFDC2626.toInt()
        )

        // The cards and rows are drawn from whatever is known now, and the loaders started below
        // run afterwards.
        bindPartySections()
        bindDetailRows()

        // TransactionDetailLoader is only constructed for these four types, and only when no
        // counterparty came in through the arguments. It receives the application context and this
        // fragment.
        if (counterparty == null) {
            when (ledgerType) {
                LedgerType.GIFT_SENT,
                LedgerType.GIFT_RECEIVED,
                LedgerType.AGENCY_FRANCHISE,
                LedgerType.COMMISSION_ADDED -> {
                    val appCtx = requireContext().applicationContext
                    lifecycleScope.launch {
                        TransactionDetailLoader(appCtx, this@FUDTransactionDetailBottomSheetDialogFragment)
                    }
                }
                else -> {}
            }
        }

        // A withdrawal with a withdrawalId in metaJson gets a WithdrawalStatusLoader. Without an
        // id, the status stays the one inferred in bindDetailRows.
        if (ledgerType == LedgerType.WITHDRAWAL) {
            val withdrawalId = item.metaJson?.withdrawalId
            if (withdrawalId != null) {
                // The application context is handed to the coroutine instead of the fragment's
                // context. The coroutine runs in lifecycleScope, which is cancelled when the
                // fragment is destroyed.
                val appCtx = requireContext().applicationContext
                lifecycleScope.launch {
                    WithdrawalStatusLoader(this@FUDTransactionDetailBottomSheetDialogFragment, appCtx, withdrawalId)
                        .load()
                }
            }
        }
    }

    /**
     * Picks which party goes on which card from the ledger type. The signed-in user is always one
     * of the parties, and the other is the counterparty or a system party. It can be called again
     * after counterparty changes.
     */
    fun bindPartySections() {
        val context = requireContext()
        val ledgerType = item.toLedgerType()
        val firstTitle = context.getString(R.string.wd_detail_first_party)
        val secondTitle = context.getString(R.string.wd_detail_second_party)
        val singleTitle = context.getString(R.string.wd_detail_single_party)

        val headerLabel = context.getString(R.string.wd_detail_party_id)
        val headerHandle = context.getString(R.string.wd_detail_party_id_hint)
        val withdrawHandle = context.getString(R.string.wd_detail_withdraw_destination)

        // Falls back to the localized "you" text when the nickname is missing or only whitespace.
        val myName = UserSession.getNickName(context)
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?: context.getString(R.string.wd_detail_you)
        val myAvatarUrl = UserSession.getHeadImage(context)
        val showId = UserSession.instance.getProfilePrefs(context).getString("show_id", null)
        val myIdText = formatUserId(UserSession.getUserId(context), null, showId)
        // The same "you" string also serves as the handle line of every self card.
        val someOne = context.getString(R.string.wd_detail_you)

        val cp = counterparty
        val cpName = cp?.displayName?.trim()?.takeIf { it.isNotEmpty() }
            ?: context.getString(R.string.wd_detail_counterparty_none)
        // For an Agency origin the handle is "@" plus its code, for example "@X1", or a fallback
        // string when the code is blank. A User origin gets an empty handle. Without any
        // counterparty, the agency code stored on the entry is used, or else the "none" string.
        val cpHandle = cp?.let { wp ->
            when (val o = wp.origin) {
                is Agency -> o.code?.takeIf { it.isNotBlank() }?.let { "@$it" }
                    ?: context.getString(R.string.wd_detail_agency_code_fallback)
                is User -> ""
            }
        } ?: run {
            val c = item.getCounterpartyAgencyCode()
            c?.takeIf { it.isNotBlank() }?.let { "@$it" }
                ?: context.getString(R.string.wd_detail_counterparty_none)
        }

        // With a counterparty, only a User origin produces an id, and an empty formatted id
        // becomes null. An Agency origin gives null, so its card shows the handle instead of an id
        // badge. Without a counterparty, the entry's raw counterparty user id is used.
        val cpIdText = if (cp != null) {
            (cp.origin as? User)?.let { o ->
                formatUserId(o.id, o.specialId, null).takeIf { it.isNotEmpty() }
            }
        } else {
            val n = item.getCounterpartyUserId()
            n?.toString()
        }

        val cpAvatarUrl = cp?.avatarUrl
        // Commission and franchise entries get the agency icon even when no counterparty was
        // supplied.
        val isAgencyKind = cp?.origin is Agency
            || ledgerType == LedgerType.COMMISSION_ADDED
            || ledgerType == LedgerType.AGENCY_FRANCHISE

        // Each branch fills the first card and, except for the last one, the second. Every
        // two-card branch sets the second card and the section container back to VISIBLE, undoing
        // a previous single-card run.
        when (ledgerType) {
            // Outgoing gift or commission: the counterparty is shown first and the user second.
            LedgerType.GIFT_SENT,
            LedgerType.COMMISSION_ADDED -> {
                val first = binding!!.includePartyFirst
                bind(first,
                    label = firstTitle,
                    name = cpName,
                    handle = cpHandle,
                    userIdText = cpIdText,
                    avatarUrl = cpAvatarUrl,
                    isSystem = false,
                    isAgency = isAgencyKind,
                    isSelf = false)
                val second = binding!!.includePartySecond
                bind(second,
                    label = secondTitle,
                    name = myName,
                    handle = someOne,
                    userIdText = myIdText,
                    avatarUrl = myAvatarUrl,
                    isSystem = false,
                    isAgency = false,
                    isSelf = true)
                binding!!.includePartySecond.root.visibility = View.VISIBLE
                binding!!.cardPartySections.visibility = View.VISIBLE
            }
            // Incoming gift or franchise: the user is shown first and the counterparty second.
            LedgerType.GIFT_RECEIVED,
            LedgerType.AGENCY_FRANCHISE -> {
                val first = binding!!.includePartyFirst
                bind(first,
                    label = firstTitle,
                    name = myName,
                    handle = someOne,
                    userIdText = myIdText,
                    avatarUrl = myAvatarUrl,
                    isSystem = false,
                    isAgency = false,
                    isSelf = true)
                val second = binding!!.includePartySecond
                bind(second,
                    label = secondTitle,
                    name = cpName,
                    handle = cpHandle,
                    userIdText = cpIdText,
                    avatarUrl = cpAvatarUrl,
                    isSystem = false,
                    isAgency = isAgencyKind,
                    isSelf = false)
                binding!!.includePartySecond.root.visibility = View.VISIBLE
                binding!!.cardPartySections.visibility = View.VISIBLE
            }
            // The user is first. The second card is a system party carrying the
            // withdraw-destination handle, with no id and no avatar.
            LedgerType.WITHDRAWAL -> {
                val first = binding!!.includePartyFirst
                bind(first,
                    label = firstTitle,
                    name = myName,
                    handle = someOne,
                    userIdText = myIdText,
                    avatarUrl = myAvatarUrl,
                    isSystem = false,
                    isAgency = false,
                    isSelf = true)
                val second = binding!!.includePartySecond
                bind(second,
                    label = secondTitle,
                    name = headerLabel,
                    handle = withdrawHandle,
                    userIdText = null,
                    avatarUrl = null,
                    isSystem = true,
                    isAgency = false,
                    isSelf = false)
                binding!!.includePartySecond.root.visibility = View.VISIBLE
                binding!!.cardPartySections.visibility = View.VISIBLE
            }
            // The system party is first and the user second, the reverse of ADMIN_CREDIT.
            LedgerType.COIN_PURCHASE -> {
                val first = binding!!.includePartyFirst
                bind(first,
                    label = firstTitle,
                    name = headerLabel,
                    handle = headerHandle,
                    userIdText = null,
                    avatarUrl = null,
                    isSystem = true,
                    isAgency = false,
                    isSelf = false)
                val second = binding!!.includePartySecond
                bind(second,
                    label = secondTitle,
                    name = myName,
                    handle = someOne,
                    userIdText = myIdText,
                    avatarUrl = myAvatarUrl,
                    isSystem = false,
                    isAgency = false,
                    isSelf = true)
                binding!!.includePartySecond.root.visibility = View.VISIBLE
                binding!!.cardPartySections.visibility = View.VISIBLE
            }
            // The user is first and the system party second, reusing the party-id label and hint.
            LedgerType.ADMIN_CREDIT -> {
                val first = binding!!.includePartyFirst
                bind(first,
                    label = firstTitle,
                    name = myName,
                    handle = someOne,
                    userIdText = myIdText,
                    avatarUrl = myAvatarUrl,
                    isSystem = false,
                    isAgency = false,
                    isSelf = true)
                val second = binding!!.includePartySecond
                bind(second,
                    label = secondTitle,
                    name = headerLabel,
                    handle = headerHandle,
                    userIdText = null,
                    avatarUrl = null,
                    isSystem = true,
                    isAgency = false,
                    isSelf = false)
                binding!!.includePartySecond.root.visibility = View.VISIBLE
                binding!!.cardPartySections.visibility = View.VISIBLE
            }
            // Only one card, showing the user under the single-party title. The second card and
            // the section container are hidden.
            LedgerType.ADMIN_DEBIT,
            LedgerType.BALANCE_ADJUSTMENT -> {
                val single = binding!!.includePartyFirst
                bind(single,
                    label = singleTitle,
                    name = myName,
                    handle = someOne,
                    userIdText = myIdText,
                    avatarUrl = myAvatarUrl,
                    isSystem = false,
                    isAgency = false,
                    isSelf = true)
                binding!!.includePartySecond.root.visibility = View.GONE
                binding!!.cardPartySections.visibility = View.GONE
            }
        }
    }

    /**
     * Fills one party card. isSystem takes precedence over isAgency when choosing the icon and
     * palette, and a system card never loads a remote avatar.
     */
    fun bind(
        v: DetailPartyCardBinding,
        label: String,
        name: String,
        handle: String,
        userIdText: String?,
        avatarUrl: String?,
        isSystem: Boolean,
        isAgency: Boolean,
        isSelf: Boolean
    ) {
        v.partyLabel.text = label
        v.partyName.text = name
        v.partyHandle.text = handle
        // The handle is hidden whenever the badge shows an id instead.
        v.partyHandle.visibility = if (v.idBadgeView.setId(userIdText, null)) View.GONE else View.VISIBLE
        // The "you" tag shows only on the signed-in user's card, and its text is set on every
        // call.
        v.partyHandleNullType.visibility = if (isSelf) View.VISIBLE else View.GONE
        v.partyHandleNullType.text = requireContext().getString(R.string.wd_detail_you)

        // System and agency cards keep this purple palette, while ordinary users are switched to
        // grey below.
        var avatarBgColor = 0xFFEDE9FE.toInt()
        var tintColor = 0xFF6D28D9.toInt()
        val defaultIconRes: Int
        if (isSystem) {
            defaultIconRes = R.drawable.ic_wallet_party_system
        } else if (isAgency) {
            defaultIconRes = R.drawable.ic_wallet_party_agency
        } else {
            avatarBgColor = 0xFFF3F4F6.toInt()
            tintColor = 0xFF6B7280.toInt()
            defaultIconRes = R.drawable.ic_wallet_party_user
        }
        v.avatarContainer.backgroundTintList = ColorStateList.valueOf(avatarBgColor)
        v.partyAvatar.imageTintList = ColorStateList.valueOf(tintColor)
        v.partyAvatar.setImageResource(defaultIconRes)
        // Each call first resets the card to the tinted, padded default icon, so a card reused for
        // a party without an avatar does not keep the previous photo styling.
        val padding = avatarPadding
        v.partyAvatar.setPadding(padding, padding, padding, padding)

        // A remote avatar removes the tint and the padding so the image fills the circle. The
        // default icon is passed along to ImageLoader.load.
        if (!isSystem && !avatarUrl.isNullOrBlank()) {
            v.partyAvatar.imageTintList = null
            v.partyAvatar.setPadding(0, 0, 0, 0)
            ImageLoader.load(v.partyAvatar, avatarUrl, defaultIconRes)
        }
    }

    /**
     * Rebuilds the list from scratch, removing old rows and starting a fresh counter, so a second
     * call after statusOverride is set does not duplicate rows. The row order is: status for
     * withdrawals, hash, date, admin, note.
     */
    fun bindDetailRows() {
        val context = requireContext()
        val list = binding!!.containerDetailRows
        list.removeAllViews()
        val locale = LocaleUtil.getAppLocale(context)
        val inflater = LayoutInflater.from(context)
        val ledgerType = item.toLedgerType()
        val counter = Ref.IntRef()

        if (ledgerType == LedgerType.WITHDRAWAL) {
            val status = statusOverride ?: run {
                // Without a loaded status, the withdrawal phase is read from the reference type prefix.
                val refType = item.referenceType.trim().uppercase(Locale.ROOT)
                // The WD_PAYOUT prefix is checked first. A reference type with neither the refund
                // nor the release prefix counts as a reserve, and one starting with WD_REFUND or
                // WD_RELEASE counts as a refund. For example, " wd_release_9 " becomes
                // "WD_RELEASE_9", then REFUND, then "rejected".
                val payoutKind = when {
                    refType.startsWith("WD_PAYOUT") -> WithdrawPayoutKind.PAYOUT
                    !refType.startsWith("WD_REFUND") && !refType.startsWith("WD_RELEASE") -> WithdrawPayoutKind.RESERVE
                    else -> WithdrawPayoutKind.REFUND
                }
                when (payoutKind) {
                    WithdrawPayoutKind.RESERVE -> "pending"
                    WithdrawPayoutKind.PAYOUT -> "completed"
                    WithdrawPayoutKind.REFUND -> "rejected"
                }
            }
            // Matching ignores case and surrounding spaces, and accepts both spellings of
            // cancelled. Any unknown status gets the default label in indigo. Each Triple holds
            // the label, the text colour and the pill colour.
            val statusParams = when (status.trim().lowercase(Locale.US)) {
                "completed" -> Triple(context.getString(R.string.wd_detail_status_completed).uppercase(locale), 0xFF16A34A.toInt(), 0xFFDCFCE7.toInt())
                "pending" -> Triple(context.getString(R.string.wd_detail_status_pending).uppercase(locale), 0xFFC2410C.toInt(), 0xFFFFEDD5.toInt())
                "rejected" -> Triple(context.getString(R.string.wd_detail_status_rejected).uppercase(locale), 0xFFDC2626.toInt(), 0xFFFEE2E2.toInt())
                "cancelled", "canceled" -> Triple(context.getString(R.string.wd_detail_status_canceled).uppercase(locale), 0xFF374151.toInt(), 0xFFF3F4F6.toInt())
                "approved" -> Triple(context.getString(R.string.wd_detail_status_approved).uppercase(locale), 0xFF1D4ED8.toInt(), 0xFFDBEAFE.toInt())
                else -> Triple(context.getString(R.string.wd_detail_status_default).uppercase(locale), 0xFF4338CA.toInt(), 0xFFEDE9FE.toInt())
            }
            val statusRes = context.getString(R.string.wd_detail_status)
            // The status row is always first, so no separator is drawn above it. The counter is
            // still advanced so the hash row gets one.
            addDivider(counter, context, list)
            val rowBinding = DetailStatusRowBinding.inflate(inflater, list, false).apply {
                label.text = statusRes
                statusPill.text = statusParams.first
                statusPill.setTextColor(statusParams.second)
                statusPill.backgroundTintList = ColorStateList.valueOf(statusParams.third)
            }
            list.addView(rowBinding.root)
            counter.element++
        }

        // A non-blank reference from metaJson wins over referenceId. When both are blank or null,
        // the hash row is left out.
        val hash = item.metaJson?.reference?.takeIf { it.isNotBlank() } ?: item.referenceId
        if (!hash.isNullOrBlank()) {
            addInfoRow(inflater, list, counter, context,
                context.getString(R.string.wd_detail_transaction_hash),
                hash, monospace = true)
        }

        val rawCreated = item.createdAt
        // Values below 10^12 are treated as seconds rather than milliseconds.
        val createdMillis = when {
            // This turns seconds into milliseconds, so 86_400 becomes 86_400_000. Negative values
            // also fall below the threshold and are multiplied.
            rawCreated < 1_000_000_000_000L -> rawCreated * 1000L
            else -> rawCreated
        }
        // The month names are always English whatever the app locale, with a medium date and a
        // short time in the device's default time zone.
        val formatDate = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.ENGLISH)
        addInfoRow(inflater, list, counter, context,
            context.getString(R.string.wd_detail_date),
            formatDate.format(Date(createdMillis)), monospace = false)

        val adminUser = item.createdByAdminId
        // Withdrawals never show the admin row, even when createdByAdminId is present.
        if (adminUser != null && ledgerType != LedgerType.WITHDRAWAL) {
            addInfoRow(inflater, list, counter, context,
                context.getString(R.string.wd_detail_admin),
                context.getString(R.string.wd_detail_admin_id, adminUser),
                monospace = false)
        }

        // The note is trimmed first, so a whitespace-only note produces no row.
        val adminNote = item.note?.trim()
        if (!adminNote.isNullOrEmpty()) {
            addInfoRow(inflater, list, counter, context,
                context.getString(R.string.wd_detail_note),
                adminNote, monospace = false)
        }
    }

    /**
     * When the dialog is shown, it clears the background of the Material sheet container so only
     * the inflated layout's own background is visible. The safe call skips this if the container
     * is not found.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme).apply {
            setOnShowListener {
                (findViewById<View>(com.google.android.material.R.id.design_bottom_sheet))
                    ?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            }
        }
}
