/*
 * Builds two class-load-time constants: a list of seven (text style, label, float) triples and a
 * lazily created group.
 */
package app.banner;

import app.cards2.CardTextStyle;
import app.cards2.TextStyles2;

import app.vip.center.VipLazyFactory;

import java.util.List;

public abstract class CategoryData {
    public static final List categories;
    public static final kotlin.Lazy categoryGroup;

    static {
        CardTextStyle style = TextStyles2.uiExtraBold13Line18;
        // The first six triples share the 13/18 extra-bold style and the last uses the 18/24 one;
        // the list keeps the order written here, so any caller that indexes it depends on this
        // order.
        categories = kotlin.collections.CollectionsKt.listOf(new kotlin.Triple(style, "ختيار الكبة", 58.83f), new kotlin.Triple(style, "بنات", 24.69f), new kotlin.Triple(style, "ديناري", 35.69f), new kotlin.Triple(style, "لطوش", 33.83f), new kotlin.Triple(style, "تركس", 29.02f), new kotlin.Triple(style, "كومبلكس", 49.31f), new kotlin.Triple(TextStyles2.uiExtraBold18Line24, "اختر العقد", 75.39f));
        // VipLazyFactory(11) runs only on the first access to categoryGroup; later reads return
        // that same value.
        categoryGroup = kotlin.LazyKt.lazy(new VipLazyFactory(11));
    }
}
