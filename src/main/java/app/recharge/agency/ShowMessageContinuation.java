/*
 * Handles each RechargeAgencyWalletLoadEvent delivered to it on behalf of the wallet fragment. It
 * schedules the pull-to-refresh indicator to hide when the fragment has a controller, and then
 * shows the event's silent error message as a short toast. invoke casts the event, builds a fresh
 * instance through create, runs its body at once and returns Unit.
 */
package app.recharge.agency;

import android.widget.Toast;

import app.core.refresh.PullRefreshController;
import app.util3.AppUtils;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class ShowMessageContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RechargeAgencyWalletFragment owner;
    public Object state;
    
    public ShowMessageContinuation(RechargeAgencyWalletFragment rechargeAgencyWalletFragment, Continuation continuation) {
        super(2, continuation);
        this.owner = rechargeAgencyWalletFragment;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        ShowMessageContinuation showMessageContinuation = new ShowMessageContinuation(this.owner, continuation);
        showMessageContinuation.state = obj;
        return showMessageContinuation;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        // The cast assumes create was given a load event; any other type fails here.
        RechargeAgencyWalletLoadEvent rechargeAgencyWalletLoadEvent = (RechargeAgencyWalletLoadEvent) this.state;
        RechargeAgencyWalletFragment rechargeAgencyWalletFragment = this.owner;
        PullRefreshController pullRefreshController = rechargeAgencyWalletFragment.getRefreshController();
        // A null controller only skips the hide; the message step below still runs.
        if (pullRefreshController != null) {
            pullRefreshController.scheduleHide();
        }
        String str = rechargeAgencyWalletLoadEvent.getSilentErrorMessage();
        if (str != null) {
            // A blank message such as "   " is treated like null, so no empty toast appears; only
            // a message with visible characters reaches the toast.
            if (kotlin.text.StringsKt.isBlank(str)) {
                str = null;
            }
            if (str != null) {
                Toast.makeText(rechargeAgencyWalletFragment.requireContext(), str, Toast.LENGTH_SHORT).show();
            }
        }
        return Unit.INSTANCE;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        RechargeAgencyWalletLoadEvent rechargeAgencyWalletLoadEvent = (RechargeAgencyWalletLoadEvent) obj;
        ShowMessageContinuation showMessageContinuation = (ShowMessageContinuation) create(rechargeAgencyWalletLoadEvent, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        showMessageContinuation.invokeSuspend(unit);
        return unit;
    }
}
