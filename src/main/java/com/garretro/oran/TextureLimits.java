package com.garretro.oran;

/**
 * The largest bitmap the GPU draws, recorded by MaxTextureSizeLinearLayout. The defaults are a size
 * every GPU takes.
 */
public class TextureLimits {
   /**
    * Static: a value recorded once caps every photo loaded afterwards, on any screen.
    */
   public static int maxBitmapWidth = 2048;
   public static int maxBitmapHeight = 2048;
}
