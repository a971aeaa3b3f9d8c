/*
 * Declares the playback state enum, whose only constant is Paused.
 */
package com.garretro.oran;

public class AudioPlayer {
   public enum PlaybackState {
      Paused
   }
}
