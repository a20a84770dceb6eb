/*
 * Creates the shared instance once, at class load, setting a fresh BoundedCache on its cache field
 * before publishing it.
 */
package json.util;

import cache.BoundedCache;

import query.ArchiveQuery;

public final class JsonDefaults extends ArchiveQuery {
    public static final JsonDefaults INSTANCE;

    static {
        final JsonDefaults n = new JsonDefaults();
        n.cache = new BoundedCache();
        INSTANCE = n;
    }
}
