/*
 * Robolectric checks of Kids Zone and its tracing screen `Drawontext`: the key each tile sends,
 * the letter cycle and its speech, speech-engine shutdown, the Hindi text size, the Punjabi cards,
 * stroke drawing and clearing, colour picking, and saving through the yes/no dialog. The static
 * helpers open a tile, stroke a view, count dark pixels, answer dialogs and find newly saved
 * files. SignatureTest reuses them. Each file that `save` finds is recorded in `saved`, and the
 * @After method deletes it.
 */
package com.nordato.ddhapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class KidsZoneTest {
    /**
     * This list is static so that SignatureTest, which calls deleteSaved on a new instance, still
     * removes the files its own save calls recorded.
     */
    static final List<File> saved = new ArrayList<>();

    @After
    public void deleteSaved() {
        for (File file : saved) {
            file.delete();
        }
        saved.clear();
    }

    @Test
    public void eachTileOpensTracingWithItsKey() {
        // There are four tiles, read in grid order from position 0 to 3.
        String[] keys = new String[4];
        for (int tile = 0; tile < 4; tile++) {
            keys[tile] = tile(tile).getIntent().getStringExtra("key");
        }
        assertArrayEquals(new String[]{"English", "Hindi", "Punjabi", "Numbers"}, keys);
    }

    @Test
    public void englishShowsCapitalsOneAtATimeWrapsAndSpeaksThem() {
        // Registers US English with the shadow speech engine before the screen is built, so a
        // request for that language can succeed.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        Drawontext tracing = tile(0);
        TextView text = tracing.findViewById(R.id.text);
        assertEquals("A", text.getText().toString());
        assertEquals("A", spoken(tracing));
        tracing.findViewById(R.id.next).performClick();
        assertEquals("B", text.getText().toString());
        assertEquals("B", spoken(tracing));
        // After B (index 1), 25 more taps reach index 26, which wraps round to index 0, so A shows
        // again.
        for (int i = 0; i < 25; i++) {
            tracing.findViewById(R.id.next).performClick();
        }
        assertEquals("A", text.getText().toString());
    }

    @Test
    public void nextAndTryAgainShutTheSpeechEngineTheyReplaceAndClosingShutsTheLast() {
        ActivityController<Drawontext> screen = tracing(0);
        // The screen swaps in a new engine on each Next or Try Again, so each one is captured
        // before the tap that replaces it.
        TextToSpeech first = screen.get().tts;
        screen.get().findViewById(R.id.next).performClick();
        TextToSpeech second = screen.get().tts;
        screen.get().findViewById(R.id.try_btn).performClick();
        assertTrue(shadowOf(first).isShutdown());
        assertTrue(shadowOf(second).isShutdown());
        assertFalse(shadowOf(screen.get().tts).isShutdown());
        // Destroying the screen must shut down the engine that is current at that moment.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(screen.get().tts).isShutdown());
    }

    @Test
    public void hindiShowsLargeInItsFontAndIsNotSpoken() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        Drawontext tracing = tile(1);
        TextView text = tracing.findViewById(R.id.text);
        assertEquals("\u0905", text.getText().toString());
        // The text size is 300 sp converted to pixels; with a scaled density of 1.0, for example,
        // that is 300 px.
        assertEquals(300 * tracing.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        // Even with US English available, initialising the engine speaks nothing for a Hindi
        // letter.
        assertNull(spoken(tracing));
    }

    @Test
    public void punjabiLettersEachHaveTheirOwnCardAndNuktaPairsStayOne() {
        List<String> cards = tile(2).list;
        // Neighbouring letters sit on consecutive cards at fixed indices, and each of the last two
        // cards is a two-character string kept as one card.
        assertEquals(Arrays.asList("\u0a28", "\u0a2a"), cards.subList(24, 26));
        assertEquals(Arrays.asList("\u0a2f", "\u0a30"), cards.subList(30, 32));
        assertEquals(Arrays.asList("\u0a2b\u0a3c", "\u0a32\u0a3c"), cards.subList(cards.size() - 2, cards.size()));
    }

    @Test
    public void aFingerDrawsFortyWideAndNextAndTryAgainClear() {
        Drawontext tracing = tile(0);
        DrawerView draw = tracing.findViewById(R.id.draw);
        // A stroke at y = 50 from x = 20 to x = 200 makes one straight segment.
        stroke(draw, 50);
        Bitmap drawn = tracing.getViewBitmap(draw);
        // At a width of 40 the ink reaches 20 px either side of y = 50, covering y = 30 to 70, so
        // y = 68 is inked and y = 75 still shows the white background.
        assertEquals(Color.BLACK, drawn.getPixel(100, 50));
        assertEquals(Color.BLACK, drawn.getPixel(100, 68));
        assertEquals(Color.WHITE, drawn.getPixel(100, 75));
        tracing.findViewById(R.id.try_btn).performClick();
        // Zero dark pixels means the pad was emptied, not just painted over in white.
        assertEquals(0, inked(tracing.getViewBitmap(draw)));
        stroke(draw, 50);
        tracing.findViewById(R.id.next).performClick();
        assertEquals(0, inked(tracing.getViewBitmap(draw)));
    }

    @Test
    public void aPickedColourIsUsedForTheNextStrokeAndCancelKeepsIt() {
        Drawontext tracing = tile(0);
        DrawerView draw = tracing.findViewById(R.id.draw);
        stroke(draw, 50);
        // With 12 swatches, swatch 4 has a hue of 360 * 4 / 12 = 120 degrees, which at full
        // saturation and value is exactly Color.GREEN.
        pick(tracing, 4, AlertDialog.BUTTON_POSITIVE);
        stroke(draw, 150);
        // Swatch 8 would be blue at 240 degrees, but cancelling discards it, so the next stroke
        // stays green.
        pick(tracing, 8, AlertDialog.BUTTON_NEGATIVE);
        stroke(draw, 250);
        Bitmap drawn = tracing.getViewBitmap(draw);
        assertEquals(Color.BLACK, drawn.getPixel(100, 50));
        assertEquals(Color.GREEN, drawn.getPixel(100, 150));
        assertEquals(Color.GREEN, drawn.getPixel(100, 250));
    }

    @Test
    public void yesSavesTheDrawingAsA1000SquareJpegWithItsTags() throws Exception {
        Drawontext tracing = tile(0);
        stroke(tracing.findViewById(R.id.draw), 50);
        File file = save(tracing, R.id.save_phto, AlertDialog.BUTTON_POSITIVE);
        // The name is Kids_ followed by digits and .jpg; the digits are not checked further.
        assertTrue(file.getName().matches("Kids_\\d+\\.jpg"));
        byte[] bytes = Files.readAllBytes(file.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file really is a JPEG whatever its
        // name.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(1000, image.getWidth());
        assertEquals(1000, image.getHeight());
        assertTrue(inked(image) > 0);
        assertEquals("Example Studio", new ExifInterface(file.getPath()).getAttribute(ExifInterface.TAG_ARTIST));
    }

    @Test
    public void noSavesNothing() {
        Drawontext tracing = tile(0);
        stroke(tracing.findViewById(R.id.draw), 50);
        // A null result means no new name appeared in the Whiteboard folder.
        assertNull(save(tracing, R.id.save_phto, AlertDialog.BUTTON_NEGATIVE));
    }

    static Drawontext tile(int position) {
        return tracing(position).get();
    }

    /** Opens Kids Zone and taps a tile, then opens the tracing screen that the tap asks for. */
    static ActivityController<Drawontext> tracing(int position) {
        // setupActivity lays out the grid, and getChildAt below relies on that, because it only
        // returns children that have been laid out.
        KidsZoneActivity zone = Robolectric.setupActivity(KidsZoneActivity.class);
        ((GridView) zone.findViewById(R.id.list)).getChildAt(position).performClick();
        // The screen is built from the very intent the tile started, so it receives the key the
        // tile put in.
        return Robolectric.buildActivity(Drawontext.class,
                GateAndHomeTest.assertStarted(zone, Drawontext.class)).setup();
    }

    static String spoken(Drawontext tracing) {
        ShadowTextToSpeech tts = shadowOf(tracing.tts);
        // The shadow engine does not report initialisation on its own, so success is signalled
        // here. Idling then runs whatever the screen posts in response. The result is null if
        // nothing was spoken.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        return tts.getLastSpokenText();
    }

    static void pick(Drawontext tracing, int swatch, int button) {
        // The tray button opens the picker, and the helper uses the most recent dialog as that
        // picker.
        tracing.findViewById(R.id.tray).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((LinearLayout) shadowOf(picker).getView()).getChildAt(swatch).performClick();
        picker.getButton(button).performClick();
        // Idling lets the button's handling, and any work it posts, finish before the next stroke.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger stroke from left to right at height y. */
    static void stroke(View view, float y) {
        // All three events share one timestamp, and only the down and the move change the path:
        // the down moves to (20, y) and the move lines to (200, y).
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, y, 0));
    }

    static int inked(Bitmap bitmap) {
        int inked = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // A red channel below 128 counts as ink. That catches black and green strokes,
                // whose red is 0, but not the white background, whose red is 255.
                if (Color.red(bitmap.getPixel(x, y)) < 128) {
                    inked++;
                }
            }
        }
        return inked;
    }

    /** Taps save, answers the dialog with button and returns the file that it wrote, if any. */
    static File save(android.app.Activity screen, int save, int button) {
        // The names present before the tap are kept so that the new file can be told apart
        // afterwards.
        List<String> before = Arrays.asList(listWhiteboard());
        screen.findViewById(save).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first new name is returned and recorded; a second file written by the same save
        // would neither be returned nor deleted.
        for (String name : listWhiteboard()) {
            if (!before.contains(name)) {
                saved.add(new File(GateAndHomeTest.WHITEBOARD, name));
                return new File(GateAndHomeTest.WHITEBOARD, name);
            }
        }
        return null;
    }

    private static String[] listWhiteboard() {
        // File.list gives null when the folder does not exist yet, and that case is treated as
        // empty.
        String[] names = GateAndHomeTest.WHITEBOARD.list();
        return names == null ? new String[0] : names;
    }
}
