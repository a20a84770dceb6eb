package com.solvifen.app.core.chatdb;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLiteConnection;

import app.bootstrap.C2cMessageDao;
import app.bootstrap.ChatCleaner;
import app.bootstrap.ChatDaoFactory;
import app.bootstrap.ChatDbOpenDelegate;
import app.bootstrap.ChatSyncer;

import java.util.HashMap;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * What Room's annotation processor generates for {@link ChatDatabase} (there is no annotation
 * processor in this build): the open delegate (ChatDbOpenDelegate), the invalidation tracker over
 * the three tables, and one lazily built DAO per table (ChatDaoFactory). Room.databaseBuilder finds
 * this class by its name.
 */
public final class ChatDatabase_Impl extends ChatDatabase {
    /** Read by ChatDaoFactory before it builds a DAO; no flags are set. */
    public static final int defaultFlags = 0;

    private final Lazy<C2cMessageDao> _c2cMessageDao = LazyKt.lazy(new ChatDaoFactory(this, 0));
    private final Lazy<ChatSyncer> _chatSyncer = LazyKt.lazy(new ChatDaoFactory(this, 1));
    private final Lazy<ChatCleaner> _chatCleaner = LazyKt.lazy(new ChatDaoFactory(this, 2));

    @Override
    protected RoomOpenDelegate createOpenDelegate() {
        return new ChatDbOpenDelegate(this);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(), new HashMap<String, Set<String>>(),
                "c2c_messages", "c2c_conversations", "c2c_outbox");
    }

    @Override
    public void clearAllTables() {
        performClear(false, "c2c_messages", "c2c_conversations", "c2c_outbox");
    }

    /** Called by the open delegate on every open, so observers see table changes. */
    public void initInvalidationTracker(SQLiteConnection connection) {
        internalInitInvalidationTracker(connection);
    }

    @Override
    public C2cMessageDao c2cMessageDao() {
        return _c2cMessageDao.getValue();
    }

    @Override
    public ChatSyncer chatSyncer() {
        return _chatSyncer.getValue();
    }

    @Override
    public ChatCleaner chatCleaner() {
        return _chatCleaner.getValue();
    }
}
