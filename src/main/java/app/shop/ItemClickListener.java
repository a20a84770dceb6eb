/*
 * Handles a frame item's button: each click forwards the item to the owner's onAction, tagged BUY
 * for mode 0 and SEND for every other mode value.
 */
package app.shop;

import android.view.View;

import app.store.model.StoreFrameModel;

public final class ItemClickListener implements View.OnClickListener {
   // 0 = buy, anything else = send
   public final int mode;
   public final ActionViewHolder owner;
   public final StoreFrameModel item;

   public ItemClickListener(ActionViewHolder owner, StoreFrameModel item, int i) {
      this.mode = i;
      this.owner = owner;
      this.item = item;
   }

   @Override
   public final void onClick(View view) {
      final ActionViewHolder owner;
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
