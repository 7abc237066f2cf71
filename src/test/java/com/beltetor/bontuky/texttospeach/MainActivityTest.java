/*
 * Drives MainActivity under Robolectric and checks how it reads and writes the "login"
 * preferences, sizes the text box, configures and speaks through its TextToSpeech engine, and
 * opens the drawer, font dialog and settings screen. Most tests launch through the manifest's
 * launcher intent via launch(), then act on views or call the engine's captured init listener
 * directly. Values committed to preferences before launch are what the activity sees when it
 * starts. The helpers prefs(), launch() and engineParam() are static so SettingActivityTest can
 * reuse them.
 */
package com.beltetor.bontuky.texttospeach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.SeekBar;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Opens the same private preferences file the activity reads and writes. Robolectric gives
     * each test a fresh application, so the file starts empty unless a test commits values first.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /** Starts the activity that the manifest's launcher intent names. */
    static MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the launcher entry points anywhere but MainActivity, so a manifest change shows
        // up here.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() drives create, start and resume and makes the activity visible, so by return
        // onCreate has read preferences and built the engine.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The rate or pitch that the engine was given, in hundredths. */
    static int engineParam(TextToSpeech tts, String key) {
        // Reads the parameter bundle that the platform TextToSpeech keeps privately. The rate and
        // pitch setters store the factor times 100, so a stored rate of 2 reads back as 200.
        return ((android.os.Bundle) ReflectionHelpers.getField(tts, "mParams")).getInt(key);
    }

    /**
     * getTextSize() reports pixels, so expected sizes are converted from sp with the same display
     * metrics before comparing.
     */
    static float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    @Test
    public void launchSeedsDefaultsAndSizesTheText() {
        MainActivity activity = launch();
        // A default of -1 makes a missing key fail rather than pass by coincidence. A first launch
        // must write 1.0, 1.0 and 10 back.
        assertEquals(1.0f, prefs().getFloat("RATE", -1), 0);
        assertEquals(1.0f, prefs().getFloat("PITCH", -1), 0);
        assertEquals(10, prefs().getInt("SIZE", -1));
        assertEquals(sp(10), activity.edtPlay.getTextSize(), 0.01);
    }

    @Test
    public void storedValuesSurviveLaunchAndReachTheEngine() {
        prefs().edit().putFloat("RATE", 2).putFloat("PITCH", 3).putInt("SIZE", 30).commit();
        MainActivity activity = launch();
        assertEquals(2f, prefs().getFloat("RATE", -1), 0);
        assertEquals(3f, prefs().getFloat("PITCH", -1), 0);
        assertEquals(30, prefs().getInt("SIZE", -1));
        assertEquals(sp(30), activity.edtPlay.getTextSize(), 0.01);
        // The stored 2f and 3f show up as 200 and 300 in the engine's bundle.
        assertEquals(200, engineParam(activity.txtToSpeech, "rate"));
        assertEquals(300, engineParam(activity.txtToSpeech, "pitch"));
    }

    @Test
    public void engineTakesStoredLanguageOnlyWhenItStarts() {
        MainActivity activity = launch();
        // Calling the captured listener by hand stands in for the engine's asynchronous start.
        // With ERROR, no language is set.
        shadowOf(activity.txtToSpeech).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertNull(shadowOf(activity.txtToSpeech).getCurrentLanguage());
        shadowOf(activity.txtToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.UK, shadowOf(activity.txtToSpeech).getCurrentLanguage());
        // The language is read at each SUCCESS, not cached. With LEAGUE unset the engine got
        // Locale.UK; after storing index 4, the next start switches to Locale.GERMANY.
        prefs().edit().putInt("LEAGUE", 4).commit();
        shadowOf(activity.txtToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.GERMANY, shadowOf(activity.txtToSpeech).getCurrentLanguage());
    }

    @Test
    public void recreatingTheScreenShutsTheOldEngineDown() {
        // Built with a default intent rather than launch(), since only the engine's lifecycle
        // matters here.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextToSpeech old = controller.get().txtToSpeech;
        controller.recreate();
        // recreate() destroys the old instance, whose engine must be shut down, while the new
        // instance holds its own live engine.
        assertTrue(shadowOf(old).isShutdown());
        assertFalse(shadowOf(controller.get().txtToSpeech).isShutdown());
    }

    @Test
    public void playSpeaksTheTypedText() {
        MainActivity activity = launch();
        activity.edtPlay.setText("good morning");
        activity.findViewById(R.id.btnPlay).performClick();
        assertEquals("good morning", shadowOf(activity.txtToSpeech).getLastSpokenText());
        // QUEUE_FLUSH means a new press drops whatever is still queued instead of speaking after
        // it.
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(activity.txtToSpeech).getQueueMode());
    }

    @Test
    public void homeOpensTheDrawer() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btnHome).performClick();
        // The slide advances when the screen draws, which nothing does here: step it by hand.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void fontDialogResizesLiveAndStoresOnRelease() {
        prefs().edit().putInt("SIZE", 20).commit();
        MainActivity activity = launch();
        activity.findViewById(R.id.btnFont).performClick();
        // The Font button shows a dialog rather than starting an activity, so the latest shown
        // dialog is the one it opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SeekBar bar = dialog.findViewById(R.id.skbarFontSizeDialog);
        // The bar opens at the stored size, 20.
        assertEquals(20, bar.getProgress());
        // setProgress fires onProgressChanged, which resizes the text at once, while the stored
        // SIZE stays at 20 until tracking stops.
        bar.setProgress(35);
        assertEquals(sp(35), activity.edtPlay.getTextSize(), 0.01);
        assertEquals(20, prefs().getInt("SIZE", -1));
        // setProgress never sends onStopTrackingTouch, so the release is delivered by hand. Only
        // then is 35 written.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(35, prefs().getInt("SIZE", -1));
    }

    @Test
    public void settingsStartsTheSettingScreen() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btnSetting).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        // A non-null resolve shows that SettingActivity is declared in the manifest, not just
        // named in the intent.
        assertNotNull(activity.getPackageManager().resolveActivity(started, 0));
    }
}
