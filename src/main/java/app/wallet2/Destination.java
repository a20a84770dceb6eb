/*
 * A target screen that can be turned into an Intent and a route name.
 */
package app.wallet2;

import android.content.Context;
import android.content.Intent;

public interface Destination {
   Intent toIntent(Context context);

   String routeName();
}
