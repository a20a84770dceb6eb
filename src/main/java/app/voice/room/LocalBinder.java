/*
 * Empty Binder subclass that adds no behaviour of its own.
 */
package app.voice.room;

import android.os.Binder;

public final class LocalBinder extends Binder {
}
