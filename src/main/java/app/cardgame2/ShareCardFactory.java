/*
 * Builds a BaseCardGameView for an activity from a bitmap and a flag.
 */
package app.cardgame2;

import android.app.Activity;
import android.graphics.Bitmap;

public interface ShareCardFactory
{
	BaseCardGameView create(Activity activity, Bitmap bitmap, boolean flag);
}
