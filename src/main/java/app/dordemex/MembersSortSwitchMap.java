/*
 * Maps each DordeMexMembersSort ordinal to a switch case number, GOLD 1, HOURS 2, DAYS 3 and
 * JOINED 4, so switches on the enum can index this table.
 */
package app.dordemex;

import com.solvifen.app.core.network.model.DordeMexMembersSort;

public abstract class MembersSortSwitchMap {
    public static final int[] $SwitchMap$com$solvifen$app$core$network$model$DordeMexMembersSort;

    static {
        int[] is = new int[DordeMexMembersSort.values().length];
        // Each entry sits in its own try block, so a constant missing at run time leaves only its
        // own slot at 0 without skipping the others.
        try {
            is[DordeMexMembersSort.GOLD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[DordeMexMembersSort.HOURS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[DordeMexMembersSort.DAYS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[DordeMexMembersSort.JOINED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$solvifen$app$core$network$model$DordeMexMembersSort = is;
    }
}
