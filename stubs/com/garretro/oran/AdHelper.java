// Stand-in for the ad service's helper, which is not rebuilt here: it loads and shows no ads.
package com.garretro.oran;

import android.app.Activity;

public class AdHelper {
   public static AdHelper from(Activity activity) {
      return new AdHelper();
   }
}
