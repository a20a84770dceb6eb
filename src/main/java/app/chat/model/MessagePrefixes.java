package app.chat.model;

import java.util.List;

/**
 * Message body prefixes that mark special messages.
 */
public abstract class MessagePrefixes {
    /**
     * Fixed list of two prefixes; a body starting with either counts as special.
     */
    public static final List PREFIXES = kotlin.collections.CollectionsKt.listOf(new String[]{"#dyn_post:", "#vr_invite:"});
}
