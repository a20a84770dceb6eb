package app.agency.archive

import com.solvifen.app.feature.host.ui.MiroLixActivity
import com.solvifen.app.feature.host.ui.MiroLixArchiveActivity
import com.solvifen.app.feature.host.ui.HostEarningsActivity
import com.solvifen.app.feature.host.ui.HostSupportersActivity
import com.solvifen.app.feature.invitation.ui.InvitationActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexEarningsActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerEarningsActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerPeriodActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokerDetailActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokersActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexMembersOfBrokerActivity
import com.solvifen.app.feature.dordemex.ui.entry.DordeMexEntryActivity
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInvitesActivity
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMemberProgressActivity
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity
import com.solvifen.app.feature.dordemex.ui.owner.DordeMexOwnerActivity
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity
import com.solvifen.app.feature.support.SupportChatActivity
import flow.ValueCollector
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.AdaptedFunctionReference
import kotlin.jvm.internal.FunctionAdapter

// Maps each arity value to a function reference that points at the matching
// screen's render or event handler, bound to its receiver.
class EarningsCallback(
    @JvmField val arity: Int,
    @JvmField val activity: Any,
) : ValueCollector, FunctionAdapter {
    /**
     * The arity and the activity must agree. Each branch casts activity to the class paired with
     * that number, so a mismatch throws ClassCastException here. Each call builds a new object,
     * and nothing is cached.
     */
    override fun a(): AdaptedFunctionReference = when (arity) {
        // The descriptor string must match the method's JVM signature exactly: the name, the
        // parameter as L<class>; and V for a void return. Renaming render or changing its
        // parameter type means updating this string too. Indices 0 to 13 all take
        // DordeMexScreenState.
        0 -> AdaptedFunctionReference(activity as DordeMexArchiveActivity, DordeMexArchiveActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V")
        1 -> AdaptedFunctionReference(activity as DordeMexEarningsActivity, DordeMexEarningsActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V")
        2 -> AdaptedFunctionReference(activity as DordeMexBrokerActivity, DordeMexBrokerActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V")
        3 -> AdaptedFunctionReference(activity as DordeMexBrokerEarningsActivity, DordeMexBrokerEarningsActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V")
        4 -> AdaptedFunctionReference(activity as DordeMexBrokerMembersActivity, DordeMexBrokerMembersActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V")
        5 -> AdaptedFunctionReference(activity as DordeMexBrokerPeriodActivity, DordeMexBrokerPeriodActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V")
        6 -> AdaptedFunctionReference(activity as DordeMexBrokerDetailActivity, DordeMexBrokerDetailActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V")
        7 -> AdaptedFunctionReference(activity as DordeMexBrokersActivity, DordeMexBrokersActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V")
        8 -> AdaptedFunctionReference(activity as DordeMexMembersOfBrokerActivity, DordeMexMembersOfBrokerActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V")
        9 -> AdaptedFunctionReference(activity as DordeMexEntryActivity, DordeMexEntryActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V")
        10 -> AdaptedFunctionReference(activity as DordeMexInvitesActivity, DordeMexInvitesActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V")
        11 -> AdaptedFunctionReference(activity as DordeMexMemberProgressActivity, DordeMexMemberProgressActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V")
        12 -> AdaptedFunctionReference(activity as DordeMexMembersActivity, DordeMexMembersActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V")
        13 -> AdaptedFunctionReference(activity as DordeMexOwnerActivity, DordeMexOwnerActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V")
        // Indices 14, 15 and 20 point at event handlers instead of render, so the name argument
        // and the descriptor must change together. The "\$" escapes Kotlin string templating, so a
        // literal $ stays in the string to mark the nested class.
        14 -> AdaptedFunctionReference(activity as DordeMexPortalPasswordActivity, DordeMexPortalPasswordActivity::class.java, "onEvent", "onEvent(Lcom/solvifen/app/feature/dordemex/ui/portal/DordeMexPortalPasswordViewModel\$Event;)V")
        15 -> AdaptedFunctionReference(activity as MiroLixActivity, MiroLixActivity::class.java, "onEvent", "onEvent(Lcom/solvifen/app/feature/host/ui/MiroLixUiEvent;)V")
        16 -> AdaptedFunctionReference(activity as MiroLixArchiveActivity, MiroLixArchiveActivity::class.java, "render", "render(Lcom/solvifen/app/feature/host/ui/HostArchiveState;)V")
        17 -> AdaptedFunctionReference(activity as HostEarningsActivity, HostEarningsActivity::class.java, "render", "render(Lcom/solvifen/app/feature/host/ui/HostEarningsState;)V")
        18 -> AdaptedFunctionReference(activity as HostSupportersActivity, HostSupportersActivity::class.java, "render", "render(Lcom/solvifen/app/feature/host/ui/HostSupportersState;)V")
        19 -> AdaptedFunctionReference(activity as InvitationActivity, InvitationActivity::class.java, "render", "render(Lcom/solvifen/app/feature/invitation/ui/InvitationUiState;)V")
        // Any arity above 20, or any negative value, falls through to the else branch. That branch
        // expects activity to be an AtomicReference. A new screen therefore needs its own numbered
        // branch, or it would be cast to AtomicReference and fail.
        20 -> AdaptedFunctionReference(activity as SupportChatActivity, SupportChatActivity::class.java, "onSupportEvent", "onSupportEvent(Lcom/solvifen/app/core/realtime/ChatRealtimeClient\$SupportEvent;)V")
        else -> AdaptedFunctionReference(activity as AtomicReference<*>, AtomicReference::class.java, "set", "set(Ljava/lang/Object;)V")
    }
}
