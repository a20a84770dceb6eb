/*
 * Builds one of three database helpers on demand over the same ChatDatabase_Impl, chosen by the
 * index given at construction: 0 yields C2cMessageDao, 1 yields ChatSyncer and any other value
 * yields ChatCleaner. Each invoke returns a new object.
 */
package app.bootstrap;

import com.solvifen.app.core.chatdb.ChatDatabase_Impl;

import kotlin.jvm.functions.Function0;

public final class ChatDaoFactory implements Function0 {
    public final ChatDatabase_Impl database;

    public ChatDaoFactory(ChatDatabase_Impl database, int index) {
        this.index = index;

        this.database = database;
    }

    @Override
    public final Object invoke() {
        ChatDatabase_Impl chatDatabase_Impl = this.database;
        switch (index) {
            case 0: {
                int defaultFlags = ChatDatabase_Impl.defaultFlags;
                return new C2cMessageDao(chatDatabase_Impl);
            }

            case 1: {
                int defaultFlags = ChatDatabase_Impl.defaultFlags;
                return new ChatSyncer(chatDatabase_Impl);
            }

            // Handles every index other than 0 and 1, including negatives.
            default: {
                int defaultFlags = ChatDatabase_Impl.defaultFlags;
                return new ChatCleaner(chatDatabase_Impl);
            }
        }
    }

    public final int index;
}
