/*
 * Holds an optional product id and gives value equality on it. Two instances are equal when both
 * ids are null or when the ids are equal Integer values.
 */
package app.event;

public final class ProductData {
   public final Integer productId;

   public ProductData(Integer productId) {
      this.productId = productId;
   }

   @Override
   public boolean equals(Object other) {
      boolean result = true;
      if (other == this) {
         return result;
      } else {
         if (other instanceof ProductData) {
            Integer own = this.productId;
            Integer theirs = ((ProductData)other).productId;
            boolean same;
            // A null id matches only another null id, so comparing a null id never calls a method
            // on it.
            if (own == null) {
               same = theirs == null;
            } else {
               same = own.equals(theirs);
            }

            if (same) {
               return result;
            }
         }

         result = false;
         return result;
      }
   }

   @Override
   public int hashCode() {
      Integer id = this.productId;
      // A null id counts as 0 before the XOR, so every null-id instance gets the same hash.
      return (id == null ? 0 : id.hashCode()) ^ 1000003;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("ProductData{productId=");
      builder.append(this.productId);
      builder.append("}");
      return builder.toString();
   }
}
