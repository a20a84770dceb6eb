package hostcards

import android.content.Context
import android.view.View
import app.badge.ProfileModel
import app.ui.window.AgencyRowBinder
import com.solvifen.app.R
import com.solvifen.app.core.network.model.MiroLixProgressDto
import com.solvifen.app.core.network.model.MiroLixStatusDto
import hostbinding.AgencyCardBinding
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * MiroLixActivity's card of the joined agency: its header, owner and this period's progress, with
 * the earnings, archive, transfer and rank entries; a tap on the header opens the agency sheet and
 * one on the owner row the owner's profile.
 */
class JoinedAgencyBinder(
    val binding: AgencyCardBinding,
    onEarnings: () -> Any?,
    onArchive: () -> Any?,
    onTransfer: () -> Any?,
    onRank: () -> Any?,
    onAgency: () -> Any?,
    onOwner: () -> Any?,
) {
    val context: Context = binding.root.context

    init {
        binding.btnEarnings.setOnClickListener { onEarnings() }
        binding.btnArchive.setOnClickListener { onArchive() }
        binding.btnTransfer.setOnClickListener { onTransfer() }
        binding.btnRank.setOnClickListener { onRank() }
        binding.agencyRow.setOnClickListener { onAgency() }
        binding.ownerRow.setOnClickListener { onOwner() }
    }

    fun bind(status: MiroLixStatusDto, progress: MiroLixProgressDto?, owner: ProfileModel?, today: LocalDate) {
        val agency = status.agency ?: return
        AgencyRowBinder.bindAgencyAvatar(binding.agencyAvatar, agency, 18f)
        binding.tvAgencyName.text = agency.name
        binding.tvAgentCode.text = agency.agentCode
        binding.tvMode.text = AgencyRowBinder.getPeriodLabel(context, agency.mode)
        val ownerId = agency.ownerUserId ?: 0
        binding.ownerRow.visibility = if (ownerId > 0) View.VISIBLE else View.GONE
        AgencyRowBinder.bindOwnerAvatar(binding.ownerAvatar, agency, owner, 10f)
        // Until the owner's profile arrives the placeholder is shown, as on the pending card.
        binding.tvOwnerName.text = AgencyRowBinder.getTrimmedAgencyName(owner).ifBlank { context.getString(2131886625) }

        if (progress == null) {
            binding.tvProgress.visibility = View.GONE
            binding.tvPeriod.visibility = View.GONE
            return
        }
        binding.tvProgress.visibility = View.VISIBLE
        binding.tvProgress.text = context.getString(
            R.string.host_center_agency_progress,
            progress.progressTicket,
            String.format(Locale.US, "%.1f", progress.totalHours),
        )
        // Days left count from today (UTC, as the screen passes it) to the period's last day, never below zero.
        val end = progress.endDate?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() }
        val daysLeft = end?.let { ChronoUnit.DAYS.between(today, it).coerceAtLeast(0L) }
        binding.tvPeriod.visibility = View.VISIBLE
        binding.tvPeriod.text = if (daysLeft != null) {
            context.getString(R.string.host_center_agency_period_left, progress.activeDays, progress.periodTotalDays, daysLeft)
        } else {
            context.getString(R.string.host_center_agency_period, progress.activeDays, progress.periodTotalDays)
        }
    }
}
