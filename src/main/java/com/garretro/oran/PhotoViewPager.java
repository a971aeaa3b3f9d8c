/*
 * A ViewPager built from layout attributes, with a package-visible pageState field that can hold a
 * Parcelable.
 */
package com.garretro.oran;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
   Parcelable pageState;

   public PhotoViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
}
