/*
 * Represents a feed event for loading, keyed by refreshTick. Two Loading values are equal only
 * when their ticks match, so each new tick gives a distinct event. The no-argument constructor
 * uses tick 0.
 */
package app.shop;

public final class Loading extends FeedEvent {
   public final long refreshTick;

   public Loading() {
      this(0L);
   }

   public Loading(long refreshTick) {
      super();
      this.refreshTick = refreshTick;
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof Loading)) {
         return false;
      } else {
         Loading loading = (Loading)other;
         return this.refreshTick == loading.refreshTick;
      }
   }

   @Override
   public int hashCode() {
      return Long.hashCode(this.refreshTick);
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("Loading(refreshTick=");
      builder.append(this.refreshTick);
      builder.append(')');
      return builder.toString();
   }
}
