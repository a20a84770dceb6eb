/*
 * Handles a bubble card's button: each click hands the item to the owner's onAction, marked BUY
 * when mode is 0 and SEND for any other mode value.
 */
package app.shop;

import android.view.View;

import app.store.model.StoreBubbleModel;

public final class ShopClickListener implements View.OnClickListener {
   // 0 = buy, anything else = send
   public final int mode;
   public final CardViewHolder2 owner;
   public final StoreBubbleModel item;

   public ShopClickListener(CardViewHolder2 owner, StoreBubbleModel item, int i) {
      this.mode = i;
      this.owner = owner;
      this.item = item;
   }

   @Override
   public final void onClick(View view) {
      final CardViewHolder2 owner;
      switch (mode) {
         case 0:
            owner = this.owner;
            owner.onAction.invoke(this.item, AnimationInterpolators.BUY);
            break;
         default:
            owner = this.owner;
            owner.onAction.invoke(this.item, AnimationInterpolators.SEND);
      }
   }
}
