/*
 * Persists and reads cached chat data through Room's DBUtil.performSuspending. persistMessages and
 * deleteChatListCacheEntry run on the writer connection inside a transaction and reduce the result
 * to Unit unless the call suspends. getAll reads on a read-only connection and returns the block's
 * list as is.
 */
package app.bootstrap;

import androidx.room.RoomDatabase;
import app.media.edit.SwitchLambda;
import app.callbacks2.RecordMapper;
import agency.MultiActionFunction;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import androidx.room.util.DBUtil;

import androidx.room.EntityUpsertAdapter;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import java.util.List;

public final class ChatSyncer {
    public final RoomDatabase database;
    public final EntityUpsertAdapter<Object> dispatcher;

    public ChatSyncer(RoomDatabase database) {
        this.database = database;
        // Upsert adapter pair built with 0, where ChatCleaner uses 2; no method in this class
        // calls it directly.
        dispatcher = new EntityUpsertAdapter<>(new VoiceChatUtils(0), new C2cUpdateAdapter(0));
    }

    public final Object persistMessages(List entities, Continuation continuation) {
        // The SwitchLambda (case 2) captures the entity list together with this instance;
        // false/true request a writable connection inside a transaction.
        Object suspendFun = DBUtil.performSuspending(this.database, false, true, new SwitchLambda(this, 2, entities), continuation);
        if (suspendFun == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return suspendFun;
        }
        return Unit.INSTANCE;
    }

    /**
     * The cached chat list (RecordMapper 2: pinned first, at most 300 rows), read on the reader connection outside any
     * transaction.
     */
    public final Object getAll(Continuation<? super List<C2CConversationEntity>> continuation) {
        return DBUtil.performSuspending(this.database, true, false, new RecordMapper(2), (Continuation) continuation);
    }

    /** Removes one peer's row from the cached chat list (MultiActionFunction 6). */
    public final Object deleteChatListCacheEntry(int peerUserId, Continuation continuation) {
        Object suspendFun = DBUtil.performSuspending(this.database, false, true, new MultiActionFunction(peerUserId, 6), continuation);
        if (suspendFun == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return suspendFun;
        }
        return Unit.INSTANCE;
    }

}
