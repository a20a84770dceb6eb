/*
 * Wraps single Android framework calls in static methods: notification channels, WebView safe
 * browsing, the sRGB color space, StrictMode unbuffered-I/O detection, audio focus requests,
 * bitmap decode color space and canvas clipping. Each wrapped API exists only from API level 26,
 * so callers must check the device level first.
 */
package app.voice.room;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.StrictMode;
import android.webkit.WebSettings;


public abstract class PlatformApiHelper {
    /**
     * Importance 4 is NotificationManager.IMPORTANCE_HIGH; the id matches
     * getGmsAvailabilityChannel, which returns null until a channel with that id is registered.
     */
    public static NotificationChannel createGmsAvailabilityChannel(String name) {
        return new NotificationChannel("com.google.android.gms.availability", name, 4);
    }

    public static NotificationChannel getGmsAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static void enableSafeBrowsing(WebSettings settings) {
        settings.setSafeBrowsingEnabled(true);
    }

    public static ColorSpace getSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder detectUnbufferedIo) {
        detectUnbufferedIo.detectUnbufferedIo();
    }

    public static AudioFocusRequest.Builder newDefaultAudioFocusBuilder() {
        // Focus gain type 1 is AudioManager.AUDIOFOCUS_GAIN; newAudioFocusBuilderWithType lets
        // callers choose another type.
        return new AudioFocusRequest.Builder(1);
    }

    public static AudioFocusRequest.Builder copyAudioFocusBuilder(AudioFocusRequest request) {
        return new AudioFocusRequest.Builder(request);
    }

    public static void noop() {
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace preferredColorSpace) {
        options.inPreferredColorSpace = preferredColorSpace;
    }

    /**
     * Removes the rectangle from the clip, so later drawing inside it is dropped.
     */
    public static void clipOutCanvasRect(Canvas canvas, float left, float top, float right, float bottom) {
        canvas.clipOutRect(left, top, right, bottom);
    }

    public static void abandonAudioFocus(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }

    public static AudioFocusRequest.Builder newAudioFocusBuilderWithType(int type) {
        return new AudioFocusRequest.Builder(type);
    }
}
