/*
 * Wraps a name string as a value object whose equality and hash depend only on that name. A null
 * name is rejected at construction, so the later methods can call methods on the name without
 * checks.
 */
package app.event;

public final class Encoding {
   public final String name;

   public Encoding(String name) {
      if (name == null) {
         throw new NullPointerException("name is null");
      } else {
         this.name = name;
      }
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Encoding)) {
         return false;
      } else {
         String otherName = ((Encoding)other).name;
         return this.name.equals(otherName);
      }
   }

   @Override
   public int hashCode() {
      // XOR with a fixed constant changes every hash by the same bits, so equal names still give
      // equal hashes.
      return this.name.hashCode() ^ 1000003;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("Encoding{name=\"");
      builder.append(this.name);
      builder.append("\"}");
      return builder.toString();
   }
}
