/*
 * Robolectric tests of the Gallery207109 screen: each builds the activity through its full setup,
 * waits with StartApp.waitForPhoto until a page's photo is loaded, then checks titles, paging,
 * caption visibility, state across recreation and the recorded texture limits. TextureLimits is
 * static and shared by all tests and the app, so resetLimits puts the 2048 defaults back after
 * each test; without it, the test that records 160 by 100 would shrink photos in the tests that
 * run after it.
 */
package com.garretro.oran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
   @After
   public void resetLimits() {
      TextureLimits.maxBitmapWidth = 2048;
      TextureLimits.maxBitmapHeight = 2048;
   }

   private static Gallery207109 open() {
      // setup() runs create, start, post-create, resume and visible, so the pager and options menu
      // exist when this returns.
      return Robolectric.buildActivity(Gallery207109.class).setup().get();
   }

   /**
    * Assumes Glide has set a BitmapDrawable, which is why callers pass a page returned by
    * waitForPhoto.
    */
   private static Bitmap photoOf(View page) {
      return ((BitmapDrawable)((ImageView)page.findViewById(R.id.photo)).getDrawable()).getBitmap();
   }

   private static String textOf(View page, int id) {
      return ((TextView)page.findViewById(id)).getText().toString();
   }

   @Test
   public void opensOnTheFirstPhotoDecodedAsArgb8888() throws Exception {
      Gallery207109 gallery = open();
      View page = StartApp.waitForPhoto(gallery, 0);
      assertEquals("Gallery", gallery.getActionBar().getTitle());
      assertEquals(2, gallery.pagerAdapter.getCount());
      assertEquals(0, gallery.viewPager.getCurrentItem());
      assertEquals("Photo 1", textOf(page, R.id.photo_title));
      // The photo must be decoded in full 32-bit ARGB_8888.
      assertEquals(Bitmap.Config.ARGB_8888, photoOf(page).getConfig());
      assertEquals("Share", shadowOf(gallery).getOptionsMenu().findItem(R.id.share).getTitle());
      // The menu holds only Share, so the captions action is reached in other tests by calling
      // onOptionsItemSelected directly.
      assertEquals(1, shadowOf(gallery).getOptionsMenu().size());
   }

   @Test
   public void pagingShowsTheNextPhotoWithItsTitleAndCaption() throws Exception {
      Gallery207109 gallery = open();
      gallery.viewPager.setCurrentItem(1);
      View page = StartApp.waitForPhoto(gallery, 1);
      assertEquals(1, gallery.viewPager.getCurrentItem());
      assertEquals("Photo 2", textOf(page, R.id.photo_title));
      assertEquals("An orange circle", textOf(page, R.id.photo_caption));
      Bitmap photo = photoOf(page);
      // Colour ints are ARGB: shifting right by 16 and masking gives red, the low byte gives blue;
      // an orange centre such as 0xFFFF8000 gives red 255 against blue 0, while photo 1's blue
      // would fail.
      int centre = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
      // Photo 2 is an orange circle, photo 1 a blue square.
      assertTrue((centre >> 16 & 0xFF) > (centre & 0xFF));
   }

   @Test
   public void captionStateReachesEveryLivePage() throws Exception {
      Gallery207109 gallery = open();
      View first = StartApp.waitForPhoto(gallery, 0);
      // Page 1 is live beside page 0 because a ViewPager keeps the neighbour of the current page
      // by default.
      View second = StartApp.waitForPhoto(gallery, 1);
      assertEquals(View.GONE, first.findViewById(R.id.caption_layout).getVisibility());
      // Turning captions on from the hidden start must update both live pages at once.
      gallery.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
      assertEquals(View.VISIBLE, first.findViewById(R.id.caption_layout).getVisibility());
      assertEquals(View.VISIBLE, second.findViewById(R.id.caption_layout).getVisibility());
      // A state handed to a page before its view exists is the one its view shows.
      PhotoViewerFragment unseen = PhotoViewerFragment.newInstance(
            "Gallery207109/gallery_995946_504518_207109/photo1.jpg", "Photo 1", "A blue square", false, null);
      // Called while getView() is still null, so only the stored flag changes.
      unseen.setCaptionVisibility(true, false);
      gallery.getSupportFragmentManager().beginTransaction().add(android.R.id.content, unseen).commit();
      // Runs the commit at once, so the fragment's view is created before the check below.
      gallery.getSupportFragmentManager().executePendingTransactions();
      assertEquals(View.VISIBLE, unseen.getView().findViewById(R.id.caption_layout).getVisibility());
   }

   @Test
   public void rotationKeepsThePageTheCaptionStateAndOneWallpaperReceiver() throws Exception {
      ActivityController<Gallery207109> controller = Robolectric.buildActivity(Gallery207109.class).setup();
      // Captions on and page 2 shown before recreate, which destroys and rebuilds the activity
      // through saved state as a rotation does.
      controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
      controller.get().viewPager.setCurrentItem(1);
      controller.recreate();
      Gallery207109 gallery = controller.get();
      assertEquals(1, gallery.viewPager.getCurrentItem());
      View page = StartApp.waitForPhoto(gallery, 1);
      assertEquals(View.VISIBLE, page.findViewById(R.id.caption_layout).getVisibility());
      Bundle saved = new Bundle();
      controller.saveInstanceState(saved);
      // The caption flag is saved under the key CaptionState.
      assertTrue(saved.getBoolean("CaptionState", false));
      // Recreation must leave exactly one receiver for ACTION_WALLPAPER_CHANGED, not one per
      // activity instance.
      assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
            .getReceiversForIntent(new Intent(Intent.ACTION_WALLPAPER_CHANGED)).size());
   }

   @Test
   public void aHardwareDrawRecordsTheLimitsThatLaterPhotosKeepTo() throws Exception {
      Gallery207109 gallery = open();
      // The first child of the content view is the layout root, a MaxTextureSizeLinearLayout.
      MaxTextureSizeLinearLayout root =
            (MaxTextureSizeLinearLayout)((ViewGroup)gallery.findViewById(android.R.id.content)).getChildAt(0);
      // A software canvas reports no GPU limits: they stay as they were, and drawing is turned off.
      root.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
      assertEquals(2048, TextureLimits.maxBitmapWidth);
      assertTrue(root.willNotDraw());
      // Turned back on so the hardware call below can be seen to turn it off again.
      root.setWillNotDraw(false);
      // A hardware canvas would make the children record into it, so only the root's own drawing runs.
      root.onDraw(new Canvas() {
         @Override
         public boolean isHardwareAccelerated() {
            return true;
         }

         @Override
         public int getMaximumBitmapWidth() {
            return 160;
         }

         @Override
         public int getMaximumBitmapHeight() {
            return 100;
         }
      });
      // onDraw copied the 160 by 100 maximum that the anonymous canvas reported into both limits.
      assertEquals(160, TextureLimits.maxBitmapWidth);
      assertEquals(100, TextureLimits.maxBitmapHeight);
      assertTrue(root.willNotDraw());
      // A fresh gallery opened after the record loads its photo under those limits; resetLimits
      // restores 2048 afterwards.
      Bitmap photo = photoOf(StartApp.waitForPhoto(open(), 0));
      assertTrue(photo.getWidth() <= 160 && photo.getHeight() <= 100);
   }
}
