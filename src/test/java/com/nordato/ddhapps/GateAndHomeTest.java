/*
 * Robolectric checks of the permission gate and the home screen. The gate opens home and finishes
 * at once when read permission is already held, or after both requested permissions are granted. A
 * denial shows a toast and leaves the gate open. On the home screen, each button starts its
 * screen. A JPEG written into the Whiteboard folder while home is paused appears in the list on
 * resume, and tapping it opens that file full screen. `assertStarted` is shared with the other
 * test classes.
 */
package com.nordato.ddhapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GateAndHomeTest {
    static final File WHITEBOARD = new File("/storage/emulated/0/Download/Whiteboard/");
    /**
     * The nanosecond suffix keeps the name apart from any other file in the shared folder, so the
     * cleanup deletes only this one.
     */
    private final File saved = new File(WHITEBOARD, "home_test_" + System.nanoTime() + ".jpg");

    @After
    public void deleteSaved() {
        saved.delete();
    }

    @Test
    public void gateWithReadPermissionOpensHomeAndCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionsGranted gate = Robolectric.setupActivity(PermissionsGranted.class);
        assertStarted(gate, MainActivity.class);
        assertTrue(gate.isFinishing());
    }

    @Test
    public void allowAsksForReadAndWriteAndAGrantOpensHome() {
        PermissionsGranted gate = Robolectric.setupActivity(PermissionsGranted.class);
        // Without the read permission, the gate starts nothing until the button is pressed.
        assertNull(shadowOf(gate).getNextStartedActivity());
        gate.findViewById(R.id.allow).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED, so both requested permissions come back granted.
        gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertStarted(gate, MainActivity.class);
        assertTrue(gate.isFinishing());
    }

    @Test
    public void aDenialToastsAndTheGateStays() {
        PermissionsGranted gate = Robolectric.setupActivity(PermissionsGranted.class);
        gate.findViewById(R.id.allow).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        // Draining that intent here means the null check below sees only what the denial itself
        // starts.
        shadowOf(gate).getNextStartedActivity(); // the system's permission dialog
        // -1 is PackageManager.PERMISSION_DENIED for both permissions.
        gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertFalse(gate.isFinishing());
    }

    @Test
    public void homeOpensKidsZoneAndSignature() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.kids_zone).performClick();
        assertStarted(home, KidsZoneActivity.class);
        home.findViewById(R.id.signature).performClick();
        assertStarted(home, Signature.class);
    }

    @Test
    public void aFileSavedMeanwhileIsListedOnReturnAndShownFullScreen() throws Exception {
        // setup() runs create, start and resume, so the list is built before the file exists and
        // cannot contain it yet.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WHITEBOARD.mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Pausing and resuming runs onResume again, which lists the folder afresh and now finds
        // the new file.
        controller.pause().resume();
        ListView files = controller.get().findViewById(R.id.files);
        int position = 0;
        // The folder may hold other files and is sorted, so the position of this file is found by
        // searching rather than assumed.
        while (!saved.getName().equals(files.getItemAtPosition(position))) {
            position++;
        }
        files.performItemClick(null, position, position);
        Intent open = assertStarted(controller.get(), FullScreenImages.class);
        // The path home sends is the folder string plus the listed name, which equals
        // saved.getPath() because File drops the folder's trailing slash.
        assertEquals(saved.getPath(), open.getStringExtra("paths"));

        FullScreenImages screen = Robolectric.buildActivity(FullScreenImages.class, open).setup().get();
        ImageView image = screen.findViewById(R.id.imgs);
        // Glide loads off the main thread, so this waits at most 100 rounds of 100 ms, idling the
        // main looper each round so the posted result reaches the view.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // A 40x30 image keeps a 4:3 shape at any scale; scaled to 400x300, for example, 400*3 =
        // 1200 = 300*4.
        assertNotNull(image.getDrawable());
        // Glide scales the 40x30 file to the view, keeping its shape.
        assertEquals(image.getDrawable().getIntrinsicWidth() * 3, image.getDrawable().getIntrinsicHeight() * 4);
    }

    /**
     * Takes the next intent the activity started and fails unless it targets the given class. It
     * returns the intent so a caller can launch that screen with it. If nothing was started,
     * getComponent on null throws and the test fails.
     */
    static Intent assertStarted(android.app.Activity from, Class<?> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }
}
