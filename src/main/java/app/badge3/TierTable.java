/*
 * Holds two fixed lists of 18 Tier entries each, primary and secondary, and maps a level to one
 * entry in bands of 20 levels. Levels 0 to 19 get index 0, levels 20 to 39 index 1, and so on. Any
 * level past the last band clamps to the final entry, and negative levels clamp to the first. Both
 * lookups share the same arithmetic and differ only in which list they read.
 */
package app.badge3;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public abstract class TierTable {

    /**
     * Assigned in the static block below, which runs after the primaryTiers initializer because
     * static initialisers execute in textual order.
     */
    public static final List secondaryTiers;

    /**
     * Entries run in level order, so index i serves levels 20*i to 20*i+19. Frames go WHITE for
     * six entries, SILVER for three, GOLD for six and GOLD_SHIMMER for the last three. The tenth
     * entry is the only one whose textColor differs from the others.
     */
    public static final List primaryTiers = CollectionsKt.listOf(new Tier[]{
            new Tier(-5523768, -8482902, -10984329, -1, -6970439, -10457727, ShimmerStyle.WHITE, 2131232699, 2131232717),
            new Tier(-8405521, -12936730, -14062687, -1, -10638358, -13863761, ShimmerStyle.WHITE, 2131232700, 2131232718),
            new Tier(-10173491, -15621198, -15961475, -1, -12798784, -15893369, ShimmerStyle.WHITE, 2131232701, 2131232719),
            new Tier(-9583724, -14704037, -15306432, -1, -12078215, -15172795, ShimmerStyle.WHITE, 2131232702, 2131232720),
            new Tier(-8939798, -13738273, -14663012, -1, -11240475, -14465111, ShimmerStyle.WHITE, 2131232703, 2131232721),
            new Tier(-7108633, -10926374, -12701287, -1, -8951839, -12307034, ShimmerStyle.WHITE, 2131232704, 2131232722),
            new Tier(-5013276, -7717675, -10409323, -1, -6332451, -9883998, ShimmerStyle.SILVER, 2131232705, 2131232723),
            new Tier(-3376944, -5230410, -8707457, -1, -4303421, -7986038, ShimmerStyle.SILVER, 2131232706, 2131232724),
            new Tier(-1672525, -2608246, -6871967, -1, -2140001, -6019223, ShimmerStyle.SILVER, 2131232707, 2131232725),
            new Tier(-1327768, -2057706, -6460401, -11916800, -1527477, -5276645, ShimmerStyle.GOLD, 2131232708, 2131232726),
            new Tier(-809622, -1280999, -5943022, -1, -1077950, -5023725, ShimmerStyle.GOLD, 2131232709, 2131232727),
            new Tier(-1210497, -1816774, -6278615, -1, -1480611, -5425620, ShimmerStyle.GOLD, 2131232710, 2131232728),
            new Tier(-2659200, -4055748, -7859158, -1, -3324321, -7137746, ShimmerStyle.GOLD, 2131232711, 2131232729),
            new Tier(-4822908, -7399870, -10219730, -1, -6078364, -9629390, ShimmerStyle.GOLD, 2131232712, 2131232730),
            new Tier(-7049791, -10805345, -12577169, -1, -8829008, -12248967, ShimmerStyle.GOLD, 2131232713, 2131232731),
            new Tier(-10443377, -16091822, -16297415, -1, -13201807, -16230082, ShimmerStyle.GOLD_SHIMMER, 2131232714, 2131232732),
            new Tier(-9732671, -14993505, -15522193, -1, -12297296, -15390087, ShimmerStyle.GOLD_SHIMMER, 2131232715, 2131232733),
            new Tier(-998838, -15265505, -15725546, -1, -12501945, -15659752, ShimmerStyle.GOLD_SHIMMER, 2131232716, 2131232734)
    });

    static {
        // Local copy of WHITE, used for the first six secondary entries; the rest follow the same
        // SILVER, GOLD and GOLD_SHIMMER pattern as the primary list.
        ShimmerStyle shimmerStyle = ShimmerStyle.WHITE;
        secondaryTiers = CollectionsKt.listOf(new Tier[]{
                new Tier(-809018, -1280088, -5942410, -1, -1865553, -5613958, shimmerStyle, 2131232663, 2131232681),
                new Tier(-741214, -1145232, -5808562, -1, -2454148, -6071219, shimmerStyle, 2131232664, 2131232682),
                new Tier(-3101461, -4816928, -8431203, -1, -3959066, -7708246, shimmerStyle, 2131232665, 2131232683),
                new Tier(-1273162, -1943409, -6406556, -1, -1608029, -5487763, shimmerStyle, 2131232666, 2131232684),
                new Tier(-811370, -1283490, -5944766, -1, -1079941, -5025465, shimmerStyle, 2131232667, 2131232685),
                new Tier(-4807704, -7376164, -10202982, -1, -6059038, -9611353, shimmerStyle, 2131232668, 2131232686),
                new Tier(-9450810, -14504536, -15173258, -1, -12143697, -15106950, ShimmerStyle.SILVER, 2131232669, 2131232687),
                new Tier(-1671240, -2540910, -6805146, -1, -2073178, -5952401, ShimmerStyle.SILVER, 2131232670, 2131232688),
                new Tier(-3109926, -4764474, -8374901, -1, -3904304, -7652714, ShimmerStyle.SILVER, 2131232671, 2131232689),
                new Tier(-3367757, -5216630, -8698015, -1, -4291937, -7975319, ShimmerStyle.GOLD, 2131232672, 2131232690),
                new Tier(-3377763, -5232024, -8708791, -1, -4304765, -7987121, ShimmerStyle.GOLD, 2131232673, 2131232691),
                new Tier(-5536290, -8502068, -10997617, -1, -6986027, -10472293, ShimmerStyle.GOLD, 2131232674, 2131232692),
                new Tier(-1855837, -2850190, -7054512, -1, -3043196, -6726061, ShimmerStyle.GOLD, 2131232675, 2131232693),
                new Tier(-1005182, -1541570, -6138581, -1, -2061476, -5810131, ShimmerStyle.GOLD, 2131232676, 2131232694),
                new Tier(-2985552, -4578170, -8251042, -1, -3781732, -7529626, ShimmerStyle.GOLD, 2131232677, 2131232695),
                new Tier(-5213271, -7985030, -10609579, -1, -6533230, -10084771, ShimmerStyle.GOLD_SHIMMER, 2131232678, 2131232696),
                new Tier(-4494449, -6939566, -9890759, -1, -5683855, -9300674, ShimmerStyle.GOLD_SHIMMER, 2131232679, 2131232697),
                new Tier(-998838, -14807524, -15398380, -1, -12175035, -15267051, ShimmerStyle.GOLD_SHIMMER, 2131232680, 2131232698)
        });
    }

    public static Tier secondaryTierFor(int level) {
        // Integer division truncates toward zero. Example: level 45 gives index 2, level 400 gives
        // 20 and clamps to 17, and level -25 gives -1 and clamps to 0.
        int index = level / 20;
        // coerceIn keeps the index within 0 and the last index, so get never throws for any int
        // level while the list is not empty.
        return (Tier) TierTable.secondaryTiers.get(RangesKt.coerceIn(index, 0, CollectionsKt.getLastIndex(TierTable.secondaryTiers)));
    }

    /**
     * Same band arithmetic and clamping as secondaryTierFor, applied to primaryTiers.
     */
    public static Tier primaryTierFor(int level) {
        int index = level / 20;
        return (Tier) TierTable.primaryTiers.get(RangesKt.coerceIn(index, 0, CollectionsKt.getLastIndex(TierTable.primaryTiers)));
    }
}
