/*
 * Thin Closeable wrapper that forwards close to its CacheEditor; repeated closes are harmless
 * because the editor ignores calls after the first.
 */
package app.cache.disk;

import java.io.Closeable;

public final class CacheEditorHandle implements Closeable {
    public final CacheEditor editor;

    public CacheEditorHandle(CacheEditor editor) {
        this.editor = editor;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        this.editor.close();
    }
}
