/*
 * Builds one gallery page from values kept in its arguments bundle: newInstance packs the asset
 * path, title, caption and caption flag, and onCreateView reads them back to fill the layout and
 * load the photo. setCaptionVisibility writes the flag into the same bundle before it looks for a
 * view, so a fragment whose view does not exist yet still shows the right state once onCreateView
 * runs. When a view exists it also sets the caption's visibility there, with an optional fade.
 */
package com.garretro.oran;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the gallery: the asset photo, and a caption area with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
   private static final String ASSET_PATH = "assetPath";
   private static final String TITLE = "title";
   private static final String CAPTION = "caption";
   // Kept in the arguments, so a state set before the view exists is the one the view shows.
   private static final String SHOW_CAPTION = "showCaption";

   public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean showCaption,
         AdHelper adHelper) {
      Bundle arguments = new Bundle();
      arguments.putString(ASSET_PATH, assetPath);
      arguments.putString(TITLE, title);
      arguments.putString(CAPTION, caption);
      arguments.putBoolean(SHOW_CAPTION, showCaption);
      PhotoViewerFragment fragment = new PhotoViewerFragment();
      fragment.setArguments(arguments);
      return fragment;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Bundle arguments = this.getArguments();
      View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
      ((TextView)view.findViewById(R.id.photo_title)).setText(arguments.getString(TITLE));
      ((TextView)view.findViewById(R.id.photo_caption)).setText(arguments.getString(CAPTION));
      view.findViewById(R.id.caption_layout).setVisibility(arguments.getBoolean(SHOW_CAPTION) ? View.VISIBLE : View.GONE);
      ImageView photo = (ImageView)view.findViewById(R.id.photo);
      // Registering the photo makes a long press open the host activity's context menu for it; the
      // long-press share path relies on this.
      this.registerForContextMenu(photo);
      Glide.with(this.getActivity()).load("file:///android_asset/" + arguments.getString(ASSET_PATH)).asBitmap().atMost()
            .override(TextureLimits.maxBitmapWidth, TextureLimits.maxBitmapHeight).dontTransform().into(photo);
      return view;
   }

   public void setCaptionVisibility(boolean show, boolean animate) {
      this.getArguments().putBoolean(SHOW_CAPTION, show);
      View view = this.getView();
      if(view != null) {
         View captionLayout = view.findViewById(R.id.caption_layout);
         // The fade runs only when animating and the visibility really changes; a repeated state,
         // such as hiding a caption already gone, is just set again with no flash.
         if(animate && (captionLayout.getVisibility() == View.VISIBLE) != show) {
            AlphaAnimation fade = show ? new AlphaAnimation(0.0F, 1.0F) : new AlphaAnimation(1.0F, 0.0F);
            fade.setDuration(300);
            captionLayout.startAnimation(fade);
         }

         captionLayout.setVisibility(show ? View.VISIBLE : View.GONE);
      }
   }
}
