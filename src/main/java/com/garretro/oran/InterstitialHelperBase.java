/*
 * Holds static state shared with audio playback: a flag saying an audio item is awaited, the
 * captured item, and slots for a local broadcast manager and receiver. On a matching broadcast
 * whose state extra names Paused, AudioServiceReceiver stores the intent's parcelable item.
 */
package com.garretro.oran;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
   static boolean awaitingAudioItem;
   static AudioItem pendingAudioItem;
   static LocalBroadcastManager localBroadcastManager;
   static AudioServiceReceiver audioServiceReceiver;

   public static class AudioServiceReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         if(intent != null) {
            if("".equals(intent.getAction())) {
               String state = intent.getStringExtra("");
               switch(AudioPlayer.PlaybackState.valueOf(state)) {
               case Paused:
                  // The flag is cleared right after capture, so only the first Paused broadcast
                  // after it is set records an item.
                  if(InterstitialHelperBase.awaitingAudioItem) {
                     pendingAudioItem = intent.getParcelableExtra("");
                     awaitingAudioItem = false;
                  }
               default:
               }
            }
         }
      }
   }
}
