/*
 * Function1 that writes its Float argument into one carousel field chosen by kind: kind 1 sets
 * alpha, kind 0 and any other kind set scale, and it always returns Unit.
 */
package app.chat2;

import com.solvifen.app.feature.main.PartyCarouselView;

public final class CarouselFloatSetter implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final PartyCarouselView carousel;

    public CarouselFloatSetter(PartyCarouselView carousel, int kind) {
        super();        this.kind = kind;
        this.carousel = carousel;
    }

    @Override
    public Object invoke(Object obj) {
        int i = this.kind;
        // The argument must be a Float; another type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        float fFloatValue = ((Float) obj).floatValue();
        switch (i) {
            case 0:
                this.carousel.scale = fFloatValue;
                break;
            case 1:
                this.carousel.alpha = fFloatValue;
                break;
            default:
                this.carousel.scale = fFloatValue;
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
