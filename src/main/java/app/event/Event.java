/*
 * Holds an event's payload, priority and optional product data as an immutable value, with
 * equality over all three fields. Product data may be null: equals counts two null product data as
 * matching, and hashCode folds null in as 0, so equal events always hash alike.
 */
package app.event;

public final class Event {
   public final Object payload;
   public final Priority priority;
   public final ProductData productData;

   public Event(Object payload, Priority priority, ProductData productData) {
      this.payload = payload;
      this.priority = priority;
      this.productData = productData;
   }

   @Override
   public boolean equals(Object other) {
      boolean result = true;
      if (other == this) {
         return result;
      } else {
         if (other instanceof Event) {
            Event event = (Event)other;
            // Payload and priority must both match before product data is looked at; any mismatch
            // falls through to the false result below.
            if (this.payload.equals(event.payload) && this.priority.equals(event.priority)) {
               ProductData own = this.productData;
               ProductData theirs = event.productData;
               // Null product data matches only null; otherwise ProductData.equals decides.
               if (own == null) {
                  if (theirs == null) {
                     return result;
                  }
               } else if (own.equals(theirs)) {
                  return result;
               }
            }
         }

         result = false;
         return result;
      }
   }

   @Override
   public int hashCode() {
      // Each step multiplies the running value by 1000003 and XORs in the next field's hash, so
      // the order of the fields affects the result.
      int hash = ((1000003 * 1000003 ^ this.payload.hashCode()) * 1000003 ^ this.priority.hashCode()) * 1000003;
      ProductData data = this.productData;
      int dataHash = data == null ? 0 : data.hashCode();
      return (hash ^ dataHash) * 1000003;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("Event{code=");
      builder.append((Object)null);
      builder.append(", payload=");
      builder.append(this.payload);
      builder.append(", priority=");
      builder.append(this.priority);
      builder.append(", productData=");
      builder.append(this.productData);
      builder.append(", eventContext=");
      builder.append((Object)null);
      builder.append("}");
      return builder.toString();
   }
}
