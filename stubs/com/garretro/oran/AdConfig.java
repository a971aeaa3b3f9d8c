// Stand-in for the ad service's settings, which are not rebuilt here.
package com.garretro.oran;

public class AdConfig {
   public static class AdSettings {
      public static int adMode;
   }
}
