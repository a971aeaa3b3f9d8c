package com.garretro.oran;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
   @Override
   public final void a(f_2 builder) {
      // Asks Glide to decode bitmaps as ARGB_8888 rather than a lower-colour format.
      builder.g = DecodeFormat.PREFER_ARGB_8888;
   }
}
