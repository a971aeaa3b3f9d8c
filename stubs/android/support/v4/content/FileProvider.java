// Stand-in for the support library's FileProvider, which no registry serves: it gives
// content://<authority>/<path> URIs for files in the app's files folder and opens them for reading.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {
   /**
    * Unlike the library, which maps roots named in XML meta-data and starts the path with the
    * root's name, this stub serves only the files folder, with the path relative to it.
    */
   public static Uri getUriForFile(Context context, String authority, File file) {
      String root = canonicalPath(context.getFilesDir()) + File.separator;
      String path = canonicalPath(file);
      if(!path.startsWith(root)) {
         throw new IllegalArgumentException("Not in the files folder: " + file);
      }

      return new Uri.Builder().scheme("content").authority(authority).path(path.substring(root.length())).build();
   }

   private static String canonicalPath(File file) {
      try {
         return file.getCanonicalPath();
      } catch(IOException e) {
         throw new IllegalArgumentException(e);
      }
   }

   private File fileFor(Uri uri) throws FileNotFoundException {
      File root = this.getContext().getFilesDir();
      File file = new File(root, uri.getPath());
      if(!canonicalPath(file).startsWith(canonicalPath(root) + File.separator)) {
         throw new FileNotFoundException("Not in the files folder: " + uri);
      }

      return file;
   }

   @Override
   public boolean onCreate() {
      return true;
   }

   @Override
   public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      return ParcelFileDescriptor.open(this.fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
   }

   @Override
   public String getType(Uri uri) {
      String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
      String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
      return type != null ? type : "application/octet-stream";
   }

   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      File file;
      try {
         file = this.fileFor(uri);
      } catch(FileNotFoundException e) {
         return null;
      }

      MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
      cursor.addRow(new Object[]{file.getName(), file.length()});
      return cursor;
   }

   @Override
   public Uri insert(Uri uri, ContentValues values) {
      throw new UnsupportedOperationException("Read only");
   }

   @Override
   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      throw new UnsupportedOperationException("Read only");
   }

   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs) {
      throw new UnsupportedOperationException("Read only");
   }
}
