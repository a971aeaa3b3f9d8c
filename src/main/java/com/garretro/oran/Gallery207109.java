/*
 * Shows the photos listed in a string-array resource as swipeable asset pages, with a caption
 * toggle, sharing and set-as-wallpaper actions. GalleryPagerAdapter creates a PhotoViewerFragment
 * per position and keeps weak references to live pages, so the activity can push caption
 * visibility to them on scroll, on page selection and from the menu. Sharing copies the asset into
 * the app's files directory and sends a provider URI through a chooser. The wallpaper action first
 * checks storage permission (request code 2), then either streams the asset to WallpaperManager or
 * saves it to Pictures and offers an ATTACH_DATA chooser. wallpaperPending links a direct write to
 * WallpaperChangeReceiver's success toast; the receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.garretro.oran;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery207109 extends AndromoActivity implements ViewPager.OnPageChangeListener {
   /**
    * Static, so every instance of this activity shares one helper; isParentReachable queries it.
    */
   private static AndromoActivity.ParentNavHelper parentNavHelper = new AndromoActivity.ParentNavHelper();
   GalleryPagerAdapter pagerAdapter;
   int lastPosition = -1;
   /**
    * When true, onCreate opens the pager at the "index_position" intent extra; the constructor
    * sets it false.
    */
   private boolean jumpToIndexOnCreate;
   private boolean wallpaperEnabled;
   private boolean shareEnabled;
   private boolean captionsAvailableByDefault;
   /**
    * Created in the constructor, registered in onCreate and unregistered in onDestroy, so each
    * registration is matched by exactly one removal.
    */
   private final BroadcastReceiver wallpaperReceiver;
   /**
    * Set true just before a direct WallpaperManager write and reset on failure or by the receiver,
    * so the success toast shows only while such a write is outstanding.
    */
   private boolean wallpaperPending;
   /**
    * Current caption toggle; saved and restored under the "CaptionState" key and handed to each
    * new page in getItem.
    */
   private boolean captionsShown;
   private AdHelper adHelper;
   PhotoViewPager viewPager;
   /**
    * Always 2 when a request is made; onRequestPermissionsResult compares against the literal 2,
    * so the two must stay equal.
    */
   private int storagePermissionRequestCode;

   public Gallery207109() {
      this.jumpToIndexOnCreate = false;
      this.wallpaperEnabled = false;
      this.shareEnabled = true;
      this.captionsAvailableByDefault = false;
      this.wallpaperReceiver = new Gallery207109.WallpaperChangeReceiver();
      this.wallpaperPending = false;
      // Starts from the default so pages created before onCreate reads saved state still get a
      // defined value.
      this.captionsShown = this.captionsAvailableByDefault;
      this.adHelper = null;
   }

   // Copies the photo asset into the public Pictures folder and asks the media scanner to index it.
   private Uri saveImageToPictures(int position, boolean asWallpaper) {
      // An out-of-range position yields "", and then the method returns null without touching
      // storage.
      String assetPath = this.getPhotoAssetPath(position);
      File file = null;
      if(assetPath != "") {
         Uri assetUri = Uri.parse(assetPath);
         if(assetUri != null) {
            String fileName = assetUri.getLastPathSegment();
            // The extension keeps its dot, so an asset named "route.png" gives ".png".
            String extension = fileName.substring(fileName.lastIndexOf("."));
            // For a wallpaper save only the base name changes: "route.png" is stored as
            // "wallpaper.png", or "wallpaper1.png" and so on once that exists.
            if(asWallpaper) {
               if(fileName != null && !"".equals(fileName)) {
                  extension = fileName.substring(fileName.lastIndexOf("."));
                  fileName = "wallpaper";
               } else {
                  fileName = "wallpaper";
                  extension = ".jpg";
               }
            } else if(fileName == null || "".equals(fileName)) {
               fileName = "image";
               extension = ".jpg";
            }

            File directory;
            // Froyo and later use the public Pictures directory; older releases build the same
            // Pictures path under the external storage root, and both end in the app-named
            // subfolder.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
               directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                     File.separator + "Oran Metro Bus Map Offline");
            } else {
               directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                     + File.separator + "Oran Metro Bus Map Offline");
            }

            if(!directory.exists()) {
               directory.mkdirs();
            }

            String absolutePath = directory.getAbsolutePath();
            if(absolutePath != null) {
               absolutePath = buildUniqueFileUri(absolutePath, fileName, extension);
            }

            Uri savedUri;
            if(absolutePath != null) {
               savedUri = Uri.parse(absolutePath);
               if(savedUri != null) {
                  file = new File(savedUri.getPath());
               }
            } else {
               savedUri = null;
            }

            if(file != null) {
               try {
                  // openFd reads the asset through a file descriptor, which works only for assets
                  // stored uncompressed in the APK. On IOException the error is only logged, and
                  // savedUri is still returned.
                  copyAsset(this.getResources().getAssets().openFd(assetPath), file);
                  // The scanner broadcast gets the new file indexed by MediaStore, which
                  // getImageContentUri then queries by path.
                  this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", savedUri));
               } catch(IOException e) {
                  e.printStackTrace();
               }
            }

            return savedUri;
         }
      }

      return null;
   }

   // Looks up the MediaStore entry for the file, inserting one if none exists yet.
   private static Uri getImageContentUri(Context context, File file) {
      // MediaStore rows are matched on the "_data" column holding the absolute file path.
      String absolutePath = file.getAbsolutePath();
      Cursor cursor = context.getContentResolver()
            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ",
                  new String[]{absolutePath}, null);
      // The first match's _id is appended to the images URI; for example id 42 gives the external
      // images URI followed by "/42".
      if(cursor != null && cursor.moveToFirst()) {
         int id = cursor.getInt(cursor.getColumnIndex("_id"));
         return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
      }

      // With no row yet but the file on disk, a minimal row with only the path is inserted and its
      // new URI returned; a missing file gives null.
      if(file.exists()) {
         ContentValues values = new ContentValues();
         values.put("_data", absolutePath);
         return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      }

      return null;
   }

   // Appends an increasing counter to the base name until no file with that name exists.
   private static String buildUniqueFileUri(String directory, String baseName, String extension) {
      // The first candidate has no number. If "wallpaper.png" exists the loop tries
      // "wallpaper1.png", then "wallpaper2.png", until a free name is found.
      String name = baseName + extension;
      File file = new File(directory, name);
      int counter = 0;
      for(; file.exists(); file = new File(directory, name)) {
         counter++;
         name = baseName + counter + extension;
      }

      return "file://" + directory + File.separator + name;
   }

   /**
    * Runs the wallpaper action on the current page once storage permission is held. Without it,
    * the user either sees a rationale dialog whose OK button starts the request, or the request
    * starts at once. The grant then arrives in onRequestPermissionsResult, which calls
    * setWallpaper.
    */
   private void requestWallpaperPermissionAndSet() {
      this.storagePermissionRequestCode = 2;
      if(this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
         if(this.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
            this.showPermissionRationale(this.getString(R.string.file_save_permission_request),
                  new DialogInterface.OnClickListener() {
                     @Override
                     public final void onClick(DialogInterface dialog, int which) {
                        // Cancel shares this listener and does nothing.
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                           Gallery207109.this.requestPermissions(
                                 new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                 Gallery207109.this.storagePermissionRequestCode);
                        }
                     }
                  });
            return;
         }

         // The literal 2 matches storagePermissionRequestCode set above.
         this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
         return;
      }

      this.setWallpaper(this.viewPager.getCurrentItem());
   }

   /**
    * The bounds check lets onPageScrolled pass position + 1 on the last page without effect.
    * instantiateItem returns the existing fragment, or creates and records one.
    */
   private void updatePhotoFragment(int position, boolean showCaption, boolean animate) {
      if(position >= 0 && position < this.pagerAdapter.getCount()) {
         PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, position);
         if(fragment != null) {
            fragment.setCaptionVisibility(showCaption, animate);
         }
      }
   }

   private static void copyAsset(AssetFileDescriptor descriptor, File file) throws IOException {
      InputStream input = null;
      OutputStream output = null;
      try {
         // Copies in 8 KB chunks until read returns -1. Errors are logged and rethrown to the
         // caller, and the finally block closes the input stream before the output stream.
         byte[] buffer = new byte[8192];
         input = new BufferedInputStream(descriptor.createInputStream());
         output = new BufferedOutputStream(new FileOutputStream(file));
         while(true) {
            int read = input.read(buffer);
            if(read == -1) {
               break;
            }

            output.write(buffer, 0, read);
         }
      } catch(IOException e) {
         e.printStackTrace();
         throw e;
      } finally {
         try {
            if(input != null) {
               input.close();
            }

            if(output != null) {
               output.close();
            }
         } catch(IOException e) {
            e.printStackTrace();
            throw e;
         }
      }
   }

   /**
    * OK and Cancel get the same listener, so the listener must check which button was pressed.
    */
   private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
      new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, listener).create().show();
   }

   // Copies the photo into the app's files directory and wraps it in a SEND intent via the file provider.
   private Intent createShareIntent(int position) {
      // Returns null when sharing is off, the position has no asset, or the copy fails;
      // createShareChooser passes that null on.
      if(this.shareEnabled) {
         Intent intent = new Intent("android.intent.action.SEND");
         intent.setType("image/*");
         String assetPath = this.getPhotoAssetPath(position);
         if(assetPath != "") {
            String extension = assetPath.substring(assetPath.lastIndexOf("."));
            // The copy is named by the current time in milliseconds plus the asset's extension, so
            // each share writes a new file to the files directory.
            String fileName = System.currentTimeMillis() + extension;
            File file = new File(this.getFilesDir(), fileName);
            // try-with-resources closes both streams whether the copy succeeds or throws.
            try(InputStream input = this.getAssets().open(assetPath);
                  FileOutputStream output = new FileOutputStream(file)) {
               byte[] buffer = new byte[1024];
               while(true) {
                  int read = input.read(buffer, 0, 1024);
                  if(read <= 0) {
                     break;
                  }

                  output.write(buffer, 0, read);
               }

               // The authority is the package name with ".provider" appended.
               Uri uri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
               // The receiving app can read the provider URI.
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               intent.putExtra("android.intent.extra.STREAM", uri);
               return intent;
            } catch(Exception e) {
               e.printStackTrace();
               return null;
            }
         }
      }

      return null;
   }

   /**
    * Wraps the share intent in a chooser titled with share_using; callers skip startActivity when
    * this returns null.
    */
   private Intent createShareChooser(int position) {
      if(this.shareEnabled) {
         Intent intent = this.createShareIntent(position);
         if(intent != null) {
            return Intent.createChooser(intent, this.getString(R.string.share_using));
         }
      }

      return null;
   }

   /**
    * Rereads the file array on each call and prefixes the fixed asset folder; callers treat "" as
    * having no photo at this position.
    */
   private String getPhotoAssetPath(int position) {
      String[] photoFiles = this.getResources().getStringArray(R.array.Gallery207109_photo_files);
      if(position >= 0 && position < photoFiles.length && photoFiles[position] != "") {
         return "Gallery207109/gallery_995946_504518_207109/" + photoFiles[position];
      }

      return "";
   }

   /**
    * Only below Gingerbread, and when WallpaperCompat.useSetAsChooser() is false, is the asset
    * streamed straight to WallpaperManager. Every other case goes through setWallpaperWithChooser.
    * wallpaperPending is raised before setStream so the WALLPAPER_CHANGED broadcast can confirm
    * success; an IOException lowers it and shows a failure toast.
    */
   private void setWallpaper(int position) {
      if(this.wallpaperEnabled) {
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.useSetAsChooser()) {
            String assetPath = this.getPhotoAssetPath(position);
            if(assetPath != "") {
               try {
                  this.wallpaperPending = true;
                  InputStream stream = this.getResources().getAssets().open(assetPath);
                  WallpaperManager.getInstance(this).setStream(stream);
                  this.getActivityTitleForAnalytics();
                  return;
               } catch(IOException e) {
                  this.wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  return;
               }
            }

            return;
         }

         this.setWallpaperWithChooser(position);
      }
   }

   // Offers a "set as" chooser for the saved image, falling back to setting the wallpaper directly.
   private void setWallpaperWithChooser(int position) {
      if(this.wallpaperEnabled) {
         String assetPath = this.getPhotoAssetPath(position);
         if(assetPath != "") {
            // wallpaperEnabled is true under the guard above, so the file is always saved under
            // the "wallpaper" name.
            Uri savedUri = this.saveImageToPictures(position, this.wallpaperEnabled);
            Uri contentUri = getImageContentUri(this, new File(savedUri.getPath()));
            if(contentUri != null) {
               // ATTACH_DATA with an image content URI is the system "set as" action, letting the
               // user pick a wallpaper or other target.
               Intent intent = new Intent("android.intent.action.ATTACH_DATA");
               intent.setDataAndType(contentUri, "image/*");
               intent.putExtra("mimeType", "image/*");
               // The chosen app gets both read and write URI permission.
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
               Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
               // The chooser starts in a new task.
               chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               this.getActivityTitleForAnalytics();
               try {
                  this.startActivity(chooser);
                  return;
               } catch(ActivityNotFoundException e) {
                  if(WallpaperCompat.hasWallpaperFallback()) {
                     WallpaperCompat.openWallpaperFallback(this);
                     return;
                  }

                  try {
                     if(assetPath != "") {
                        try {
                           this.wallpaperPending = true;
                           InputStream stream = this.getResources().getAssets().open(assetPath);
                           WallpaperManager.getInstance(this).setStream(stream);
                           this.getActivityTitleForAnalytics();
                           return;
                        } catch(IOException ioException) {
                           this.wallpaperPending = false;
                           Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                           return;
                        }
                     }

                     return;
                  } catch(NullPointerException nullPointerException) {
                     return;
                  }
               }
            }
         }
      }
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public final void onPageScrolled(int position, float offset, int offsetPixels) {
      // During a drag both the left page and the one entering from the right are updated without
      // animation, so the incoming page already matches the caption toggle.
      this.updatePhotoFragment(position, this.captionsShown, false);
      this.updatePhotoFragment(position + 1, this.captionsShown, false);
   }

   @Override
   public final void onPageSelected(int position) {
      this.viewPager.pageState = null;
      this.updatePhotoFragment(position, this.captionsShown, false);
   }

   @Override
   protected String getActivityTitleForAnalytics() {
      return this.getString(R.string.Gallery207109_activity_title);
   }

   @Override
   protected String getActivityTypeForAnalytics() {
      return "Photo";
   }

   @Override
   protected int getDetailOverridesResId() {
      // Unpinned detail styles are swapped for their pinned counterparts; any other style id is
      // returned unchanged.
      int resId = super.getDetailOverridesResId();
      if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
         resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
      } else if(resId == R.style.DetailOverrides_UnpinnedNoImage) {
         resId = R.style.DetailOverrides_PinnedNoImage;
      }

      return resId;
   }

   @Override
   protected boolean getHandleCustomWindowColor() {
      return false;
   }

   @Override
   public String[] getParentClassNamesArray() {
      return this.getResources().getStringArray(R.array.activity_000_classes);
   }

   @Override
   protected boolean isDetailActivity() {
      return true;
   }

   @Override
   protected boolean isParentReachable() {
      // Delegates to the shared helper with the "material" variant.
      return parentNavHelper.isParentReachable(this, "material");
   }

   @Override
   protected boolean isToolbarEnabled() {
      return true;
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   public boolean onContextItemSelected(MenuItem item) {
      // Group ids follow onCreateContextMenu: 1 is wallpaper, 3 is share. Group 2 is consumed with
      // no action, and anything else goes to the superclass.
      int currentItem = this.viewPager.getCurrentItem();
      if(currentItem != -1) {
         switch(item.getGroupId()) {
         case 1:
            if(this.wallpaperEnabled) {
               this.requestWallpaperPermissionAndSet();
            }
            break;
         case 2:
            break;
         case 3:
            if(this.shareEnabled) {
               Intent chooser = this.createShareChooser(currentItem);
               if(chooser != null) {
                  this.startActivity(chooser);
               }
            }
            break;
         default:
            return super.onContextItemSelected(item);
         }

         return true;
      } else {
         return super.onContextItemSelected(item);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setToolbarTitle(R.string.Gallery207109_activity_title);
      if(savedInstanceState != null) {
         // A missing "CaptionState" key restores captions as shown (true), not the constructor
         // default.
         this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
      } else {
         this.captionsShown = this.captionsAvailableByDefault;
      }

      this.adHelper = AdHelper.from(this);
      IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
      this.registerReceiver(this.wallpaperReceiver, filter);
      this.pagerAdapter = new GalleryPagerAdapter(this.getSupportFragmentManager());
      this.viewPager = this.findViewById(R.id.pager);
      // The page margin is 16 dp converted to pixels.
      this.viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
      this.viewPager.setAdapter(this.pagerAdapter);
      this.viewPager.setOnPageChangeListener(this);
      // An index of -1, whether stored or because extras are absent, leaves the pager on its first
      // page; otherwise the jump happens without animation.
      if(this.jumpToIndexOnCreate) {
         Bundle extras = this.getIntent().getExtras();
         int index;
         if(extras != null) {
            index = extras.getInt("index_position", -1);
         } else {
            index = -1;
         }

         if(index != -1) {
            this.viewPager.setCurrentItem(index, false);
         }
      }

      this.findViewById(R.id.contentAdLayout);
      int adMode = AdConfig.AdSettings.adMode;
      AdVisibility.isHidden();
   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, view, menuInfo);
      menu.setHeaderTitle(R.string.photo_context_menu_title);
      // Items use group 1 or 3 with item id 0, so onContextItemSelected must dispatch on the group
      // id.
      if(this.wallpaperEnabled) {
         menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
      }

      if(this.shareEnabled) {
         menu.add(3, 0, 0, R.string.photo_context_menu_share);
      }

   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
      if(menu != null) {
         // The inflated menu is trimmed to the enabled features, and Share is added in code with
         // id R.id.share so onOptionsItemSelected can match it.
         if(!this.captionsAvailableByDefault) {
            menu.removeItem(R.id.captions);
         }

         if(!this.wallpaperEnabled) {
            menu.removeItem(R.id.set_as_wallpaper);
         }
      }

      if(this.shareEnabled) {
         MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
         if(shareItem != null) {
            // Share always appears in the toolbar.
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
         }
      }

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onDelayedAdLoad() {
      super.onDelayedAdLoad();
      this.findViewById(R.id.contentAdLayout);
      int adMode = AdConfig.AdSettings.adMode;
      AdVisibility.isHidden();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      this.unregisterReceiver(this.wallpaperReceiver);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch(item.getItemId()) {
      case R.id.captions:
         // The current page animates its caption change; other live pages switch instantly.
         this.captionsShown = !this.captionsShown;
         int currentItem = this.viewPager.getCurrentItem();
         this.updatePhotoFragment(currentItem, this.captionsShown, true);

         // Weak references cleared by garbage collection or destroyItem give null and are skipped.
         // Pages created later read captionsShown in getItem instead.
         for(int position = 0; position < this.pagerAdapter.getCount(); ++position) {
            Fragment fragment = null;
            WeakReference<Fragment> reference = this.pagerAdapter.pageFragments.get(position);
            if(reference != null) {
               fragment = reference.get();
            }

            PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
            if(position != currentItem && photoFragment != null) {
               photoFragment.setCaptionVisibility(this.captionsShown, false);
            }
         }

         return true;
      case R.id.set_as_wallpaper:
         this.requestWallpaperPermissionAndSet();
         return true;
      case R.id.share:
         Intent chooser = this.createShareChooser(this.viewPager.getCurrentItem());
         if(chooser != null) {
            this.startActivity(chooser);
         }
         return true;
      default:
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Other request codes go to the superclass. For code 2, only the first grant result is
      // checked, and a denial does nothing.
      if(requestCode != 2) {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      } else if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
         this.setWallpaper(this.viewPager.getCurrentItem());
      }

   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      if(savedInstanceState != null) {
         // Read before super so fragments restored by the superclass can already see the saved
         // caption state.
         this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
      }

      super.onRestoreInstanceState(savedInstanceState);
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if(outState != null) {
         outState.putBoolean("CaptionState", this.captionsShown);
      }

   }

   @Override
   public void onStart() {
      super.onStart();
   }

   @Override
   public void onStop() {
      super.onStop();
   }

   @Override
   protected void setContentView() {
      this.setContentView(R.layout.photo_main);
   }

   /**
    * Builds a PhotoViewerFragment per photo. pageFragments maps each position to a weak reference
    * to its latest fragment, so the activity can reach live pages without keeping destroyed ones
    * in memory.
    */
   public final class GalleryPagerAdapter extends FragmentStatePagerAdapter {
      Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<>();

      public GalleryPagerAdapter(FragmentManager manager) {
         super(manager);
      }

      @Override
      public final void destroyItem(ViewGroup container, int position, Object object) {
         // The map entry stays, but its referent is cleared, so later lookups get null from get().
         super.destroyItem(container, position, object);
         WeakReference<Fragment> reference = this.pageFragments.get(position);
         if(reference != null) {
            reference.clear();
         }

      }

      @Override
      public final int getCount() {
         // Page count equals the length of the file array that getPhotoAssetPath also indexes.
         return Gallery207109.this.getResources().getStringArray(R.array.Gallery207109_photo_files).length;
      }

      @Override
      public final Fragment getItem(int position) {
         Resources resources = Gallery207109.this.getResources();
         if(resources != null) {
            String[] files = resources.getStringArray(R.array.Gallery207109_photo_files);
            String[] titles = resources.getStringArray(R.array.Gallery207109_photo_titles);
            String[] captions = resources.getStringArray(R.array.Gallery207109_photo_captions);
            // Titles and captions are indexed by the same position as files, so both arrays must
            // be at least as long as the file array. Each new page is created with the current
            // caption state and the shared AdHelper.
            if(files != null && titles != null && captions != null) {
               return PhotoViewerFragment.newInstance("Gallery207109/gallery_995946_504518_207109/" + files[position], titles[position], captions[position], Gallery207109.this.captionsShown, Gallery207109.this.adHelper);
            }
         }

         return null;
      }

      @Override
      public final Object instantiateItem(ViewGroup container, int position) {
         // The superclass returns an existing fragment or calls getItem. Either way, the older
         // reference is cleared and replaced with one to this fragment.
         Object item = super.instantiateItem(container, position);
         if(item != null) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)item;
            WeakReference<Fragment> reference = this.pageFragments.get(position);
            if(reference != null) {
               reference.clear();
            }

            this.pageFragments.put(position, new WeakReference<Fragment>(fragment));
         }

         return item;
      }
   }

   final class WallpaperChangeReceiver extends BroadcastReceiver {
      @Override
      public final void onReceive(Context context, Intent intent) {
         // Any WALLPAPER_CHANGED broadcast that arrives while a write is pending shows the toast
         // once and lowers the flag.
         if(Gallery207109.this.wallpaperPending) {
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            Gallery207109.this.wallpaperPending = false;
         }

      }
   }
}
