/*
 * Compares two list entries by their sort value in ascending order, and kind picks the entry type.
 * Kinds 0 and 3 mean SilverExchangeRuleModel, 1 and 4 mean PaymentProviderModel, and 2 or any
 * other value means RechargeRuleModel.
 */
package app.wallet2;

import java.util.Comparator;

public final class SortKeyComparator implements Comparator {
    public final int kind;

    public SortKeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
        case 0:
            // compareValues uses natural order and places null before any value. A list element of
            // the wrong type for the kind throws ClassCastException at the cast.
            return kotlin.comparisons.ComparisonsKt.compareValues(((SilverExchangeRuleModel)first).sort, ((SilverExchangeRuleModel)second).sort);
        case 1:
            return kotlin.comparisons.ComparisonsKt.compareValues(((PaymentProviderModel)first).getSort(), ((PaymentProviderModel)second).getSort());
        case 2:
            return kotlin.comparisons.ComparisonsKt.compareValues(((RechargeRuleModel)first).getSort(), ((RechargeRuleModel)second).getSort());
        case 3:
            return kotlin.comparisons.ComparisonsKt.compareValues(((SilverExchangeRuleModel)first).sort, ((SilverExchangeRuleModel)second).sort);
        case 4:
            return kotlin.comparisons.ComparisonsKt.compareValues(((PaymentProviderModel)first).getSort(), ((PaymentProviderModel)second).getSort());
        default:
            return kotlin.comparisons.ComparisonsKt.compareValues(((RechargeRuleModel)first).getSort(), ((RechargeRuleModel)second).getSort());
        }
    }
}
