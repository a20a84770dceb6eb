package app.voice.room;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.entity.ZegoCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Objects;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tech.renlefen.mgp.base.ThreadUtils;
import tech.renlefen.mgp.core.ISudListenerNotifyStateChange;
import tech.renlefen.mgp.logger.SudLogger;

import cache.EmbeddedGameCache;
import cache.EmbeddedGameRecord;
import cache.EmbeddedGameState;
import app.lantaren.chat.ImageSlotLoader;
import app.lantaren.chat.Insets2;
import fileutil.FileUtils;
import game.GamePackageManager;
import helpers.BridgeHolder;
import kotlin.Result.Failure;
import kotlin.Result;
import kotlin.Unit;
import loader.AssetCopier;
import mathutil.MathUtils;
import player.DeferredCallback;
import registry.MapHolder;
import kotlin.ResultKt;
import sudapp.SudGameBridge;
import textutil.Joiner;
import viewutil.ViewUtils;

/**
 * Deferred unit of work: restarting a remote stream, positioning a decoration image
 * inside its slot, preparing an embedded game package, or completing a custom command callback.
 */
public final class DeferredImageShow implements Runnable {
    public final int kind;
    public final long stamp;
    public final Object target;
    public final Object arg1;
    public final Object arg2;

    /**
     * Always kind 1: stamp is the load token, arg1 the image view, arg2 the bitmap.
     */
    public DeferredImageShow(long stamp, ImageSlotLoader slotLoader, ImageView imageView, Bitmap bitmap) {
        this.kind = 1;
        this.stamp = stamp;
        this.target = slotLoader;
        this.arg1 = imageView;
        this.arg2 = bitmap;
    }

    @Override
    public final void run() {
        Object result = Unit.INSTANCE;
        Object arg2 = this.arg2;
        Object arg1 = this.arg1;
        long stamp = this.stamp;
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                ZegoAudioManager manager = (ZegoAudioManager) target;
                // Same generation guard as the logout task: a restart scheduled for an earlier
                // session is dropped.
                if (manager.requestCounter.get() == stamp) {
                    ZegoExpressEngine engine = manager.engine;
                    // Restarts only while connected with the room joined and the stream still in
                    // playingStreams.
                    if (engine != null && manager.connectionState == ConnectionState.CONNECTED && manager.joined) {
                        String streamId = (String) arg1;
                        if (manager.playingStreams.contains(streamId)) {
                            Objects.toString((ZegoPlayerState) arg2);
                            try {
                                // A stop failure is swallowed so the restart is still attempted.
                                engine.stopPlayingStream(streamId);
                            } catch (Throwable e1) {
                                ResultKt.createFailure(e1);
                            }
                            // Old state and stats entries are dropped so the restarted stream
                            // begins without them.
                            manager.streamStates.remove(streamId);
                            manager.streamStats.remove(streamId);
                            try {
                                engine.startPlayingStream(streamId, new ZegoCanvas(null));
                            } catch (Throwable e1) {
                                result = ResultKt.createFailure(e1);
                            }
                            // The stream is marked playing and refreshed only when
                            // startPlayingStream did not throw.
                            if (!(result instanceof Failure)) {
                                manager.markStreamPlaying(streamId, true);
                                manager.refreshStreams(true, true, true);
                            }
                            Result.exceptionOrNull(result);
                        }
                    }
                }
                return;
            }
            case 1:
                // Only the most recent load may position the image; older tasks see a different
                // token and stop.
                if (stamp == ((ImageSlotLoader) target).loadToken) {
                    ImageView view = (ImageView) arg1;
                    // Requires INVISIBLE with a drawable set; the view is made VISIBLE at the end,
                    // so a repeated run for the same load does nothing.
                    if (view.getVisibility() == 4 && view.getDrawable() != null) {
                        Bitmap bitmap = (Bitmap) arg2;
                        WeakHashMap cache = ImageSlotLoader.insetCache;
                        // Insets are cached per bitmap in a WeakHashMap, so an entry goes away
                        // with its bitmap. Only non-null results are stored, so fully transparent
                        // bitmaps are scanned again each time.
                        Insets2 insets = (Insets2) cache.get(bitmap);
                        if (insets == null) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            if (width > 0 && height > 0 && !bitmap.isRecycled()) {
                                int[] pixels = new int[width * height];
                                try {
                                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                                } catch (Throwable e1) {
                                    result = ResultKt.createFailure(e1);
                                }
                                if (Result.exceptionOrNull(result) == null) {
                                    // Bounding box of pixels with alpha above 32.
                                    int maxX = -1;
                                    int maxY = -1;
                                    int minX = width;
                                    int minY = height;
                                    for (int y = 0; y < height; y++) {
                                        int rowStart = y * width;
                                        for (int x = 0; x < width; x++) {
                                            // The unsigned shift yields alpha 0 to 255; a signed
                                            // shift would turn alpha 128 and above negative and
                                            // miss opaque pixels.
                                            if (pixels[rowStart + x] >>> 24 > 32) {
                                                if (x < minX) {
                                                    minX = x;
                                                }
                                                if (x > maxX) {
                                                    maxX = x;
                                                }
                                                if (y < minY) {
                                                    minY = y;
                                                }
                                                if (y > maxY) {
                                                    maxY = y;
                                                }
                                            }
                                        }
                                    }
                                    // maxX stays -1 when no pixel passes the threshold, and no
                                    // insets are produced.
                                    if (maxX >= 0) {
                                        float w = width;
                                        float h = height;
                                        // Insets are fractions of the bitmap size. For 100x50 with
                                        // the opaque box at x 10..89 and y 5..44: left 0.10, top
                                        // 0.10, right (99-89)/100 = 0.10, bottom (49-44)/50 =
                                        // 0.10.
                                        insets = new Insets2(minX / w, minY / h, (width - 1 - maxX) / w, (height - 1 - maxY) / h);
                                    } else {
                                        insets = null;
                                    }
                                } else {
                                    insets = null;
                                }
                            } else {
                                insets = null;
                            }
                            if (insets != null) {
                                cache.put(bitmap, insets);
                            }
                        }
                        // MATCH_PARENT and WRAP_CONTENT are negative, so only explicit pixel sizes
                        // count as a slot; otherwise translation is reset to zero.
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        int slotWidth;
                        if (layoutParams != null) {
                            slotWidth = layoutParams.width;
                        } else {
                            slotWidth = 0;
                        }
                        ViewGroup.LayoutParams layoutParams1 = view.getLayoutParams();
                        int slotHeight;
                        if (layoutParams1 != null) {
                            slotHeight = layoutParams1.height;
                        } else {
                            slotHeight = 0;
                        }
                        if (slotWidth > 0 && slotHeight > 0) {
                            int id = view.getId();
                            float dirX;
                            // Four view ids choose a horizontal sign; any other id gives 0.
                            if (id == 2131363191 || id == 2131363189) {
                                dirX = -1.0F;
                            } else if (id == 2131363192 || id == 2131363190) {
                                dirX = 1.0F;
                            } else {
                                dirX = 0.0F;
                            }
                            int id1 = view.getId();
                            float dirY;
                            if (id1 == 2131363191 || id1 == 2131363192) {
                                dirY = -1.0F;
                            } else if (id1 == 2131363189 || id1 == 2131363190) {
                                dirY = 1.0F;
                            } else {
                                dirY = 0.0F;
                            }
                            // A view whose id selects neither direction is left untranslated.
                            if (dirX == 0.0F && dirY == 0.0F) {
                                ViewUtils.translationTarget(view).setTranslationX(0.0F);
                                ViewUtils.translationTarget(view).setTranslationY(0.0F);
                            } else {
                                // In right-to-left layout the horizontal direction is mirrored.
                                if (view.getLayoutDirection() == 1) {
                                    dirX = -dirX;
                                }
                                float density = view.getResources().getDisplayMetrics().density;
                                // Extra padding applies only when the shift goes toward the right
                                // after mirroring.
                                boolean towardsEnd = dirX > 0.0F;
                                float padX = towardsEnd ? density * 2.0F : 0.0F;
                                float padY = towardsEnd ? 1.0F * density : 0.0F;
                                if (insets == null) {
                                    // Without insets the image moves a quarter of the slot. For a
                                    // 80 px slot at density 2 moving right: (20 + 4) * 1 = 24 px.
                                    ViewUtils.translationTarget(view).setTranslationX((slotWidth * 0.25F + padX) * dirX);
                                    View targetY = ViewUtils.translationTarget(view);
                                    float offset = MathUtils.scaledOffset(slotHeight, 0.25F, padY, dirY);
                                    // This id gets an extra 2 dp downward in both branches.
                                    targetY.setTranslationY((view.getId() == 2131363192 ? density * 2.0F : 0.0F) + offset);
                                } else {
                                    float margin = 1.5F * density;
                                    // Uses the transparent margin on the side the image moves
                                    // toward, swapped when a negative scaleX mirrors the image.
                                    float insetX = (dirX < 0.0F) != (view.getScaleX() < 0.0F) ? insets.left : insets.right;
                                    float insetY = dirY < 0.0F ? insets.top : insets.bottom;
                                    View targetX = ViewUtils.translationTarget(view);
                                    float w = slotWidth;
                                    // For insetX 0.2, a 100 px slot and density 2 moving right: 20
                                    // + 3 + 4 = 27 px, under the 50 px cap.
                                    float shiftX = insetX * w + margin + padX;
                                    float maxShiftX = w * 0.5F;
                                    // The shift is capped at half the slot in each axis.
                                    targetX.setTranslationX(dirX * (shiftX > maxShiftX ? maxShiftX : shiftX));
                                    View targetY = ViewUtils.translationTarget(view);
                                    float h = slotHeight;
                                    float shiftY = insetY * h + margin + padY;
                                    float maxShiftY = h * 0.5F;
                                    float translationY = dirY * (shiftY > maxShiftY ? maxShiftY : shiftY);
                                    targetY.setTranslationY((view.getId() == 2131363192 ? density * 2.0F : 0.0F) + translationY);
                                }
                            }
                        } else {
                            ViewUtils.translationTarget(view).setTranslationX(0.0F);
                            ViewUtils.translationTarget(view).setTranslationY(0.0F);
                        }
                        // Made visible only after translation is set, so the image never shows at
                        // its old offset.
                        view.setVisibility(0);
                    }
                }
                return;
            case 2: {
                String path = (String) arg1;
                GamePackageManager manager = (GamePackageManager) target;
                AssetManager assets = manager.assets;
                // Each game gets its own directory named after the stamp.
                String gameDirPath = new File(manager.gameDir, String.valueOf(stamp)).getAbsolutePath();
                File gameDirFile = new File(gameDirPath);
                if (!gameDirFile.exists()) {
                    gameDirFile.mkdirs();
                }
                EmbeddedGameState state = (EmbeddedGameState) ((HashMap) EmbeddedGameCache.store.map).get(stamp);
                String assetsDir = Joiner.join(gameDirPath, "/StreamingAssets");
                boolean ready;
                check: {
                    // A clean cached state with StreamingAssets present is reused without copying,
                    // hashing or unpacking.
                    if (state != null && !state.dirty) {
                        if (assetsDir == null ? false : new File(assetsDir).exists()) {
                            ready = true;
                            break check;
                        }
                    }
                    boolean inAssets = false;
                    try {
                        // Splits the path for assets.list: "games/a.zip" gives dir "games/" and
                        // name "a.zip"; a path without a slash lists the assets root.
                        int lastSlash = path.lastIndexOf("/");
                        String name;
                        String dir;
                        if (-1 == lastSlash) {
                            name = path;
                            dir = "";
                        } else {
                            int start = lastSlash + 1;
                            dir = path.substring(0, start);
                            name = path.substring(start);
                        }
                        String[] entries = assets.list(dir);
                        for (int index = 0; index < entries.length; index++) {
                            String entry = entries[index];
                            if (entry != null && entry.equals(name)) {
                                inAssets = true;
                                break;
                            }
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (inAssets) {
                        // Copy the packaged asset into the game directory before unpacking it.
                        int lastDot = path.lastIndexOf(".");
                        // The copy keeps the stamp as its name and the original extension: stamp 7
                        // with "games/a.zip" becomes <gameDir>/7/7.zip.
                        String copyPath = -1 == lastDot
                                ? new StringBuilder(gameDirPath).append(File.separator)
                                .append(String.valueOf(stamp)).toString()
                                : new StringBuilder(gameDirPath).append(File.separator)
                                .append(String.valueOf(stamp)).append(path.substring(lastDot)).toString();
                        FileUtils.prepareFile(copyPath);
                        InputStream in = null;
                        OutputStream out = null;
                        try {
                            in = assets.open(path);
                            byte[] buffer = new byte[1024];
                            File copy = new File(copyPath);
                            copy.createNewFile();
                            out = new FileOutputStream(copy);
                            while (true) {
                                int read = in.read(buffer);
                                // read returns -1 at end of stream, which ends the copy.
                                if (read <= 0) {
                                    break;
                                }
                                out.write(buffer, 0, read);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        // From here on the copy is what gets hashed and unpacked.
                        path = copyPath;
                    }
                    String md5 = com.bumptech.glide.c_2.k(new File(path));
                    MapHolder store = EmbeddedGameCache.store;
                    EmbeddedGameState cached = (EmbeddedGameState) ((HashMap) store.map).get(stamp);
                    // The state is marked clean and its asset origin recorded before the hash
                    // comparison and unpack.
                    if (cached == null) {
                        EmbeddedGameState created = new EmbeddedGameState();
                        created.dirty = false;
                        created.fromAssets = inAssets;
                        ((HashMap) store.map).put(stamp, created);
                    } else {
                        cached.dirty = false;
                        cached.fromAssets = inAssets;
                    }
                    String key = "ut_embbed_".concat(String.valueOf(stamp));
                    SharedPreferences preferences = manager.prefsStore.preferences;
                    // The saved record is JSON with mgId and fGamePackageMd5 under
                    // "ut_embbed_<stamp>"; unparseable JSON counts as no record.
                    String saved = preferences.getString(key, "");
                    EmbeddedGameRecord record = null;
                    if (saved != null && !saved.isEmpty()) {
                        try {
                            JSONObject object = new JSONObject(saved);
                            record = new EmbeddedGameRecord();
                            record.mgId = object.getLong("mgId");
                            record.packageMd5 = object.getString("fGamePackageMd5");
                        } catch (JSONException e1) {
                            record = null;
                        }
                    }
                    String streamingAssets = Joiner.join(gameDirPath, "/StreamingAssets");
                    // Unpacking is skipped when the saved hash equals the current one and
                    // StreamingAssets already exists.
                    if (record != null && !TextUtils.isEmpty(record.packageMd5) && !TextUtils.isEmpty(md5)
                            && md5.equals(record.packageMd5)) {
                        if (streamingAssets == null ? false : new File(streamingAssets).exists()) {
                            ready = true;
                            break check;
                        }
                    }
                    // A nonzero code means the unpack failed: ready is false and the record is not
                    // saved.
                    if (GamePackageManager.unzip(path, gameDirPath).code != 0) {
                        ready = false;
                    } else {
                        if (record == null) {
                            record = new EmbeddedGameRecord();
                        }
                        // The record is overwritten with this stamp and the current hash, so the
                        // next run can skip the unpack.
                        record.mgId = stamp;
                        record.packageMd5 = md5;
                        String recordKey = "ut_embbed_" + String.valueOf(record.mgId);
                        String json = null;
                        try {
                            JSONObject object = new JSONObject();
                            object.put("mgId", record.mgId);
                            object.put("fGamePackageMd5", record.packageMd5);
                            json = object.toString();
                        } catch (JSONException e1) {}
                        SharedPreferences.Editor editor = preferences.edit();
                        // If JSON building failed, the key is removed rather than left with a
                        // stale hash.
                        if (json != null && !json.isEmpty()) {
                            editor.putString(recordKey, json);
                        } else {
                            editor.remove(recordKey);
                        }
                        editor.apply();
                        ready = true;
                    }
                }
                AssetCopier callback = (AssetCopier) arg2;
                // The result is delivered on the UI thread together with the game directory.
                ThreadUtils.postUITask(new DeferredCallback(ready, callback, gameDirPath, 5));
                return;
            }
            default: {
                SudGameBridge bridge = (SudGameBridge) ((BridgeHolder) target).bridge;
                String state = (String) arg1;
                String dataJson = (String) arg2;
                SudLogger.d(SudGameBridge.TAG,
                        "onAppCustomCommandEventCallback ctxId = " + stamp + ", state = " + state + ", dataJson = "
                        + dataJson);
                // While the bridge is inactive, pending callbacks stay registered.
                if (bridge.isActive()) {
                    HashMap callbacks = bridge.pendingCallbacks;
                    // The callback is removed whether or not it exists, so each ctxId is answered
                    // at most once.
                    ISudListenerNotifyStateChange change = (ISudListenerNotifyStateChange) callbacks.get(stamp);
                    callbacks.remove(Long.valueOf(stamp));
                    if (change != null) {
                        change.onSuccess(dataJson);
                    }
                }
                return;
            }
        }
    }

    /**
     * Always kind 0; unusedCode and unusedFlags are ignored.
     */
    public DeferredImageShow(ZegoAudioManager manager, long stamp, String streamId, int unusedCode,
                             ZegoPlayerState state, int unusedFlags) {
        this.kind = 0;
        this.target = manager;
        this.stamp = stamp;
        this.arg1 = streamId;
        this.arg2 = state;
    }

    /**
     * Generic constructor: the caller picks the kind and must pass arguments of the types that
     * kind casts to.
     */
    public DeferredImageShow(Object target, long stamp, String arg1, Object arg2, int kind) {
        this.kind = kind;
        this.target = target;
        this.stamp = stamp;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }
}
