/*
 * Runs Room database work for the c2c_outbox table through DBUtil.performSuspending, which takes
 * the database, a read-only flag, an in-transaction flag, the block and the caller's continuation.
 * deleteOlderThan and save run on the writer connection inside a transaction and drop the block's
 * value, returning either the suspension marker or Unit. deleteOlderThanAsync and loadOutbox run
 * on a read-only connection outside a transaction and hand back whatever the block yields.
 */
package app.bootstrap;

import androidx.room.RoomDatabase;
import app.media.edit.SwitchLambda;
import app.lanrerel.CapturedLongFunction;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import androidx.room.util.DBUtil;

import androidx.room.EntityUpsertAdapter;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ChatCleaner {
    public final RoomDatabase database;
    /**
     * Room upsert adapter that pairs VoiceChatUtils(2) as the insert side with C2cUpdateAdapter(2)
     * as the update side; no method in this class calls it directly.
     */
    public final EntityUpsertAdapter<Object> dispatcher;

    public ChatCleaner(RoomDatabase database) {
        this.database = database;
        dispatcher = new EntityUpsertAdapter<>(new VoiceChatUtils(2), new C2cUpdateAdapter(2));
    }

    public final Object deleteOlderThan(long timestamp, Continuation continuation) {
        Object suspendFun = DBUtil.performSuspending(this.database, false, true, new CapturedLongFunction(timestamp, 3), continuation);
        // COROUTINE_SUSPENDED must be passed back unchanged so the caller suspends; when the block
        // finishes at once, its value is replaced by Unit.
        if (suspendFun == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return suspendFun;
        }
        return Unit.INSTANCE;
    }

    public final Object deleteOlderThanAsync(long timestamp, Continuation<? super C2COutboxEntity> continuation) {
        return DBUtil.performSuspending(this.database, true, false, new CapturedLongFunction(timestamp, 4), (Continuation) continuation);
    }

    /**
     * The outbox rows waiting for one peer, oldest first (a read on the reader connection, outside
     * any transaction).
     */
    public final Object loadOutbox(int peerUserId, Continuation<? super List<C2COutboxEntity>> continuation) {
        return DBUtil.performSuspending(this.database, true, false, connection -> {
            SQLiteStatement statement = connection.prepare("SELECT `temp_id`, `peer_user_id`, `message_type`, `text`, `metadata_json`, `client_msg_id`, `status`, `created_at`, `retry_count` FROM `c2c_outbox` WHERE `peer_user_id` = ? ORDER BY `created_at` ASC");
            try {
                // SQLite parameters are 1-based, so index 1 fills the single ? with the peer id.
                statement.bindLong(1, peerUserId);
                List<C2COutboxEntity> rows = new ArrayList<>();
                // step() returns false once the rows run out, so a peer with no rows gets an empty
                // list, not null.
                while (statement.step()) {
                    // Columns 3 and 4 (text, metadata_json) are the only ones checked for NULL.
                    // The integer columns come back as long and are narrowed with an int cast,
                    // which truncates values outside int range.
                    rows.add(new C2COutboxEntity(
                            statement.getLong(0),
                            (int) statement.getLong(1),
                            (int) statement.getLong(2),
                            statement.isNull(3) ? null : statement.getText(3),
                            statement.isNull(4) ? null : statement.getText(4),
                            statement.getText(5),
                            (int) statement.getLong(6),
                            statement.getLong(7),
                            (int) statement.getLong(8)));
                }
                return rows;
            } finally {
                // Runs even when binding or stepping throws, so the prepared statement is closed
                // on every path.
                statement.close();
            }
        }, continuation);
    }

    public final Object save(C2COutboxEntity entity, Continuation continuation) {
        Object suspendFun = DBUtil.performSuspending(this.database, false, true, new SwitchLambda(this, 4, entity), continuation);
        if (suspendFun == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return suspendFun;
        }
        return Unit.INSTANCE;
    }
}
