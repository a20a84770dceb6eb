/*
 * Drives a ViewPager2 fake drag from Choreographer frames, easing the page toward targetOffset
 * over about 650 ms on a decelerating curve. Each doFrame turns the frame time into a frame index
 * and drags by the change in eased offset since the last index. It reposts itself until progress
 * reaches 1. finish ends the drag, clears the owner's scrollCallback if it still points here, and
 * posts the owner's frameCallback.
 */
package app.games.slider;

import android.view.Choreographer;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager2.widget.ViewPager2;

import app.core.refresh.RefreshUtilsKt;
import app.util3.AppUtils;

public final class SmoothScrollFrameCallback implements Choreographer.FrameCallback {
   public float currentOffset;
   public boolean cancelled;
   public final GamesSliderState owner;
   public final ViewPager2 viewPager;
   public final int targetOffset;
   public final boolean backward;
   public final int frameRate;
   public final int frameCount;
   public final DecelerateInterpolator interpolator;
   public long startTime;
   public long lastFrameTime;

   public SmoothScrollFrameCallback(GamesSliderState owner, ViewPager2 viewPager, int targetOffset, boolean backward) {
      this.owner = owner;
      this.viewPager = viewPager;
      this.targetOffset = targetOffset;
      this.backward = backward;
      // Backward scrolls step at 30 frames per second, so frameCount is 20 instead of the 39 that
      // 60 gives.
      frameRate = backward ? 30 : 60;
      // number of frames for a 650 ms scroll, rounded up, at least one
      frameCount = Math.max(1, (int)(((long)650 * (long)frameRate + (long)999) / (long)1000));
      interpolator = new DecelerateInterpolator();
      // Long.MIN_VALUE means no frame has been seen yet; the first doFrame then sets both the
      // start index and the last index.
      this.startTime = Long.MIN_VALUE;
      this.lastFrameTime = Long.MIN_VALUE;
   }

   public final void cancel() {
      // The cancelled flag makes a second cancel, or a cancel after finish, do nothing.
      if (!this.cancelled) {
         Choreographer.getInstance().removeFrameCallback(this);
         finish();
      }

   }

   public final void finish() {
      cancelled = true;
      try {
         viewPager.endFakeDrag();
      } catch (Throwable error) {
         AppUtils.createFailure(error);
      }
      if (owner.scrollCallback == this) {
         owner.scrollCallback = (SmoothScrollFrameCallback)null;
      }

      RefreshUtilsKt.postFrame(owner.frameCallback, backward);
   }

   @Override
   public void doFrame(long frameTimeNanos) {
      if (!this.cancelled) {
         // Nanoseconds become a frame index at frameRate; for example, 1.5 s at 60 per second
         // gives index 90.
         long frame = frameTimeNanos * (long)this.frameRate / (long)1000000000;
         if (this.startTime == Long.MIN_VALUE) {
            this.lastFrameTime = this.startTime = frame;
         }

         // A callback that falls in an index already handled only reposts, so the pager moves at
         // most once per index.
         if (frame != this.lastFrameTime) {
            this.lastFrameTime = frame;
            float progress = (float)(frame - this.startTime)/(float)this.frameCount;
            float clamped = progress;
            if (progress > (float)1) {
               clamped = 1.0F;
            }

            float offset = this.targetOffset * this.interpolator.getInterpolation(clamped);
            try {
               // The drag takes the negated change since the previous frame. Errors are caught and
               // passed to AppUtils.createFailure so they do not leave doFrame.
               this.viewPager.fakeDragBy(-(offset - this.currentOffset));
            } catch (Throwable error) {
               AppUtils.createFailure(error);
            }
            this.currentOffset = offset;
            if (clamped >= (float)1) {
               this.finish();
               return;
            }
         }

         RefreshUtilsKt.postFrame(this, this.backward);
      }

   }
}
