/*
 * Visual style for a recharge tile: a selected flag plus four Android resource ids, for the
 * background, foreground, price strip and price text. UNSELECTED and SELECTED are the two preset
 * looks. Equality, hashing and toString cover all five fields, so two looks with the same values
 * are interchangeable.
 */
package app.wallet2;

public final class WalletRechargeTileLook {
   /**
    * Preset for a tile that is not chosen. SELECTED differs in the flag and in every resource id.
    */
   public static final WalletRechargeTileLook UNSELECTED = new WalletRechargeTileLook(false, 2131231789, 2131231973, 2131231791, 2131100844);
   public static final WalletRechargeTileLook SELECTED = new WalletRechargeTileLook(true, 2131231793, 2131231974, 2131231792, 2131101059);
   public final boolean selected;
   public final int background;
   public final int foreground;
   public final int priceStrip;
   public final int priceText;

   public WalletRechargeTileLook(boolean selected, int background, int foreground, int priceStrip, int priceText) {
      this.selected = selected;
      this.background = background;
      this.foreground = foreground;
      this.priceStrip = priceStrip;
      this.priceText = priceText;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof WalletRechargeTileLook) {
            WalletRechargeTileLook look = (WalletRechargeTileLook)other;
            // All five fields must match; the same reference returns true without the field
            // checks.
            if (this.selected == look.selected && this.background == look.background && this.foreground == look.foreground
                  && this.priceStrip == look.priceStrip && this.priceText == look.priceText) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      // Boolean.hashCode gives 1231 for true and 1237 for false, so the flag starts the fold with
      // a multiplier of 31. int overflow wraps.
      int selectedHash = Boolean.hashCode(this.selected);
      int backgroundHash = Integer.hashCode(this.background);
      int foregroundHash = Integer.hashCode(this.foreground);
      int priceStripHash = Integer.hashCode(this.priceStrip);
      return (((selectedHash * 31 + backgroundHash) * 31 + foregroundHash) * 31 + priceStripHash) * 31 + Integer.hashCode(this.priceText);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("WalletRechargeTileLook(selected=");
      builder.append(this.selected);
      builder.append(", background=");
      builder.append(this.background);
      builder.append(", foreground=");
      builder.append(this.foreground);
      builder.append(", priceStrip=");
      builder.append(this.priceStrip);
      builder.append(", priceText=");
      builder.append(this.priceText);
      builder.append(')');
      // Resource ids print as raw integers.
      return builder.toString();
   }
}
