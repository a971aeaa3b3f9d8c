/*
 * Tests InterstitialHelperBase.AudioServiceReceiver by registering it with the
 * LocalBroadcastManager for the empty action and sending broadcasts synchronously, so each receive
 * has finished, or thrown, before the next assertion. Its effect is seen only through the statics
 * awaitingAudioItem and pendingAudioItem, which are shared state the tests set themselves.
 */
package com.garretro.oran;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
   private final InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
   private final AudioItem kept = new AudioItem();
   private LocalBroadcastManager manager;

   @Before
   public void register() {
      manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
      // Registered for the empty action only, so the intent with action "other" below never
      // reaches the receiver.
      manager.registerReceiver(receiver, new IntentFilter(""));
      // Each test starts from a known item, so a change to null is visible.
      InterstitialHelperBase.pendingAudioItem = kept;
   }

   @After
   public void unregister() {
      manager.unregisterReceiver(receiver);
   }

   private static Intent state(String state) {
      // The state and the item share the one (empty) extra key, so the item read back is not an AudioItem.
      return new Intent("").putExtra("", state);
   }

   @Test
   public void aPausedBroadcastIsTakenOnceWhileAwaited() {
      InterstitialHelperBase.awaitingAudioItem = true;
      // While awaited, a Paused state clears both the flag and the pending item.
      manager.sendBroadcastSync(state("Paused"));
      assertFalse(InterstitialHelperBase.awaitingAudioItem);
      assertNull(InterstitialHelperBase.pendingAudioItem);
      // With the flag now false, a second Paused leaves the item alone, so it is taken only once.
      InterstitialHelperBase.pendingAudioItem = kept;
      manager.sendBroadcastSync(state("Paused"));
      assertSame(kept, InterstitialHelperBase.pendingAudioItem);
   }

   @Test
   public void otherBroadcastsChangeNothingAndBadStatesFail() {
      // Nothing is awaited here, so a Paused broadcast is ignored.
      manager.sendBroadcastSync(state("Paused"));
      assertSame(kept, InterstitialHelperBase.pendingAudioItem);
      InterstitialHelperBase.awaitingAudioItem = true;
      manager.sendBroadcastSync(new Intent("other").putExtra("", "Paused"));
      assertSame(kept, InterstitialHelperBase.pendingAudioItem);
      // With no state extra at all, the receiver fails with NullPointerException, which
      // sendBroadcastSync passes on.
      assertThrows(NullPointerException.class, () -> manager.sendBroadcastSync(new Intent("")));
      // Playing is not a PlaybackState constant, and the receiver fails with
      // IllegalArgumentException.
      assertThrows(IllegalArgumentException.class, () -> manager.sendBroadcastSync(state("Playing")));
      // Neither failure touched the pending item even though it was awaited.
      assertSame(kept, InterstitialHelperBase.pendingAudioItem);
   }
}
