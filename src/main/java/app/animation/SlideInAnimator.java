/*
 * Slides an offer view in from the right next to a banner. Both views are shown and brought to the
 * front. The offer view then starts shifted right by its width plus a 24 dp gap and animates to
 * rest over 220 ms, slowing as it arrives.
 */
package app.animation;

import app.audience.TaskRunnable;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class SlideInAnimator
{
	public boolean sliding;

	public final void animateIn(View banner, View offerCollection)
	{
		// Cancelling first stops a slide that is still running from fighting the new start offset.
		offerCollection.animate().cancel();

		banner.setVisibility(View.VISIBLE);
		banner.bringToFront();
		offerCollection.bringToFront();

		// An unlaid-out view reports width 0, so a TaskRunnable is posted to its queue instead of
		// animating with a wrong offset.
		if(offerCollection.getWidth() <= 0)
		{
			offerCollection.setVisibility(View.VISIBLE);
			offerCollection.post(new TaskRunnable(this, banner, offerCollection, 11));
			return;
		}
		// For example, a width of 300 px at density 2 gives 300 + 48 = 348 px.
		float offset = offerCollection.getWidth() + Math.max(0.0F, (float)24 * offerCollection.getResources().getDisplayMetrics().density);

		offerCollection.setVisibility(View.VISIBLE);
		offerCollection.setTranslationX(offset);
		offerCollection.animate().translationX(0.0F).setDuration(220L).setInterpolator(new DecelerateInterpolator()).start();
	}
}
