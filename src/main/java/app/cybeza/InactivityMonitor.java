/*
 * Tracks user inactivity with a check that is posted to the main-thread Handler. active, paused,
 * scheduled and lastTouchMs change together under lock, while Handler calls happen outside it.
 * startMonitoring resets the state and schedules a check, and stopMonitoring clears the state and
 * removes the pending check. scheduleCheck posts the check 30 s ahead only while the monitor is
 * active and not paused.
 */
package app.cybeza;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.dispatch3.DispatchRunnable;
import app.voice2.LazyValueSupplier;

/**
 * 超时监视器
 * 负责监视用户的活动状态，当用户长时间不活动时，触发警告和超时回调
 */
public final class InactivityMonitor {

    // ---- 依赖（全部外部注入）----
    // 超时回调
    public final LazyValueSupplier timeoutCallback;
    // 警告回调
    public final LazyValueSupplier warningCallback;
    // 主线程 Handler，用于定时检查
    public final Handler handler;
    // 定时检查任务
    public final DispatchRunnable checkRunnable;

    // 对外字段
    public volatile long timeoutMs;
    /**
     * volatile, like timeoutMs, so a delay changed on another thread is seen without taking lock.
     */
    public volatile long warningDelayMs;
    public boolean active;
    public long lastTouchMs;
    public boolean scheduled;
    public final Object lock;

    public boolean paused;

    // ----------------- 核心逻辑 -----------------
    public final void startMonitoring() {
        synchronized (this.lock) {
            this.active = true;
            // elapsedRealtime counts from boot and includes deep sleep, so changes to the wall
            // clock do not move the start point.
            this.lastTouchMs = SystemClock.elapsedRealtime();
            this.scheduled = false;
            this.paused = false;
        }

        this.scheduleCheck();
    }

    public final void stopMonitoring() {
        synchronized (this.lock) {
            this.active = false;
            this.scheduled = false;
            this.paused = false;
            this.lastTouchMs = 0L;
        }

        // Removed after the lock is released. scheduleCheck checks active again under lock, so a
        // late call posts nothing once monitoring has stopped.
        this.handler.removeCallbacks(this.checkRunnable);
    }

    public final void scheduleCheck() {
        // 先移除可能的旧 callback，避免叠加
        this.handler.removeCallbacks(this.checkRunnable);
        boolean shouldSchedule = false;

        synchronized (lock) {
            if (active && !this.paused) {
                shouldSchedule = true;
            }
        }
        // 不应该调度
        if (!shouldSchedule) return;

        // 每 30s 检查一次

        this.handler.postDelayed(checkRunnable, 30_000L);
    }

    public InactivityMonitor(LazyValueSupplier warningCallback, LazyValueSupplier timeoutCallback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        this.warningCallback = warningCallback;
        this.timeoutCallback = timeoutCallback;
        this.handler = mainHandler;
        this.lock = new Object();
        // 默认 45min 警告 + 60min 超时
        this.warningDelayMs = 45L * 60L * 1000L;
        this.timeoutMs = 60L * 60L * 1000L;
        this.checkRunnable = new DispatchRunnable(this, 13);
    }
}
