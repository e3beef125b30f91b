/*
 * Robolectric checks of the signature screen, always opened through the home screen's button so
 * that it receives home's own intent. They cover the title, drawing on the pad and clearing it,
 * and saving through the yes/no dialog. After a save, the share button appears and sends a
 * FileProvider content URI through a chooser. Back closes the screen. Stroking, dark-pixel
 * counting, saving and cleanup all reuse KidsZoneTest's static helpers, so saved files go into its
 * shared list.
 */
package com.nordato.ddhapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    @After
    public void deleteSaved() {
        // KidsZoneTest's saved list is static, so a new instance deletes the files recorded by
        // this class's save calls.
        new KidsZoneTest().deleteSaved();
    }

    @Test
    public void aFingerSignsAndClearEmptiesThePad() {
        Signature signature = fromHome();
        assertEquals("Create Signature", signature.getTitle());
        View pad = signature.findViewById(R.id.signature_canvas);
        KidsZoneTest.stroke(pad, 50);
        assertTrue(KidsZoneTest.inked(signature.getViewBitmap(pad)) > 0);
        signature.findViewById(R.id.clear).performClick();
        assertEquals(0, KidsZoneTest.inked(signature.getViewBitmap(pad)));
    }

    @Test
    public void yesSavesA1600By1200JpegWithItsTagsAndShowsShare() throws Exception {
        Signature signature = fromHome();
        View share = signature.findViewById(R.id.share);
        // Share starts hidden, so it only appears once the save itself has run.
        assertEquals(View.GONE, share.getVisibility());
        KidsZoneTest.stroke(signature.findViewById(R.id.signature_canvas), 50);
        File file = KidsZoneTest.save(signature, R.id.save, AlertDialog.BUTTON_POSITIVE);
        assertTrue(file.getName().matches("sign_\\d+\\.jpg"));
        byte[] bytes = Files.readAllBytes(file.toPath());
        Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The pad is saved at 1600 by 1200 pixels, whatever size the view has on screen.
        assertEquals(1600, image.getWidth());
        assertEquals(1200, image.getHeight());
        assertTrue(KidsZoneTest.inked(image) > 0);
        assertEquals("Acme Apps", new ExifInterface(file.getPath()).getAttribute(ExifInterface.TAG_ARTIST));
        assertEquals(View.VISIBLE, share.getVisibility());
    }

    @Test
    public void noSavesNothingAndShareStaysHidden() {
        Signature signature = fromHome();
        KidsZoneTest.stroke(signature.findViewById(R.id.signature_canvas), 50);
        // Answering no writes no file, so the share button has nothing to send and stays hidden.
        assertNull(KidsZoneTest.save(signature, R.id.save, AlertDialog.BUTTON_NEGATIVE));
        assertEquals(View.GONE, signature.findViewById(R.id.share).getVisibility());
    }

    @Test
    public void shareSendsTheSavedFileThroughTheFileProvider() {
        Signature signature = fromHome();
        // No stroke is drawn first, so a blank pad is still saved and can be shared.
        File file = KidsZoneTest.save(signature, R.id.save, AlertDialog.BUTTON_POSITIVE);
        signature.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(signature).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The read-grant flag lets the receiving app open the content URI without storage
        // permission of its own.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The provider's authority is the package name.
        assertEquals("com.nordato.ddhapps", uri.getAuthority());
        // The content URI's path ends with the file's absolute path, which ties it to the file
        // just saved.
        assertTrue(uri.getPath().endsWith(file.getPath()));
    }

    @Test
    public void backClosesTheScreen() {
        Signature signature = fromHome();
        // A single back key-down is enough to finish the screen.
        signature.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(signature.isFinishing());
    }

    private static Signature fromHome() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.signature).performClick();
        return Robolectric.buildActivity(Signature.class,
                GateAndHomeTest.assertStarted(home, Signature.class)).setup().get();
    }
}
