/*
 * Tests the two ways of sharing the shown photo: the action-bar Share item and the Share entry of
 * the photo's long-press menu. Both start on page 2 once its photo is loaded, and
 * assertSharesPhoto2 checks the chooser and send intents, then reads the shared content URI
 * through the content resolver and compares its bytes with the asset, so the URI must resolve to
 * an exact copy of photo 2 under the provider authority. A third test breaks the files folder and
 * expects no activity to start.
 */
package com.garretro.oran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
   private static Gallery207109 openOnPhoto2() throws Exception {
      Gallery207109 gallery = Robolectric.buildActivity(Gallery207109.class).setup().get();
      gallery.viewPager.setCurrentItem(1);
      // Waiting for the photo makes sure page 2's fragment and view exist before a share or long
      // press.
      StartApp.waitForPhoto(gallery, 1);
      return gallery;
   }

   /** Checks the chooser that the gallery started, and that its stream gives photo 2's bytes. */
   private static void assertSharesPhoto2(Gallery207109 gallery) throws Exception {
      Intent chooser = shadowOf(gallery).getNextStartedActivity();
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
      Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(Intent.ACTION_SEND, send.getAction());
      assertEquals("image/*", send.getType());
      // The app that receives the intent needs the read grant to open the content URI.
      assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
      Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
      assertEquals("content", stream.getScheme());
      assertEquals("com.garretro.oran.provider", stream.getAuthority());
      // Reading through the content resolver goes to the provider registered for the authority,
      // which opens the copied file.
      try(InputStream shared = gallery.getContentResolver().openInputStream(stream);
            InputStream asset = gallery.getAssets().open("Gallery207109/gallery_995946_504518_207109/photo2.jpg")) {
         assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
      }
   }

   @Test
   public void shareInTheActionBarSharesTheShownPhoto() throws Exception {
      Gallery207109 gallery = openOnPhoto2();
      assertTrue(shadowOf(gallery).clickMenuItem(R.id.share));
      assertSharesPhoto2(gallery);
   }

   @Test
   public void shareInThePhotosLongPressMenuSharesTheShownPhoto() throws Exception {
      Gallery207109 gallery = openOnPhoto2();
      // The second get() unwraps the reference held for position 1, i.e. page 2; the long press
      // opens the context menu registered by PhotoViewerFragment.
      gallery.pagerAdapter.pageFragments.get(1).get().getView().findViewById(R.id.photo).performLongClick();
      // The context menu is read as the latest dialog shown.
      AlertDialog menu = (AlertDialog)ShadowDialog.getLatestDialog();
      assertEquals("Photo", shadowOf(menu).getTitle());
      ListView items = menu.getListView();
      assertEquals(1, items.getAdapter().getCount());
      assertEquals("Share", items.getAdapter().getItem(0).toString());
      // Clicking row 0 picks Share.
      shadowOf(items).performItemClick(0);
      assertSharesPhoto2(gallery);
   }

   @Test
   public void shareInTheActionBarStartsNothingWhenThePhotoCannotBeCopied() throws Exception {
      Gallery207109 gallery = openOnPhoto2();
      // A plain file where the files folder should be makes the copy fail.
      File files = gallery.getFilesDir();
      // File.delete removes a directory only when it is empty, so this also asserts nothing was
      // copied there yet.
      assertTrue(files.delete() && files.createNewFile());
      assertTrue(shadowOf(gallery).clickMenuItem(R.id.share));
      // clickMenuItem still reported the item as handled, but the failed copy stopped the chooser
      // from starting.
      assertNull(shadowOf(gallery).getNextStartedActivity());
   }
}
