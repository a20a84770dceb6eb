/*
 * One shared Options instance built from 63 and four false flags, exposed as DEFAULT.
 */
package app.voice.room;

import app.badge3.Options;

public abstract class DefaultAudioOptions {
    public static final Options DEFAULT = new Options(63, false, false, false, false);
}
