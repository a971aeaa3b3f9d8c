/*
 * Gives fixed wallpaper answers: use the set-as chooser and report no fallback; the fallback
 * itself starts the system set-wallpaper screen.
 */
package com.garretro.oran;

import android.app.Activity;
import android.content.Intent;

public class WallpaperCompat {
   public static boolean useSetAsChooser() {
      return true;
   }

   public static boolean hasWallpaperFallback() {
      return false;
   }

   public static void openWallpaperFallback(Activity activity) {
      activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
   }
}
