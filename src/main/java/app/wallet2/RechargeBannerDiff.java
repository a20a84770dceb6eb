/*
 * Tells a RecyclerView DiffUtil pass whether two list entries are the same item and whether their
 * contents changed. kind chooses whether the entries are recharge rules or banners.
 */
package app.wallet2;

import com.solvifen.app.core.network.model.RechargeBannerDto;

public final class RechargeBannerDiff extends androidx.recyclerview.widget.DiffUtil.ItemCallback {
   /**
    * Shared callback for RechargeRuleModel lists; kind 0 selects the rule branch in both methods.
    */
   public static final RechargeBannerDiff RULE_ITEM = new RechargeBannerDiff(0);
   public final int kind;

   public RechargeBannerDiff(int kind) {
      super();
      this.kind = kind;
   }

   @Override
   public final boolean areContentsTheSame(Object first, Object second) {
      switch(this.kind) {
      case 0:
         return ((RechargeRuleModel)first).equals((RechargeRuleModel)second);
      // Any kind other than 0 treats both entries as RechargeBannerDto and compares them with
      // equals.
      default:
         return ((RechargeBannerDto)first).equals((RechargeBannerDto)second);
      }
   }

   @Override
   public final boolean areItemsTheSame(Object first, Object second) {
      switch(this.kind) {
      case 0:
         RechargeRuleModel firstRule = (RechargeRuleModel)first;
         RechargeRuleModel secondRule = (RechargeRuleModel)second;
         // Entries are the same item when their ids match under ==. If the contents then differ,
         // DiffUtil reports a change instead of a removal and an insert.
         return firstRule.getId() == secondRule.getId();
      default:
         RechargeBannerDto firstBanner = (RechargeBannerDto)first;
         RechargeBannerDto secondBanner = (RechargeBannerDto)second;
         return firstBanner.getId() == secondBanner.getId();
      }
   }
}
