/*
 * Drives MainActivity under Robolectric and moves time on the main looper forward by hand through
 * idle. Helpers launch the activity, grant the camera permission, click a view and run pending
 * work. Other helpers read back the current page, the window background, the flash mode and image
 * resources. The tests cover page switching, the torch's delayed start and its behaviour with and
 * without permission, compass rotation, the colour swatches and the signal light's timing.
 */
package com.sydanix.uflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.sydanix.uflashlight.fragment.ColorFragment;
import com.sydanix.uflashlight.fragment.SignalFragment;
import com.sydanix.uflashlight.fragment.TorchFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    private MainActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup takes the activity through create, start and resume and makes it visible, so each
        // test starts from a shown activity.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        return activity;
    }

    private void grantCamera() {
        // Must run before launch for onCreate to open the camera. A later grant takes effect only
        // through onRequestPermissionsResult, as the no-permission test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // A zero-length idle runs only tasks that are already due. That completes the fragment
        // transaction the click committed without moving any timed work forward.
        idle(0);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private int windowBackgroundRes() {
        // Reports the drawable resource the decor background was inflated from, which is how the
        // torch tests tell bg_on from bg_off.
        return shadowOf(activity.getWindow().getDecorView().getBackground()).getCreatedFromResId();
    }

    private int windowBackgroundColor() {
        // Valid only where the background is a ColorDrawable, as the colour and signal tests
        // expect.
        return ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
    }

    private int color(int res) {
        return activity.getResources().getColor(res);
    }

    private String flashMode() {
        // Needs an opened camera; getCamera is null without the permission.
        return activity.getCamera().getParameters().getFlashMode();
    }

    private int imageRes(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launcherStartOpensTorchPage() {
        launch();
        assertTrue(page() instanceof TorchFragment);
    }

    @Test
    public void pageButtonsShowOnlyTheirPage() {
        launch();
        Fragment torch = page();
        tap(R.id.colorBtn);
        Fragment color = page();
        assertTrue(color instanceof ColorFragment);
        assertTrue(color.isResumed());
        // The earlier page is no longer added, which shows that the button replaced it rather than
        // stacking the new page on top.
        assertFalse(torch.isAdded());
        tap(R.id.signalBtn);
        assertTrue(page() instanceof SignalFragment);
        assertFalse(color.isAdded());
        tap(R.id.torchBtn);
        assertTrue(page() instanceof TorchFragment);
    }

    @Test
    public void torchComesOnByItselfAndGoesOffOnTapAndOnLeaving() {
        grantCamera();
        launch();
        Camera camera = activity.getCamera();
        assertNotNull(camera);
        // Before any time passes the torch is not yet on. Only after the 300 ms idle does the
        // flash mode read torch, with the preview running.
        assertFalse(Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode()));
        idle(300);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(R.drawable.bg_on, windowBackgroundRes());
        assertEquals(color(R.color.torch_light_on), activity.getWindow().getStatusBarColor());

        tap(R.id.switchBtn);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
        assertEquals(R.drawable.bg_off, windowBackgroundRes());
        assertEquals(color(R.color.colorPrimary), activity.getWindow().getStatusBarColor());

        tap(R.id.switchBtn);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        tap(R.id.colorBtn);
        // Leaving for another page turns the flash off again.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
    }

    @Test
    public void withoutCameraPermissionTapChangesOnlySwitchAndBackground() {
        launch();
        assertNull(activity.getCamera());
        // Without the permission the activity asks for CAMERA at launch and holds no camera, yet
        // the switch state and background still toggle.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        idle(300);
        assertTrue(activity.findViewById(R.id.switchBtn).isSelected());
        assertEquals(R.drawable.bg_on, windowBackgroundRes());

        tap(R.id.switchBtn);
        assertFalse(activity.findViewById(R.id.switchBtn).isSelected());
        assertEquals(R.drawable.bg_off, windowBackgroundRes());

        // Once the user grants it, the camera opens.
        grantCamera();
        // The callback is invoked directly with the request code the activity recorded, so it
        // matches the activity's own request code.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_GRANTED });
        assertNotNull(activity.getCamera());
    }

    @Test
    public void compassTurnsAgainstTheHeading() {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensorManager = shadowOf(sensorManager);
        // The sensor is registered before launch so that a listener registered during launch can
        // receive events from it.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowSensorManager.addSensor(orientation);
        launch();
        shadowSensorManager.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 90, 0, 0 }).build());
        // Runs any delayed work due within 70 ms before the rotation is read.
        idle(70);
        assertEquals(270f, activity.findViewById(R.id.compass).getRotation(), 0.001f);
    }

    @Test
    public void colourPageFillsWindowAndStatusBarWithTappedSwatch() {
        launch();
        tap(R.id.colorBtn);
        int start = windowBackgroundColor();
        assertEquals(start, activity.getWindow().getStatusBarColor());
        boolean oneOfSeven = false;
        // The starting colour is not fixed; the test only checks that it is one of the seven
        // swatch colours.
        for (int res : new int[] { R.color.orange, R.color.green, R.color.darkorchid, R.color.dark_red,
                R.color.yellow, R.color.blue, R.color.lavender }) {
            oneOfSeven |= color(res) == start;
        }
        assertTrue(oneOfSeven);

        tap(R.id.orange);
        assertEquals(color(R.color.orange), windowBackgroundColor());
        assertEquals(color(R.color.orange), activity.getWindow().getStatusBarColor());
        tap(R.id.blue);
        assertEquals(color(R.color.blue), windowBackgroundColor());
        assertEquals(color(R.color.blue), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void signalLightsRedYellowGreenInTurnAndStopsWhenLeft() {
        launch();
        tap(R.id.signalBtn);
        // The signal page fills both the window and the status bar with one fixed colour.
        assertEquals(0xFF212121, windowBackgroundColor());
        assertEquals(0xFF212121, activity.getWindow().getStatusBarColor());
        ImageView red = (ImageView) activity.findViewById(R.id.red);

        // Red shows by 300 ms, yellow at 1100 ms, green at 1900 ms and red again at 2700 ms, so
        // each lamp stays lit for 800 ms and the cycle repeats after three steps.
        idle(300);
        assertLit(R.drawable.signal_red, R.drawable.signal_black, R.drawable.signal_black);
        idle(800);
        assertLit(R.drawable.signal_black, R.drawable.signal_yellow, R.drawable.signal_black);
        idle(800);
        assertLit(R.drawable.signal_black, R.drawable.signal_black, R.drawable.signal_green);
        idle(800);
        assertLit(R.drawable.signal_red, R.drawable.signal_black, R.drawable.signal_black);

        tap(R.id.torchBtn);
        // Another 1600 ms would move a running cycle two steps past red, so finding red still lit
        // shows the cycle stopped. The test keeps the ImageView reference taken before the page
        // was replaced, since that view has left the activity.
        idle(1600);
        assertEquals(R.drawable.signal_red, shadowOf(red.getDrawable()).getCreatedFromResId());
    }

    /**
     * Checks all three lamps together, each expected to show either its lit drawable or the black
     * one.
     */
    private void assertLit(int red, int yellow, int green) {
        assertEquals(red, imageRes(R.id.red));
        assertEquals(yellow, imageRes(R.id.yellow));
        assertEquals(green, imageRes(R.id.green));
    }
}
