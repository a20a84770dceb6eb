/*
 * Shows one recharge-agency ledger entry in a bottom sheet. onCreate decodes the entry from a JSON
 * string argument into item. onViewCreated then fills the header, the signed amount, the from/to
 * party cards and the detail rows from item. The party pair is chosen from the ledger kind, and
 * bindPartyRow draws each side, choosing the avatar look through applyAvatarStyle. addDetailRow
 * skips blank values and shares a counter, so dividers sit only between rows that are shown.
 * binding is set only between onCreateView and onDestroyView.
 */
package app.recharge.agency

import com.solvifen.app.R
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cardbinding.DetailPartyCardBinding
import app.locale.LocaleUtil
import app.logtable.DateFormatting
import app.session2.UserSession2
import app.ui.binding.WithdrawDetailRowBinding
import com.solvifen.app.databinding.RechargeAgencySheetLedgerDetailBinding
import app.ui.sheet.AppBottomSheetFragment
import app.ui.util.LeadVisual
import app.util4.ImageLoader
import app.agency.DateFormats
import com.solvifen.app.core.network.model.RechargeAgencyLedgerItemDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.absoluteValue

/**
 * Callers must put the serialized ledger item under the arg_ledger_json argument before the sheet
 * is created, or onCreate throws.
 */
class RechargeAgencyTransactionDetailBottomSheet : AppBottomSheetFragment() {
    /**
     * Non-null only while the view exists; it is cleared in onDestroyView so the sheet does not
     * keep the destroyed view hierarchy.
     */
    private var binding: RechargeAgencySheetLedgerDetailBinding? = null
    /**
     * Set once in onCreate, and every later method reads it, so none of them may run before
     * onCreate.
     */
    private lateinit var item: RechargeAgencyLedgerItemDto

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument fails at once here rather than leaving item uninitialized for
        // onViewCreated.
        val argJson = arguments?.getString("arg_ledger_json")
            ?: throw IllegalStateException("RechargeAgencyTransactionDetailBottomSheet requires a row argument")
        // addLast lets Moshi's built-in adapters take precedence over the reflective Kotlin
        // adapter.
        val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
        val adapter = moshi.adapter(RechargeAgencyLedgerItemDto::class.java)
        // fromJson returns null for a JSON null literal, which is handled below; malformed JSON
        // makes Moshi throw instead.
        item = adapter.fromJson(argJson)
            ?: throw IllegalStateException("Failed to decode RechargeAgencyLedgerItemDto from ARG_LEDGER_JSON")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val v = inflater.inflate(R.layout.recharge_agency_sheet_ledger_detail, container, false)
        binding = RechargeAgencySheetLedgerDetailBinding.bind(v)
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onCreateView set binding just before this callback, so the non-null assertion holds
        // here.
        val b = binding!!
        b.closeBtn.setOnClickListener { dismiss() }

        val ctx = requireContext()
        // One style drives the title, the uppercased type label and the icon colours, so these
        // three always match.
        val style = LeadVisual.buildLedgerStyle(ctx, item)

        b.titleText.text = style.title
        b.typeText.setTextColor(style.foreground)
        b.typeText.text = style.title.uppercase(LocaleUtil.getAppLocale(ctx))
        b.iconContainer.backgroundTintList = ColorStateList.valueOf(style.background)
        b.typeIcon.setImageResource(style.iconRes)
        b.typeIcon.imageTintList = ColorStateList.valueOf(style.foreground)

        // Any direction other than credit, compared case-insensitively, is shown as a debit with a
        // minus sign and the error colour.
        val isCredit = item.direction.equals("credit", ignoreCase = true)
        val isFud = item.currency.equals("FUD", ignoreCase = true)
        val sign = if (isCredit) "+" else "-"
        b.amountText.text = if (isFud) {
            sign + DateFormats.formatAmount(item.amount.absoluteValue) + " FUD"
        } else {
            // Non-FUD amounts use grouped digits in a fixed US locale, so a credit of 12345 shows
            // as +12,345 in any app language. The sign comes from direction, not from the amount's
            // own sign.
            sign + "%,d".format(Locale.US, item.amount.absoluteValue)
        }
        b.amountText.setTextColor(ctx.getColor(if (isCredit) R.color.success else R.color.error))
        // Only non-FUD amounts get the trailing small icon; FUD amounts carry the text suffix
        // instead.
        b.amountText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (isFud) 0 else R.drawable.ic_kim_small, 0)

        val fromLabel = ctx.getString(R.string.fud_txn_party_s6)
        val toLabel = ctx.getString(R.string.fud_txn_party_s7)
        // The when has no else branch, so a new ledger kind will not compile until it gets a party
        // pair here.
        val pair: PartyPair = when (LeadVisual.mapLedgerKind(item)) {
            LedgerKind.UserTransferIn -> {
                val sId = item.meta?.source_user_id
                PartyPair(UserSummary(null, sId), Self)
            }
            LedgerKind.UserTransferOut -> {
                val tId = item.meta?.target_user_id
                PartyPair(Self, UserSummary(null, tId))
            }
            LedgerKind.AgencyTransferIn -> {
                val sCode = item.meta?.source_agency_code
                PartyPair(Agency(sCode), Self)
            }
            LedgerKind.AgencyTransferOut -> {
                val tCode = item.meta?.target_agency_code
                PartyPair(Self, Agency(tCode))
            }
            LedgerKind.DiamondSale -> {
                // The counterpart id falls back from the item's user_id to meta.user_id and then
                // to meta.target_user_id; if all three are null, the card has no id.
                val otherId = item.user_id ?: item.meta?.user_id ?: item.meta?.target_user_id
                PartyPair(Self, UserSummary(item.user_nick_name, otherId))
            }
            // Credits from system sources show the wallet as sender and the current user as
            // receiver; the debit group below reverses this.
            LedgerKind.AdminCredit,
            LedgerKind.StockGrant,
            LedgerKind.StockPurchase,
            LedgerKind.DisputeReinstated,
            LedgerKind.WalletUnfreeze,
            LedgerKind.OtherCredit -> PartyPair(Wallet, Self)
            LedgerKind.AdminDebit,
            LedgerKind.StockRevoke,
            LedgerKind.Chargeback,
            LedgerKind.WalletFreeze,
            LedgerKind.OtherDebit -> PartyPair(Self, Wallet)
            // Converting FUD to diamonds goes from the user to the conversion.
            LedgerKind.FudToDiamond -> PartyPair(Self, Conversion)
        }
        bindPartyRow(b.fromBox, fromLabel, pair.from)
        bindPartyRow(b.toBox, toLabel, pair.to)

        // Removes any children the layout already holds, so only the rows added below are shown.
        b.detailContainer.removeAllViews()
        val inf = LayoutInflater.from(ctx)
        // One counter is shared across all three calls, so addDetailRow knows whether an earlier
        // row was shown and needs a divider above the next one.
        val visibleCount = Ref.IntRef()
        addDetailRow(inf, b.detailContainer, visibleCount, ctx, ctx.getString(R.string.label_transaction_id), item.reference_id, mono = true)
        addDetailRow(
            inf,
            b.detailContainer,
            visibleCount,
            ctx,
            ctx.getString(R.string.detail_time),
            DateFormatting.formatTimestamp(ctx, item.created_at),
            mono = false,
        )
        // The first non-null source wins even if it trims to empty. A note of only spaces hides
        // the row instead of falling back to reason_text, because addDetailRow skips blank values.
        val note = item.note?.trim() ?: item.meta?.reason_text?.trim() ?: item.meta?.action?.trim() ?: ""
        addDetailRow(inf, b.detailContainer, visibleCount, ctx, ctx.getString(R.string.label_note), note, mono = false)
    }

    private fun bindPartyRow(
        box: DetailPartyCardBinding,
        role: String,
        party: PartyRow,
    ) {
        val ctx = requireContext()
        box.partyLabel.text = role
        // Resets the badge before any branch runs; only the UserSummary branch sets a real id.
        box.idBadgeView.setId(null, null)
        when (party) {
            is UserSummary -> {
                val fallback = ctx.getString(2131888948)
                val name = party.displayName
                // A null or blank display name shows the fallback string; otherwise the trimmed
                // name is shown.
                box.partyName.text = if (name?.trim().isNullOrEmpty()) fallback else name!!.trim()
                // The plain id line is only shown when the badge has nothing to display.
                box.partyHandle.visibility =
                    if (box.idBadgeView.setId(party.userId?.toString(), null)) View.GONE else View.VISIBLE
                box.partyHandle.text = ctx.getString(R.string.label_em_dash)
                box.partyHandleNullType.visibility = View.GONE
                applyAvatarStyle(box, isSelected = false, isHighlighted = false, avatarUrl = null)
            }
            Self -> {
                val me = ctx.getString(R.string.fud_txn_party_me)
                val name = UserSession2.getNickName(ctx)?.trim()
                // The nickname comes from the session; if it is missing or blank after trimming,
                // the "me" string is used as the name as well.
                box.partyName.text = if (name.isNullOrEmpty()) me else name
                box.partyHandle.text = me
                box.partyHandleNullType.visibility = View.VISIBLE
                box.partyHandleNullType.text = ctx.getString(R.string.hint_fud_wallet)
                applyAvatarStyle(
                    box,
                    isSelected = false,
                    isHighlighted = true,
                    avatarUrl = UserSession2.getHeadImage(ctx),
                )
            }
            is Agency -> {
                box.partyName.text = ctx.getString(R.string.fud_txn_party_agency)
                // A blank code becomes null, so the handle shows an em dash instead of a bare @;
                // for example, " A12 " shows as @A12.
                val codeText = party.code?.trim()?.takeIf { it.isNotEmpty() }
                box.partyHandle.visibility = View.VISIBLE
                box.partyHandle.text = codeText?.let { "@$it" } ?: ctx.getString(R.string.label_em_dash)
                box.partyHandleNullType.visibility = View.GONE
                applyAvatarStyle(box, isSelected = false, isHighlighted = true, avatarUrl = null)
            }
            Wallet -> {
                box.partyName.text = ctx.getString(R.string.fud_txn_party_wallet)
                box.partyHandle.text = ""
                box.partyHandle.visibility = View.GONE
                box.partyHandleNullType.visibility = View.GONE
                applyAvatarStyle(box, isSelected = true, isHighlighted = false, avatarUrl = null)
            }
            Conversion -> {
                box.partyName.text = ctx.getString(R.string.label_em_dash)
                box.partyHandle.visibility = View.GONE
                box.partyHandleNullType.visibility = View.GONE
                applyAvatarStyle(box, isSelected = false, isHighlighted = false, avatarUrl = null)
            }
        }
    }

    companion object {
        /**
         * isSelected takes priority over isHighlighted when choosing the icon, tint and card
         * colour. Unless the card is selected, a non-blank avatarUrl then swaps in a remote photo.
         * Only the Self card passes a URL, so only that card can show a photo.
         */
        private fun applyAvatarStyle(box: DetailPartyCardBinding, isSelected: Boolean, isHighlighted: Boolean, avatarUrl: String?) {
            val (iconRes, tintColor, cardColor) = when {
                isSelected -> Triple(2131232144, ColorStateList.valueOf(-9623335), ColorStateList.valueOf(-1185282))
                isHighlighted -> {
                    val card = ColorStateList.valueOf(-1185282)
                    Triple(2131232140, ColorStateList.valueOf(-9623335), card)
                }
                else -> Triple(2131232145, ColorStateList.valueOf(-9735552), ColorStateList.valueOf(-789258))
            }

            box.avatarContainer.backgroundTintList = cardColor
            box.partyAvatar.imageTintList = tintColor
            box.partyAvatar.setImageResource(iconRes)
            // Padding is in raw pixels, not dp, so the icon inset varies with screen density.
            box.partyAvatar.setPadding(30, 30, 30, 30)

            // A photo drops the tint and padding so it is not recoloured and fills the avatar;
            // iconRes is passed to the loader along with the URL.
            if (!isSelected && !avatarUrl.isNullOrBlank()) {
                box.partyAvatar.imageTintList = null
                box.partyAvatar.setPadding(0, 0, 0, 0)
                ImageLoader.loadImage(box.partyAvatar, avatarUrl, iconRes)
            }
        }

        /**
         * Appends one label/value row, with a divider before it when visibleCount shows an earlier
         * row was added. A blank value adds nothing and leaves the counter unchanged.
         */
        private fun addDetailRow(
            inflater: LayoutInflater,
            container: LinearLayout,
            visibleCount: Ref.IntRef,
            ctx: Context,
            label: String,
            value: String,
            mono: Boolean,
        ) {
            if (value.isBlank()) return
            if (visibleCount.element > 0) {
                val divider = View(ctx)
                // One dp in pixels, truncated and kept at least 1: a density of 2.75 gives 2 px,
                // and 0.75 gives 0, which is raised to 1.
                val hPx = (1 * ctx.resources.displayMetrics.density).toInt().coerceAtLeast(1)
                divider.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hPx)
                divider.setBackgroundColor(-789258)
                container.addView(divider)
            }
            // The row is inflated without attaching, so it is added explicitly below, after any
            // divider.
            val inner = WithdrawDetailRowBinding.inflate(inflater, container, false)
            inner.tvLabel.text = label
            inner.tvValue.text = value
            if (mono) {
                inner.tvValue.typeface = Typeface.MONOSPACE
            }
            container.addView(inner.root)
            // Counts only the rows actually added, so a skipped blank row never produces a
            // divider.
            visibleCount.element++
        }
    }
}
