/*
 * Gathers one-line static wrappers around Android framework calls: TLS session tickets on an
 * SSLSocket, creating or copying a WindowInsets.Builder and setting its inset categories, turning
 * off navigation-bar contrast, building custom font fallback chains, and starting a foreground
 * service with a type. The insets and typeface helpers share builders across calls: create or copy
 * one first, apply setters to it, then build it at the caller.
 */
package app.media.support;

import android.app.Notification;
import android.graphics.Insets;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.net.ssl.SSLSockets;
import android.view.Window;
import android.view.WindowInsets;

import com.solvifen.app.feature.call.CallForegroundService;

import javax.net.ssl.SSLSocket;

/**
 * Abstract only so it cannot be instantiated; every member is static.
 */
public abstract class ApiCompat {
    public static void noOpFirst() {
    }

    public static void noOpSecond() {
    }

    public static void enableSslSessionTickets(SSLSocket socket) {
        // Session tickets let a later TLS handshake with the same server resume from a
        // server-issued ticket.
        SSLSockets.setUseSessionTickets(socket, true);
    }

    public static WindowInsets.Builder createWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    /**
     * Starts from the given insets' values, so each setter below changes only the category it
     * targets.
     */
    public static WindowInsets.Builder copyWindowInsetsBuilder(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    public static void applyTappableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static void applyMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void applySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void disableNavBarContrast(Window window) {
        // Passing false stops the system from drawing its own contrast scrim behind the navigation
        // bar.
        window.setNavigationBarContrastEnforced(false);
    }

    public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static Typeface.CustomFallbackBuilder createCustomFallbackBuilder(FontFamily fontFamily) {
        return new Typeface.CustomFallbackBuilder(fontFamily);
    }

    public static void setFallbackFamilyName(Typeface.CustomFallbackBuilder fallbackBuilder, String familyName) {
        // Names the system font family that is used after every custom fallback fails to cover a
        // character.
        fallbackBuilder.setSystemFallback(familyName);
    }

    public static FontFamily.Builder createFontFamilyBuilder(Font font) {
        return new FontFamily.Builder(font);
    }

    public static void addFallbackFamily(Typeface.CustomFallbackBuilder fallbackBuilder, FontFamily fontFamily) {
        // Custom fallbacks are tried in the order they are added.
        fallbackBuilder.addCustomFallback(fontFamily);
    }

    public static void startCallForeground(CallForegroundService service, Notification notification, int type) {
        // 7321 is the notification id, so any update to this foreground notification must reuse
        // it; type is the foreground service type bitmask.
        service.startForeground(7321, notification, type);
    }
}
