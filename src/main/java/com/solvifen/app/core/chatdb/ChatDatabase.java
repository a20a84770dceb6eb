package com.solvifen.app.core.chatdb;

import android.content.Context;

import androidx.room.RoomDatabase;

import app.bootstrap.C2cMessageDao;
import app.bootstrap.ChatCleaner;
import app.bootstrap.ChatDatabaseProvider;
import app.bootstrap.ChatSyncer;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * The private chat database (Room, schema version 6: c2c_messages, c2c_conversations, c2c_outbox).
 * One instance is open at a time, for the signed-in owner; ChatDatabaseProvider opens it and keeps
 * it in {@link #instance} with the owner's id in {@link #version}. Room's generated part is
 * {@link ChatDatabase_Impl}.
 */
public abstract class ChatDatabase extends RoomDatabase {
    /** The open database, or null before the first open and after CloseChatDatabaseAction. */
    public static volatile ChatDatabase instance;

    /** The owner id the open instance belongs to (0 when none). */
    public static volatile int version;

    /** Held while the instance is swapped or closed. */
    public static final Object migrationLock = new Object();

    /** Set once the cipher library has been loaded in this process. */
    public static volatile boolean isInitialized;

    /** Set once the legacy database files have been dropped in this process. */
    public static volatile boolean isOpening;

    /** Background work of the database holder (cleaning old owners' files). */
    public static final CoroutineScope scope =
            CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));

    /** The signed-in owner's database, opened on first use. */
    public static ChatDatabase getDatabase(Context context) {
        return ChatDatabaseProvider.INSTANCE.getDatabase(context);
    }

    public static ChatDatabase getInstance(Context context) {
        return getDatabase(context);
    }

    public static ChatDatabase get(Context context) {
        return getDatabase(context);
    }

    /** The c2c_messages table. */
    public abstract C2cMessageDao c2cMessageDao();

    /** The c2c_conversations table (the chat list's cache). */
    public abstract ChatSyncer chatSyncer();

    /** The c2c_outbox table (messages waiting to be sent). */
    public abstract ChatCleaner chatCleaner();
}
