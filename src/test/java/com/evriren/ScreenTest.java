/*
 * Covers the engine-facing screen services on AMTRoot: touch input forwarded by pointer slot, text
 * rendered into bitmaps, native text fields, message and wait dialogs, intents for email and URLs,
 * keep-screen-on, exit, device facts and the loading-context refusals. start() resets the recorded
 * engine calls and the static current text field, then starts the activity. restore() puts back
 * the JVM-wide default locale and time zone that one test changes. Most checks read the engine's
 * answer through last(), which settles the activity first. The text-render numbers rest on
 * DejaVuSans measuring 10 px a glyph with 25 px lines at size 20.
 */
package com.evriren;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import app.amt.worker.GameView;
import app.amt.worker.TextFieldView;
import app.gamecenter.GameCenterManager;
import nativeengine.ShadowAMTRoot;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    MainActivity activity;
    /**
     * Captured when the test instance is made, before any test changes them.
     */
    final Locale locale = Locale.getDefault();
    final TimeZone zone = TimeZone.getDefault();

    @Before
    public void start() {
        ShadowAMTRoot.reset();
        TextFieldView.current = null;
        activity = AppHarness.start();
    }

    @After
    public void restore() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    /** A touch event; xy holds x,y for each pointer id in ids. */
    static MotionEvent touch(int action, int[] ids, float... xy) {
        // Pointer i's x is at xy[2i] and its y at xy[2i+1], so touch(ACTION_DOWN, {0}, 10, 20) is
        // one pointer, id 0, at (10, 20).
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Uses zero times and meta state, precision 1, and no device, edge flags, source or flags.
        return MotionEvent.obtain(0, 0, action, ids.length, ids, coords, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The 8 engine slots: -1 but for the (id, x, y) triples given. */
    static float[] slots(float... idXY) {
        // Eight floats hold x and y for pointer ids 0 to 3, so slots(1, 30, 40) gives -1, -1, 30,
        // 40 followed by -1 in the rest. An id above 3 would index past the array.
        float[] slots = {-1, -1, -1, -1, -1, -1, -1, -1};
        for (int i = 0; i < idXY.length; i += 3) {
            slots[(int) idXY[i] * 2] = idXY[i + 1];
            slots[(int) idXY[i] * 2 + 1] = idXY[i + 2];
        }
        return slots;
    }

    Object[] last(String name) {
        AppHarness.settle(activity);
        List<ShadowAMTRoot.Call> calls = ShadowAMTRoot.named(name);
        // Returns null when the engine was never called by that name.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1).args;
    }

    @Test
    public void touchesReachTheEngineByPointerSlotUnlessInputIsLocked() {
        AMTRoot.hideSplashScreen();
        AppHarness.pump(50);
        GameView view = activity.glView;
        view.dispatchTouchEvent(touch(ACTION_DOWN, new int[]{0}, 10, 20));
        // 0x100 puts pointer index 1 in the action's index bits, so the pointer going down is the
        // second one, id 1.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 0x100, new int[]{0, 1}, 10, 20, 30, 40));
        // Pointer 0 lifts and pointer 1 goes on alone: the live ids are no longer 0..n-1.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, new int[]{0, 1}, 11, 21, 30, 40));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new int[]{1}, 50, 60));
        AppHarness.settle(activity);
        // Each onInputEvent carries two slot arrays: the first for the pointer the action is
        // about, the second for every pointer in the event. On down and move the two arrays match.
        float[][] expected = {slots(0, 10, 20), slots(0, 10, 20), slots(1, 30, 40), slots(0, 10, 20, 1, 30, 40),
                slots(0, 11, 21), slots(0, 11, 21, 1, 30, 40), slots(1, 50, 60), slots(1, 50, 60)};
        // The action numbers sent are 0 for down and pointer down, 2 for pointer up and 1 for
        // move.
        int[] actions = {0, 0, 2, 1};
        List<ShadowAMTRoot.Call> calls = ShadowAMTRoot.named("onInputEvent");
        assertEquals(4, calls.size());
        for (int i = 0; i < 4; i++) {
            Object[] args = calls.get(i).args;
            assertArrayEquals(expected[2 * i], (float[]) args[0], 0);
            assertArrayEquals(expected[2 * i + 1], (float[]) args[2], 0);
            // Both arrays are sent with their length, 8.
            assertEquals(Arrays.asList(8, 8, actions[i]), Arrays.asList(args[1], args[3], args[4]));
        }
        // With input locked, the view refuses the touch and no fifth call is made.
        view.renderer.inputLockCount = 1;
        assertFalse(view.dispatchTouchEvent(touch(ACTION_DOWN, new int[]{0}, 1, 2)));
        AppHarness.settle(activity);
        assertEquals(4, AppHarness.count("onInputEvent"));
    }

    /** renderText as the engine calls it; the call it sent back, null if none. */
    Object[] render(String text, int maxWidth, String font, int size, int maxHeight, boolean ellipsize, boolean powerOfTwo) {
        // Cleared so last() can only find this call's answer.
        ShadowAMTRoot.calls.clear();
        // The 0 after the colour is the underline value; 1 underlines, as the next test shows.
        boolean drawn = AMTRoot.renderText(text.getBytes(), false, maxWidth, font, size, 0xFFFFFF, 0, maxHeight, false, false, ellipsize, powerOfTwo);
        Object[] sent = last("onRenderTextComplete");
        // A true return must come with an answer and a false one with none.
        assertEquals(drawn, sent != null);
        return sent;
    }

    static void assertSize(Object[] args, int width, int height, int textureWidth, int textureHeight) {
        // Arguments 1 and 2 are the text's size, while the bitmap's own size is the texture size,
        // rounded up when powerOfTwo is asked for.
        Bitmap bitmap = (Bitmap) args[0];
        assertEquals(Arrays.asList(width, height, textureWidth, textureHeight),
                Arrays.asList(args[1], args[2], bitmap.getWidth(), bitmap.getHeight()));
    }

    @Test
    public void renderTextWrapsAtSpacesAndHandsOverAPowerOfTwoBitmap() {
        assertEquals(Set.of("DejaVuSans"), AMTRoot.fonts.keySet());
        // 10 px a glyph at size 20: "aaaa bbbb " fills 100 px, so "cc" wraps; lines are 25 px.
        assertSize(render("aaaa bbbb cc", 100, "DejaVuSans", 20, 0, false, true), 90, 50, 128, 64);
        assertSame(AMTRoot.fonts.get("DejaVuSans"), AMTRoot.textPaint.getTypeface());
        // An underlined text leaves the next one plain.
        assertTrue(AMTRoot.renderText("u".getBytes(), false, 0, "DejaVuSans", 20, 0, 1, 0, false, false, false, false));
        render("plain", 0, "DejaVuSans", 20, 0, false, false);
        // The underline set for "u" does not stay on the shared paint.
        assertFalse(AMTRoot.textPaint.isUnderlineText());
    }

    @Test
    public void renderTextShrinksEllipsizesAndRefusesWhatItCannotLayOut() {
        // One line 25 px high at size 20; 19, 18 and 17 are still over 20 px, 16 fits.
        assertSize(render("abcdef", 0, "DejaVuSans", 20, 20, false, false), 48, 20, 48, 20);
        // Two of three lines fit in 50 px; the second keeps 7 glyphs and "..." in 100 px.
        assertSize(render("aaaa bbbb cccc dddd eeee", 100, "DejaVuSans", 20, 50, true, false), 100, 50, 100, 50);
        assertArrayEquals(new int[]{10, 17, -100}, Arrays.copyOfRange(AMTRoot.textLineData, 3, 6));
        // The line table holds 128 lines.
        assertSize(render("a\n".repeat(128), 0, "DejaVuSans", 20, 4000, false, false), 10, 3200, 10, 3200);
        assertNull(render("a\n".repeat(129), 0, "DejaVuSans", 20, 4000, false, false));
        // Empty text is refused too.
        assertNull(render("", 100, "DejaVuSans", 20, 0, false, false));
        // An unknown font keeps the typeface of the last call.
        assertSize(render("ab", 0, "Nope", 20, 0, false, false), 20, 25, 20, 25);
        assertSame(AMTRoot.fonts.get("DejaVuSans"), AMTRoot.textPaint.getTypeface());
    }

    TextFieldView openField(long callback, boolean multiline) {
        // Places the field at x 100 and y 200, 300 wide and 80 high, green, size 24, with text
        // "hello" and at most 8 characters.
        assertTrue(AMTRoot.createTextField(100, 200, 300, 80, "DejaVuSans", 0x00FF00, 24, "hello", 30, callback, 8, multiline, false, false, false));
        AppHarness.pump(300);
        TextFieldView field = TextFieldView.current;
        assertTrue(field.isFocused());
        // Robolectric's activity does not follow focus: hand it the view that has it.
        shadowOf(activity).setCurrentFocus(field);
        // Multi-line input is requested only when multiline is true.
        assertEquals(multiline, (field.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
        return field;
    }

    @Test
    public void textFieldOpensAsGivenAndSendsItsTextWhenDone() {
        TextFieldView field = openField(7, false);
        assertSame(activity.findViewById(R.id.mainLayout), field.getParent());
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) field.getLayoutParams();
        assertSame(AMTRoot.fonts.get("DejaVuSans"), field.getTypeface());
        // Centred in the 80 px asked for; colour opaque; size in px; at most 8 characters.
        assertEquals(Arrays.asList(100, 200 + (80 - field.getHeight()) / 2, 300, 0xFF00FF00, 24f, 8),
                Arrays.asList(at.leftMargin, at.topMargin, at.width, field.getCurrentTextColor(), field.getTextSize(),
                        ((InputFilter.LengthFilter) field.getFilters()[0]).getMax()));
        // The length filter also applies to setText, so the 11 characters are cut to "hello wo".
        field.setText("hello world");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Done sends the text, the callback and true, then removes the field and clears the
        // current one.
        assertArrayEquals(new Object[]{"hello wo", 7L, true}, last("onTextEntered"));
        assertNull(field.getParent());
        assertNull(TextFieldView.current);
    }

    @Test
    public void aReleaseOutsideEndsEditingAndAForcedRemovalDoesNotCallBack() {
        openField(8, true);
        // Pressing outside the field does not end editing; the release does.
        activity.dispatchTouchEvent(touch(ACTION_DOWN, new int[]{0}, 5, 5));
        assertNull(last("onTextEntered"));
        activity.dispatchTouchEvent(touch(ACTION_UP, new int[]{0}, 5, 5));
        assertArrayEquals(new Object[]{"hello", 8L, true}, last("onTextEntered"));
        TextFieldView field = openField(9, false);
        // Forced removal takes the field away without a second onTextEntered.
        assertTrue(AMTRoot.removeTextFieldForced());
        AppHarness.settle(activity);
        assertNull(field.getParent());
        assertNull(TextFieldView.current);
        assertEquals(1, AppHarness.count("onTextEntered"));
    }

    @Test
    public void messageBoxesAndTheWaitDialog() {
        AMTRoot.showMessageBox("Title", "Text", 5);
        AppHarness.pump(50);
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList(true, "Title", "Text", false), Arrays.asList(box.isShowing(),
                shadowOf(box).getTitle().toString(), shadowOf(box).getMessage().toString(), shadowOf(box).isCancelable()));
        // The box cannot be cancelled; its button closes it and reports callback 5.
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertArrayEquals(new Object[]{5L}, last("onMessageBoxClosed"));
        assertFalse(box.isShowing());
        AMTRoot.showMessageBox("Title", "No callback", 0);
        AppHarness.pump(50);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A box with callback 0 reports nothing, so the latest close is still 5.
        assertArrayEquals(new Object[]{5L}, last("onMessageBoxClosed"));
        // While a Game Center screen is open the box is not shown but reported closed.
        ((GameCenterManager) activity.signInHandler.events).uiShown = true;
        int shown = ShadowDialog.getShownDialogs().size();
        AMTRoot.showMessageBox("Title", "Skipped", 6);
        // The box is reported closed at once, and no dialog is added.
        assertArrayEquals(new Object[]{6L}, last("onMessageBoxClosed"));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        AMTRoot.setWaitDialogVisible(true);
        // Asking twice shows only one wait dialog.
        AMTRoot.setWaitDialogVisible(true);
        AppHarness.pump(50);
        AlertDialog wait = activity.progressDialog;
        assertSame(wait, ShadowDialog.getShownDialogs().get(shown));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("Please wait...", ((ShadowAlertDialog) Shadow.extract(wait)).getMessage().toString());
        AMTRoot.setWaitDialogVisible(false);
        AppHarness.pump(50);
        assertFalse(wait.isShowing());
        // Hiding it dismisses the dialog and drops the activity's reference to it.
        assertNull(activity.progressDialog);
    }

    @Test
    public void emailUrlScreenAndExit() {
        assertTrue(AMTRoot.sendEmail("a@example.com", "Subject", "Body"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The email goes through a chooser wrapping an ACTION_SEND of type message/rfc822 with the
        // address, subject and body.
        assertEquals(Arrays.asList(Intent.ACTION_CHOOSER, Intent.ACTION_SEND, "message/rfc822", "a@example.com", "Subject", "Body"),
                Arrays.asList(chooser.getAction(), email.getAction(), email.getType(), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0],
                        email.getStringExtra(Intent.EXTRA_SUBJECT), email.getStringExtra(Intent.EXTRA_TEXT)));
        AMTRoot.openURL("https://example.com/page");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "https://example.com/page"), Arrays.asList(view.getAction(), view.getDataString()));
        // No app takes this one: the failure is only logged.
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) makes an intent that nothing resolves fail to start; openURL does
        // not throw, and nothing is started.
        AMTRoot.openURL("nothing-opens-this:x");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Background mode off keeps the screen on, and turning it on clears keep-screen-on.
        AMTRoot.deviceBGModeEnable(false);
        AppHarness.pump(50);
        assertTrue(activity.glView.getKeepScreenOn());
        AMTRoot.deviceBGModeEnable(true);
        AppHarness.pump(50);
        assertFalse(activity.glView.getKeepScreenOn());
        AMTRoot.exitApp();
        // A second exitApp does not throw, and the activity is finishing.
        AMTRoot.exitApp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceAndPlatformFacts() throws Exception {
        Locale.setDefault(new Locale("de", "AT"));
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // Parentheses in the model name come back as square brackets, as the params show.
        ShadowBuild.setModel("Pixel (7)");
        ShadowBuild.setManufacturer("Acme");
        assertEquals("de", AMTRoot.getLanguage());
        String[] params = new String[10];
        for (int code = 0; code < 10; code++) {
            params[code] = AMTRoot.getPlatformParam(code);
        }
        // Params 0 to 9 are the model, OS name, release, zone id, whole-hour offset (+5 for the
        // +5:30 zone), locale, package, manufacturer, country and an empty last one.
        assertArrayEquals(new String[]{"Pixel [7]", "androidOS", android.os.Build.VERSION.RELEASE, "Asia/Kolkata", "+5",
                "de_AT", "com.evriren", "Acme", "AT", ""}, params);
        String uuid = AMTRoot.getUUID();
        // The UUID must survive a parse and a print unchanged, so it has to be in canonical form.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        Path meminfo = Path.of("/proc/meminfo");
        // The expected RAM is the digits of the first line of /proc/meminfo when that file is
        // readable, otherwise the fixed figure.
        long ram = Files.isReadable(meminfo) ? Long.parseLong(Files.readAllLines(meminfo).get(0).replaceAll("\\D", "")) : 716800;
        assertEquals(ram, AMTRoot.getTotalRAMkB());
        assertTrue(AMTRoot.getCpuFrequency().matches("\\d*"));
        String files = activity.getFilesDir().getPath();
        ShadowStatFs.registerStats(files, 100, 50, 40);
        // Available space is 40 free blocks times the shadow's block size, and a null path gives
        // -1.
        assertEquals(40L * ShadowStatFs.BLOCK_SIZE, AMTRoot.getAvailableStorageSpace(files));
        assertEquals(-1, AMTRoot.getAvailableStorageSpace(null));

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Type, connected, net type: Wi-Fi, mobile, another type, Wi-Fi not connected.
        int[][] types = {{ConnectivityManager.TYPE_WIFI, 1, 1}, {ConnectivityManager.TYPE_MOBILE, 1, 2},
                {ConnectivityManager.TYPE_ETHERNET, 1, 3}, {ConnectivityManager.TYPE_WIFI, 0, 0}};
        // Wi-Fi maps to 1, mobile to 2, any other connected type to 3 and no connection to 0.
        for (int[] type : types) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, type[0], 0, true, type[1] == 1));
            assertEquals(type[2], AMTRoot.getNetType());
        }
        // assets/fonts holds a file and no folder.
        assertArrayEquals(new String[0], AMTRoot.obtainAssetDirs("fonts"));
    }

    static void assertRefused() {
        // Both calls answer false when the loading context cannot be made or released.
        assertFalse(AMTRoot.createContextForLoading());
        assertFalse(AMTRoot.releaseContextForLoading());
    }

    @Test
    public void loadingContextRefusals() {
        // Under Robolectric no EGL context is made, so the factory's EGL params stay unset.
        assertRefused();
        // Each step removes one more thing the context needs (the factory, then the view, then the
        // activity), and every step is refused.
        ReflectionHelpers.setField(activity.glView, "contextFactory", null);
        assertRefused();
        activity.glView = null;
        assertRefused();
        AMTRoot.activity = null;
        assertRefused();
        // Without the activity, obtainAssetDirs gives null, whereas with it the fonts folder gives
        // an empty array.
        assertNull(AMTRoot.obtainAssetDirs("fonts"));
    }
}
