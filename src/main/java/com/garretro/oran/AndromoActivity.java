package com.garretro.oran;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * Base of the app's screens: applies the detail style, sets the content view and sets up the
 * action bar as the subclass asks.
 */
public abstract class AndromoActivity extends FragmentActivity {
   protected abstract String getActivityTitleForAnalytics();

   protected abstract String getActivityTypeForAnalytics();

   // No screen of this app has a background image, so the base style is the one without it.
   protected int getDetailOverridesResId() {
      return R.style.DetailOverrides_UnpinnedNoImage;
   }

   protected abstract boolean getHandleCustomWindowColor();

   public abstract String[] getParentClassNamesArray();

   protected abstract boolean isDetailActivity();

   protected abstract boolean isParentReachable();

   protected abstract boolean isToolbarEnabled();

   protected abstract void setContentView();

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The detail style goes on before the content view is inflated, so its views take the
      // overriding attributes; true lets the style replace values the theme already sets.
      if(this.isDetailActivity()) {
         this.getTheme().applyStyle(this.getDetailOverridesResId(), true);
      }

      // requestWindowFeature throws once content has been added, so it must run before
      // setContentView.
      if(!this.isToolbarEnabled()) {
         this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      }

      super.onCreate(savedInstanceState);
      this.setContentView();
      // getActionBar gives null when the window has no action bar, as after FEATURE_NO_TITLE
      // above, so each use checks it.
      ActionBar actionBar = this.getActionBar();
      if(actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(this.isParentReachable());
      }
   }

   // Called by the ad service once its delayed load is due.
   public void onDelayedAdLoad() {
   }

   /**
    * Does nothing when the window has no action bar.
    */
   protected void setToolbarTitle(int resId) {
      ActionBar actionBar = this.getActionBar();
      if(actionBar != null) {
         actionBar.setTitle(resId);
      }
   }

   public static class ParentNavHelper {
      // True when one of the activity's parent class names is a screen of this app.
      public boolean isParentReachable(AndromoActivity activity, String style) {
         // The first name the package manager resolves in this app's package gives true; an empty
         // array gives false.
         for(String className : activity.getParentClassNamesArray()) {
            try {
               activity.getPackageManager().getActivityInfo(new ComponentName(activity, className), 0);
               return true;
            } catch(PackageManager.NameNotFoundException e) {
               // Not a screen of this app: try the next one.
            }
         }

         return false;
      }
   }
}
