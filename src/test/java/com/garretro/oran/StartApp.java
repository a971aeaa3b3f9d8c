/*
 * Launches the app the way a launcher would, asking the package manager for the launch intent and
 * building that activity through setup, then prints the title, page count, shown page's title and
 * each options-menu item and saves a PNG screenshot of the whole window. It also provides
 * waitForPhoto, which the other tests use to idle the main looper until Glide has set a page's
 * photo. Native graphics mode lets the window draw real pixels into the screenshot.
 */
package com.garretro.oran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the launcher's part. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
   @Test
   public void start() throws Exception {
      Context context = RuntimeEnvironment.getApplication();
      Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      // The launcher class is looked up by name, so whichever activity the manifest marks as
      // launcher is built.
      Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
      Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
      // Throws ClassCastException if the launcher activity is some other screen.
      Gallery207109 gallery = (Gallery207109)activity;
      View page = waitForPhoto(gallery, gallery.viewPager.getCurrentItem());
      System.out.println("Title: " + activity.getActionBar().getTitle());
      System.out.println("Pages: " + gallery.pagerAdapter.getCount());
      System.out.println("Shown page: " + ((TextView)page.findViewById(R.id.photo_title)).getText());
      Menu menu = shadowOf(activity).getOptionsMenu();
      for(int i = 0; i < menu.size(); i++) {
         System.out.println("Menu item: " + menu.getItem(i).getTitle());
      }

      View window = activity.getWindow().getDecorView();
      // The decor view's size comes from setup's layout pass; a zero width or height would make
      // createBitmap throw.
      Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
      window.draw(new Canvas(screen));
      // The path is relative to the working directory, and the target folder must exist or
      // FileOutputStream throws FileNotFoundException.
      try(FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
         screen.compress(Bitmap.CompressFormat.PNG, 100, out);
      }

      System.out.println("Screenshot: target/screen.png");
   }

   /** Idles the main looper, for five seconds at most, until the page's photo is drawn; returns the page's view. */
   static View waitForPhoto(Gallery207109 gallery, int position) throws InterruptedException {
      // 500 rounds with a 10 ms sleep give the five-second bound; the sleep lets Glide's
      // background decode progress between idles.
      for(int i = 0; i < 500; i++) {
         // Idling runs posted main-thread work, including Glide's delivery of the decoded bitmap
         // to the ImageView.
         shadowOf(Looper.getMainLooper()).idle();
         // The view stays null until the fragment's view is made, so both null checks below are
         // needed.
         View page = gallery.pagerAdapter.pageFragments.get(position).get().getView();
         if(page != null && ((ImageView)page.findViewById(R.id.photo)).getDrawable() != null) {
            return page;
         }

         Thread.sleep(10);
      }

      // Positions are zero-based, so position 1 is reported as Photo 2.
      throw new AssertionError("Photo " + (position + 1) + " was not drawn");
   }
}
