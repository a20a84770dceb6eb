/*
 * Orders several unrelated element types through a single Comparator, chosen by the int passed to
 * the constructor. Each branch casts both arguments to its own type, so a list of a different type
 * throws ClassCastException. Most branches hand a nullable key to AgeCalculator.compareNullable,
 * while the File and int[] branches compare primitives directly. Negative kinds also reach the
 * default branch.
 */
package app.voice.display;

import app.buffer.AgeCalculator;

import app.soundfx.SoundEffectItem;
import app.soundfx.SoundEffects;

import com.solvifen.app.core.network.model.SeatInfoDto;
import com.solvifen.app.core.network.model.WithdrawMethodFieldDto;

import java.io.File;
import java.util.Comparator;
import java.util.LinkedHashMap;

import ticket.exchange.FendeViaRuleModel;

public final class SortKeyComparator implements Comparator {
    /**
     * Fixed at construction; it picks which switch branch, and so which element type, every
     * compare call uses.
     */
    public final int sortKind;

    public SortKeyComparator(int i) {
        this.sortKind = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.sortKind) {
            case 0:
                return AgeCalculator.compareNullable(((DrateToResultUser) obj).getRank(), ((DrateToResultUser) obj2).getRank());
            case 1:
                int[] iArr = (int[]) obj;
                int[] iArr2 = (int[]) obj2;
                // Orders arrays by their first element in ascending order; later elements are not
                // looked at.
                return iArr[0] - iArr2[0];
            case 2:
                LinkedHashMap linkedHashMap = (LinkedHashMap) SoundEffects.INSTANCE.getIndexByName();
                Integer num = (Integer) linkedHashMap.get(SoundEffects.INSTANCE.normalizeKey(((SoundEffectItem) obj).getName()));
                // A name missing from the index ranks as Integer.MAX_VALUE, so unlisted effects
                // sort after all listed ones. If "b" has index 2 and "z" is unknown, "b" comes
                // first.
                int intValue = num != null ? num.intValue() : Integer.MAX_VALUE;
                Integer num2 = (Integer) linkedHashMap.get(SoundEffects.INSTANCE.normalizeKey(((SoundEffectItem) obj2).getName()));
                return AgeCalculator.compareNullable(Integer.valueOf(intValue), Integer.valueOf(num2 != null ? num2.intValue() : Integer.MAX_VALUE));
            case 3:
                // Kinds 3 to 6 have the same logic: ascending by the field's sort order.
                return AgeCalculator.compareNullable(((WithdrawMethodFieldDto) obj).getSortOrder(), ((WithdrawMethodFieldDto) obj2).getSortOrder());
            case 4:
                return AgeCalculator.compareNullable(((WithdrawMethodFieldDto) obj).getSortOrder(), ((WithdrawMethodFieldDto) obj2).getSortOrder());
            case 5:
                return AgeCalculator.compareNullable(((WithdrawMethodFieldDto) obj).getSortOrder(), ((WithdrawMethodFieldDto) obj2).getSortOrder());
            case 6:
                return AgeCalculator.compareNullable(((WithdrawMethodFieldDto) obj).getSortOrder(), ((WithdrawMethodFieldDto) obj2).getSortOrder());
            case 7:
                File file = (File) obj;
                File file2 = (File) obj2;
                // Ascending by modification time, oldest file first; kind 10 does the same.
                return Long.compare(file.lastModified(), file2.lastModified());
            case 8:
                // Kinds 8 and 9 both order seats by seat id.
                return AgeCalculator.compareNullable(((SeatInfoDto) obj).getSeat_id(), ((SeatInfoDto) obj2).getSeat_id());
            case 9:
                return AgeCalculator.compareNullable(((SeatInfoDto) obj).getSeat_id(), ((SeatInfoDto) obj2).getSeat_id());
            case 10:
                File file3 = (File) obj;
                File file4 = (File) obj2;
                return Long.compare(file3.lastModified(), file4.lastModified());
            // Any kind above 10 sorts FendeViaRuleModel by ticketCost.
            default:
                return AgeCalculator.compareNullable(((FendeViaRuleModel) obj).ticketCost, ((FendeViaRuleModel) obj2).ticketCost);
        }
    }
}
