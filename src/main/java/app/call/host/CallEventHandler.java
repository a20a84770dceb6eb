/*
 * Applies realtime call events to CallManager's shared call state flow. Each event is dispatched
 * by its type string. Apart from incoming and matched calls, an event acts only when a call is
 * held and its id equals the event's session id, so events for other calls are ignored. Depending
 * on the type, an event rewrites the state with copy, ends the call through CallManager with a
 * reason, starts the service and screen for a new incoming call, or emits a gift animation.
 * Nothing happens while CallManager has no application context.
 */
package app.call.host;

import android.content.Context;

import app.realtime.CallRealtimeEvent;

import com.solvifen.app.core.network.model.CallSessionViewDto;
import com.solvifen.app.core.network.model.GiftCatalogItemDto;

public final class CallEventHandler implements kotlinx.coroutines.flow.FlowCollector {
    /**
     * Shared collector with no fields of its own; all state it reads and writes lives in
     * CallManager.
     */
    public static final CallEventHandler INSTANCE = new CallEventHandler();

    @Override
    public final Object emit(Object raw, kotlin.coroutines.Continuation continuation) {
        CallRealtimeEvent event = (CallRealtimeEvent) raw;
        // Without an application context no service or activity can be started, so every event is
        // dropped.
        Context context = CallManager.INSTANCE.getAppContext();
        if (context != null) {
            CallSessionViewDto session = event.getCall();
            kotlinx.coroutines.flow.MutableStateFlow flow = CallManager.INSTANCE.get_callState();
            CallState value = (CallState) flow.getValue();
            String type = event.getType();
            // The switch on hashCode only picks a branch, and each branch confirms the type with
            // equals, so a different type with the same hash has no effect.
            switch (type.hashCode()) {
                case -2038868466: {
                    if (!type.equals("call.rejected") || value == null) {
                        return kotlin.Unit.INSTANCE;
                    }
                    int callId = session.getId();
                    if (value.callId == callId) {
                        // Ends the call with reason "rejected" only when the rejection belongs to
                        // the held call.
                        CallManager.INSTANCE.endCall("rejected");
                        break;
                    }
                    break;
                }
                case -1337574986:
                    // An incoming call is dropped when its id ended recently or when another call
                    // is not yet ENDED; an ENDED state counts as idle.
                    if (!type.equals("call.incoming") || CallManager.INSTANCE.isRecentlyEnded(session.getId()) || (value != null && value.status != CallStatus.ENDED)) {
                        return kotlin.Unit.INSTANCE;
                    }
                    // Only the callee reacts: the call service starts first, then the state
                    // becomes INCOMING_RINGING for the new session, then the call screen opens.
                    if (session.getCallee_user_id() == CallManager.INSTANCE.loadUserId(context)) {
                        CallManager.INSTANCE.startCallService(context);
                        flow.setValue(CallManager.INSTANCE.buildCallState(context, session, CallStatus.INCOMING_RINGING));
                        CallManager.INSTANCE.launchCallActivity(context);
                        break;
                    }
                    break;
                case -1165680962: {
                    if (!type.equals("call.low_balance_warning") || value == null) {
                        return kotlin.Unit.INSTANCE;
                    }
                    int callId = session.getId();
                    if (value.callId == callId) {
                        Integer graceSeconds = event.getGrace_seconds();
                        // The grace period falls back to 60 seconds when the event omits it. The
                        // other fields are kept.
                        flow.setValue(value.copy(value.callId, value.role, value.status, value.otherUserId, value.otherNickname, value.otherAvatar, value.otherSex, value.otherReceiverLevel, value.pricingMode, value.pricePerMinute, value.trialSeconds, value.payerIsMe, value.billingKind, value.billedMinutes, value.endReason, value.cameraOn, value.speakerOn, graceSeconds != null ? graceSeconds.intValue() : 60));
                        break;
                    }
                    break;
                }
                case -915269183: {
                    if (!type.equals("call.cancelled") || value == null) {
                        return kotlin.Unit.INSTANCE;
                    }
                    int callId = session.getId();
                    if (value.callId == callId) {
                        CallManager.INSTANCE.endCall("cancelled");
                        break;
                    }
                    break;
                }
                case -821277257: {
                    if (!type.equals("call.gift_sent") || value == null) {
                        return kotlin.Unit.INSTANCE;
                    }
                    int callId = session.getId();
                    if (value.callId == callId) {
                        GiftCatalogItemDto gift = event.getGift();
                        if (gift != null) {
                            Integer quantity = event.getQuantity();
                            // A missing quantity counts as one, and zero or negative values are
                            // raised to one; for example, a quantity of -3 shows a single gift.
                            int count = quantity != null ? quantity.intValue() : 1;
                            if (count < 1) {
                                count = 1;
                            }
                            // The gift's animation details and the count go out on CallManager's
                            // call events flow; the call state itself is not changed.
                            CallManager.INSTANCE.get_callEvents().tryEmit(new BubbleView(session.getId(), gift.getAnimation_type(), gift.getAnimation_url(), gift.getIcon(), count, gift.is_chroma_key(), gift.getChroma_key_color()));
                            break;
                        }
                    }
                    break;
                }
                case -590752364:
                    // A match for a recently ended call id is ignored before any other check.
                    if (!type.equals("call.matched") || CallManager.INSTANCE.isRecentlyEnded(session.getId())) {
                        return kotlin.Unit.INSTANCE;
                    }
                    // For the held call, a ringing state moves to CONNECTING and the call is then
                    // passed to suspendForExternalCall; a call in any other status is only passed
                    // on.
                    if (value != null) {
                        int callId = session.getId();
                        if (value.callId == callId) {
                            if (value.status == CallStatus.OUTGOING_RINGING || value.status == CallStatus.INCOMING_RINGING) {
                                flow.setValue(value.copy(value.callId, value.role, CallStatus.CONNECTING, value.otherUserId, value.otherNickname, value.otherAvatar, value.otherSex, value.otherReceiverLevel, value.pricingMode, value.pricePerMinute, value.trialSeconds, value.payerIsMe, value.billingKind, value.billedMinutes, value.endReason, value.cameraOn, value.speakerOn, value.graceSeconds));
                            }
                            CallManager.INSTANCE.suspendForExternalCall(context, session.getId());
                            break;
                        }
                    }
                    // A match for some other call is treated like call.incoming: it is ignored
                    // while a call is live and accepted only when this user is the callee.
                    if (value != null && value.status != CallStatus.ENDED) {
                        return kotlin.Unit.INSTANCE;
                    }
                    if (session.getCallee_user_id() == CallManager.INSTANCE.loadUserId(context)) {
                        CallManager.INSTANCE.startCallService(context);
                        flow.setValue(CallManager.INSTANCE.buildCallState(context, session, CallStatus.INCOMING_RINGING));
                        CallManager.INSTANCE.launchCallActivity(context);
                        break;
                    }
                    break;
                case -224588766:
                    if (type.equals("call.ringing") && value != null) {
                        int callId = session.getId();
                        if (value.callId == callId) {
                            CallStatus callStatus = CallStatus.OUTGOING_RINGING;
                            break;
                        }
                    }
                    break;
                case 515273514: {
                    if (!type.equals("call.ended") || value == null) {
                        return kotlin.Unit.INSTANCE;
                    }
                    int callId = session.getId();
                    if (value.callId == callId) {
                        String endReason = session.getEnd_reason();
                        // The session's end reason is passed on, falling back to "ended" when the
                        // session has none.
                        CallManager.INSTANCE.endCall(endReason == null ? "ended" : endReason);
                        break;
                    }
                    break;
                }
                case 718070071: {
                    if (!type.equals("call.accepted") || value == null) {
                        return kotlin.Unit.INSTANCE;
                    }
                    int callId = session.getId();
                    if (value.callId == callId) {
                        // Only ringing calls move to CONNECTING, so an accept that arrives once
                        // the call is connecting or active keeps its status;
                        // suspendForExternalCall runs for the matching call either way.
                        if (value.status == CallStatus.OUTGOING_RINGING || value.status == CallStatus.INCOMING_RINGING) {
                            flow.setValue(value.copy(value.callId, value.role, CallStatus.CONNECTING, value.otherUserId, value.otherNickname, value.otherAvatar, value.otherSex, value.otherReceiverLevel, value.pricingMode, value.pricePerMinute, value.trialSeconds, value.payerIsMe, value.billingKind, value.billedMinutes, value.endReason, value.cameraOn, value.speakerOn, value.graceSeconds));
                        }
                        CallManager.INSTANCE.suspendForExternalCall(context, session.getId());
                        break;
                    }
                    break;
                }
                case 1657353841: {
                    if (!type.equals("call.billing_tick") || value == null) {
                        return kotlin.Unit.INSTANCE;
                    }
                    int callId = session.getId();
                    if (value.callId == callId) {
                        Integer billedMinutes = event.getBilled_minutes();
                        // The event's billed minutes take priority, and the session's count is
                        // used only when the event has none; for example, a null event value with
                        // a session count of 4 stores 4.
                        flow.setValue(value.copy(value.callId, value.role, value.status, value.otherUserId, value.otherNickname, value.otherAvatar, value.otherSex, value.otherReceiverLevel, value.pricingMode, value.pricePerMinute, value.trialSeconds, value.payerIsMe, value.billingKind, billedMinutes != null ? billedMinutes.intValue() : session.getBilled_minutes(), value.endReason, value.cameraOn, value.speakerOn, value.graceSeconds));
                        break;
                    }
                    break;
                }
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
