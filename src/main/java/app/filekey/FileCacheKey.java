/*
 * Builds a cache key from a File source: the path alone, or the path plus the last-modified time
 * when includeLastModified is set, so that a changed file gets a new key.
 */
package app.filekey;

import app.request3.FileSignature;

import java.io.File;

public final class FileCacheKey implements CacheKeyFactory {
   public final boolean includeLastModified;

    public FileCacheKey(boolean includeLastModified) {
        this.includeLastModified = includeLastModified;
    }

   @Override
   public String createKey(Object source, FileSignature signature) {
      File file =(File) source;

      if (this.includeLastModified) {
          // For example, path /a/b.png with lastModified 1000 gives "/a/b.png:1000".
          return file.getPath() + ":" + file.lastModified();

      } else {

          return file.getPath();
      }
   }
}
