/*
 * Function0 that selects the item at a stored index in the carousel; both branches of the kind
 * switch call selectItem with that index, so kind does not change the outcome, and it returns
 * Unit.
 */
package app.chat2;

import com.solvifen.app.feature.main.PartyCarouselView;

public final class CarouselSelectAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final PartyCarouselView carousel;
    /**
     * Index captured at construction and passed unchanged to selectItem.
     */
    public final int index;

    public CarouselSelectAction(PartyCarouselView carousel, int index, int kind) {
        super();        this.kind = kind;
        this.carousel = carousel;
        this.index = index;
    }

    @Override
    public Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        int i = this.index;
        PartyCarouselView carousel = this.carousel;
        switch (this.kind) {
            case 0:
                carousel.selectItem(i);
                break;
            default:
                carousel.selectItem(i);
                break;
        }
        return unit;
    }
}
