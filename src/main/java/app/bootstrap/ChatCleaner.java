package app.bootstrap;

import app.layout.segment.CallMessage;
import app.media.edit.SwitchLambda;
import app.lanrerel.TimeBoundQuery;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import dbutil.DbCalls;

import id.ValueHolder;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class ChatCleaner {
    public final CallMessage database;
    public final ValueHolder dispatcher;

    public ChatCleaner(CallMessage database) {
        this.database = database;
        // Same setup as ChatSyncer but with variant 2 for both helpers.
        dispatcher = new ValueHolder(new VoiceChatUtils(2), 9, new C2cUpdateAdapter(2));
    }

    public final Object deleteOlderThan(long timestamp, ContinuationImpl continuation) {
        // Query variant 3; completion returns Unit and a suspension marker is propagated
        // unchanged.
        Object suspendFun = DbCalls.runSuspending(
            this.database,
            continuation,
                new TimeBoundQuery(timestamp, 3),
            false,
            true
        );
        if (suspendFun == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return suspendFun;
        }
        return Unit.INSTANCE;
    }

    /**
     * Uses query variant 4 with inverted flags and returns the helper's result directly, without
     * mapping it to Unit.
     */
    public final Object deleteOlderThanAsync(long timestamp, Continuation continuation) {
        return DbCalls.runSuspending(this.database, continuation,
            new TimeBoundQuery(timestamp, 4), true, false);
    }

    public final Object save(C2COutboxEntity entity, Continuation continuation) {
        // Variant 4 of the shared lambda writes this entity; a suspension marker is propagated to
        // the caller.
        Object suspendFun = DbCalls.runSuspending(
            this.database,
            continuation,
            new SwitchLambda(this, 4, entity),
            false,
            true
        );
        if (suspendFun == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return suspendFun;
        }
        return Unit.INSTANCE;
    }
}
