/*
 * Handles a vehicle card's button: each click passes the item to the holder's onAction, tagged BUY
 * when mode is 0 and SEND for any other mode. This way one listener type serves both buttons.
 */
package app.shop;

import android.view.View;

import app.store.model.StoreVehicleModel;

public final class ActionClickListener implements View.OnClickListener {
   // 0 = buy, anything else = send
   public final int mode;
   public final CardViewHolder viewModel;
   public final StoreVehicleModel item;

   public ActionClickListener(CardViewHolder viewModel, StoreVehicleModel item, int i) {
      this.mode = i;
      this.viewModel = viewModel;
      this.item = item;
   }

   @Override
   public final void onClick(View view) {
      final CardViewHolder viewModel;
      switch (mode) {
         case 0:
            viewModel = this.viewModel;
            viewModel.onAction.invoke(this.item, AnimationInterpolators.BUY);
            break;
         default:
            viewModel = this.viewModel;
            viewModel.onAction.invoke(this.item, AnimationInterpolators.SEND);
      }
   }
}
