/*
 * FrameLayout tile for the carousel that stacks a center-cropped image under a full-size black
 * view which starts fully transparent, so raising the overlay's alpha darkens the image.
 */
package app.chat2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solvifen.app.feature.main.PartyCarouselView;

/**
 * Carousel item: a center-cropped image with a black overlay above it.
 */
public final class CarouselItemView extends FrameLayout {

    public final PartyCarouselView carousel;

    public final ImageView image;

    public final View overlay;

    /**
     * Starts null; nothing in this class sets it.
     */
    public String imageUrl;

    public CarouselItemView(PartyCarouselView partyCarouselView, Context context) {
        super(context);
        this.carousel = partyCarouselView;
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        this.image = imageView;
        View view = new View(context);
        view.setBackgroundColor(Color.BLACK);
        view.setAlpha(0f);
        this.overlay = view;
        // The image is added first, so it draws beneath the overlay; both fill the item.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Children are drawn only within this item's bounds.
        setClipChildren(true);
    }
}
