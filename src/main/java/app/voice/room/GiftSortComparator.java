/*
 * Comparator over several DTO types, chosen by kind. Kinds 0 to 3 order gift types, quantity
 * presets or avatar frames by their sort value, highest first. Kind 4 and every other value order
 * seats by seat id, lowest first.
 */
package app.voice.room;

import app.buffer.AgeCalculator;
import com.solvifen.app.core.network.model.GiftQuantityPresetDto;
import com.solvifen.app.core.network.model.GiftTypeDto;
import com.solvifen.app.core.network.model.SeatInfoDto;

import java.util.Comparator;

public final class GiftSortComparator implements Comparator {
    public final int kind;

    public GiftSortComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // The arguments are swapped, obj2 before obj, which reverses the order. For sorts
                // 3 and 5 the call gives a positive result, so 5 comes first.
                return kotlin.comparisons.ComparisonsKt.compareValues(((GiftTypeDto) obj2).getSort(), ((GiftTypeDto) obj).getSort());
            case 1:
                return kotlin.comparisons.ComparisonsKt.compareValues(((GiftTypeDto) obj2).getSort(), ((GiftTypeDto) obj).getSort());
            case 2:
                return kotlin.comparisons.ComparisonsKt.compareValues(((GiftQuantityPresetDto) obj2).getSort(), ((GiftQuantityPresetDto) obj).getSort());
            case 3:
                return kotlin.comparisons.ComparisonsKt.compareValues(((AvatarFrameItem) obj2).sortOrder, ((AvatarFrameItem) obj).sortOrder);
            case 4:
                // compareValues places null before any value, so a seat whose id is null sorts
                // first.
                return kotlin.comparisons.ComparisonsKt.compareValues(((SeatInfoDto) obj).getSeat_id(), ((SeatInfoDto) obj2).getSeat_id());
            default:
                return kotlin.comparisons.ComparisonsKt.compareValues(((SeatInfoDto) obj).getSeat_id(), ((SeatInfoDto) obj2).getSeat_id());
        }
    }
}
