package app.bootstrap;

import androidx.room.RoomDatabase;
import app.media.edit.SwitchLambda;
import app.lanrerel.TimeBoundQuery;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import androidx.room.util.DBUtil;

import id.ValueHolder;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class ChatCleaner {
    public final RoomDatabase database;
    public final ValueHolder dispatcher;

    public ChatCleaner(RoomDatabase database) {
        this.database = database;
        // Same setup as ChatSyncer but with variant 2 for both helpers.
        dispatcher = new ValueHolder(new VoiceChatUtils(2), 9, new C2cUpdateAdapter(2));
    }

    public final Object deleteOlderThan(long timestamp, Continuation continuation) {
        // Query variant 3; completion returns Unit and a suspension marker is propagated
        // unchanged.
        Object suspendFun = DBUtil.performSuspending(this.database, false, true, new TimeBoundQuery(timestamp, 3), continuation);
        if (suspendFun == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return suspendFun;
        }
        return Unit.INSTANCE;
    }

    /**
     * Uses query variant 4 with inverted flags and returns the helper's result directly, without
     * mapping it to Unit.
     */
    public final Object deleteOlderThanAsync(long timestamp, Continuation<? super C2COutboxEntity> continuation) {
        return DBUtil.performSuspending(this.database, true, false, new TimeBoundQuery(timestamp, 4), continuation);
    }

    public final Object save(C2COutboxEntity entity, Continuation continuation) {
        // Variant 4 of the shared lambda writes this entity; a suspension marker is propagated to
        // the caller.
        Object suspendFun = DBUtil.performSuspending(this.database, false, true, new SwitchLambda(this, 4, entity), continuation);
        if (suspendFun == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return suspendFun;
        }
        return Unit.INSTANCE;
    }
}
