/*
 * A LinearLayout that, on its first hardware-accelerated draw (API 14 and later), stores the
 * canvas's maximum bitmap width and height in TextureLimits.
 */
package com.garretro.oran;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
   public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      // LinearLayout normally skips onDraw; clearing willNotDraw lets the first frame reach it.
      this.setWillNotDraw(false);
   }

   public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.setWillNotDraw(false);
   }

   // Records the canvas's maximum bitmap size once, then stops drawing.
   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
         TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
         TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
      }

      // Drawing is turned off even when nothing was recorded, so a software-rendered first frame
      // leaves TextureLimits unchanged.
      this.setWillNotDraw(true);
   }
}
