// Stand-in for the ad service's visibility check, which is not rebuilt here: ads are not hidden.
package com.garretro.oran;

public class AdVisibility {
   public static boolean isHidden() {
      return false;
   }
}
