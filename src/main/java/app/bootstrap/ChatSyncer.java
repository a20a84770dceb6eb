package app.bootstrap;

import androidx.room.RoomDatabase;
import app.media.edit.SwitchLambda;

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
        // The 0 passed to both helpers selects the variant used by the syncer; ChatCleaner passes
        // 2.
        dispatcher = new EntityUpsertAdapter<>(new VoiceChatUtils(0), new C2cUpdateAdapter(0));
    }

    public final Object persistMessages(List entities, Continuation continuation) {
        // Runs the write in the database's transaction helper; the two flags differ from the async
        // delete in ChatCleaner.
        Object suspendFun = DBUtil.performSuspending(this.database, false, true, new SwitchLambda(this, 2, entities), continuation);
        // If the work suspended, the marker must be passed straight up so the caller suspends too;
        // otherwise the write is done.
        if (suspendFun == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return suspendFun;
        }
        return Unit.INSTANCE;
    }

}
