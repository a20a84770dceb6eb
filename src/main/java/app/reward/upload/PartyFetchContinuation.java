/*
 * Loads cached rooms for the PARTY home tab from a HomeRoomCache, as a suspend block. It returns
 * the loaded value, or null if loading threw.
 */
package app.reward.upload;

import app.chat2.HomeRoomCache;
import app.chat2.HomeTab;
import app.util3.AppUtils;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.Result.Failure;
import kotlin.Unit;

public final class PartyFetchContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final HomeRoomCache source;
    public final Integer partyId;

    public PartyFetchContinuation(HomeRoomCache cache, Integer partyId, Continuation continuation) {
        super(2, continuation);
        this.source = cache;
        this.partyId = partyId;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PartyFetchContinuation cont = new PartyFetchContinuation(source, partyId, continuation);
        cont.scope = obj;
        return cont;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object value;
        AppUtils.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        HomeRoomCache source = this.source;
        Integer partyId = this.partyId;
        try {
            // partyId is passed through as given, including when it is null.
            value = source.loadCachedRooms(HomeTab.PARTY, partyId, null);
        } catch (Throwable th) {
            value = AppUtils.createFailure(th);
        }
        // A caught throwable becomes a Failure value and is turned into null here. Callers
        // therefore see null both for an error and for a cache call that itself returned null.
        return !(value instanceof Failure) ? value : null;
    }

    @Override
    public final Object invoke(Object receiver, Object obj) {
        // Creates a fresh instance for the given scope and runs it at once with Unit.
        return ((PartyFetchContinuation) create((CoroutineScope) receiver, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }
}
