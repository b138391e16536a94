/*
 * Robolectric test of the speed dialog. It taps the plus, minus and play buttons and moves the
 * seek bar, then checks the label, the seek position, the step stored in SpUtil, and the Jni
 * enabled flag and multiplier. Steps run from 0 to 10 and are labelled xN, except step 0, which is
 * x0.5.
 */
package com.cydator.sdk.gamehelper.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.cydator.sdk.gamehelper.Jni;
import com.cydator.sdk.gamehelper.SpUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedViewDailogTest {
    private SpeedViewDailog dialog;

    @Before
    public void show() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new SpeedViewDailog();
        dialog.show(game.getFragmentManager(), "speed");
        // The view is created on the main looper; idling up to 20 times gives it time without
        // looping forever.
        for (int i = 0; i < 20 && dialog.getView() == null; i++) shadowOf(getMainLooper()).idle();
        Jni.getInstance().setEE(false);
    }

    private <T extends View> T view(String id) {
        // Looks up views by name with the gamehelper_ prefix in the test app's package, so a wrong
        // name finds no view.
        return dialog.getView().findViewById(dialog.getResources().getIdentifier("gamehelper_" + id, "id", "com.example.sdk"));
    }

    private void tap(String id, int times) {
        for (int i = 0; i < times; i++) view(id).performClick();
    }

    private void shows(String text, int step) {
        assertEquals(text, ((TextView) view("text_speed_max")).getText().toString());
        // Each step spans ten seek units and the bar sits in its middle, e.g. step 3 expects
        // progress 35.
        assertEquals(step * 10 + 5, seek().getProgress());
    }

    private SeekBar seek() {
        return view("id_seekbar_process");
    }

    @Test
    public void pickStepAndStartStopSpeed() {
        shows("x1", 1);
        tap("images_accelerate_plus", 2);
        shows("x3", 3);
        assertEquals(3, SpUtil.getIntSpeed());
        // 57 falls in step 5's band, so the bar settles at 55 and the stored step becomes 5.
        seek().setProgress(57);
        shows("x5", 5);
        assertEquals(5, SpUtil.getIntSpeed());
        tap("images_play_accelerate", 1);
        assertTrue(SpUtil.getIsEnableSpeed());
        assertTrue(Jni.enabled);
        assertEquals(5f, Jni.multiplier, 0);
        tap("images_accelerate_less", 1);
        shows("x4", 4);
        assertEquals(4f, Jni.multiplier, 0);
        tap("images_play_accelerate", 1);
        assertFalse(SpUtil.getIsEnableSpeed());
        assertFalse(Jni.enabled);
        // While stopped, changing the step leaves the multiplier at 4.
        tap("images_accelerate_plus", 1);
        assertEquals(4f, Jni.multiplier, 0);
    }

    @Test
    public void stepStaysWithinZeroToTenAndZeroIsHalfSpeed() {
        // Three minus taps from step 1 stop at 0 instead of going negative.
        tap("images_accelerate_less", 3);
        shows("x0.5", 0);
        assertEquals(0, SpUtil.getIntSpeed());
        tap("images_play_accelerate", 1);
        assertEquals(0.5f, Jni.multiplier, 0);
        // Twelve plus taps from 0 stop at 10, and because speed is running, the multiplier
        // follows.
        tap("images_accelerate_plus", 12);
        shows("x10", 10);
        assertEquals(10, SpUtil.getIntSpeed());
        assertEquals(10f, Jni.multiplier, 0);
        seek().setProgress(0);
        shows("x0.5", 0);
        // Progress beyond the top band still maps to step 10.
        seek().setProgress(110);
        shows("x10", 10);
    }
}
