/*
 * Checks that the settings screen's rate bar, pitch bar and language spinner change the main
 * screen's live TextToSpeech engine and also store their values in the shared preferences. It also
 * checks that a reopened screen shows what was stored. Tests reach the screen the way a user does:
 * they launch MainActivity and replay the intent its Settings button started, so the engine under
 * test belongs to that main instance. The last test clears MainActivity.mainActivity to check that
 * choices are still stored when no main screen is present.
 */
package com.beltetor.bontuky.texttospeach;

import static com.beltetor.bontuky.texttospeach.MainActivityTest.engineParam;
import static com.beltetor.bontuky.texttospeach.MainActivityTest.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Set by open(). Tests read its engine to see what the settings screen changed.
     */
    MainActivity main;

    /** Opens the settings screen through the main screen's Settings button. */
    SettingActivity open() {
        main = MainActivityTest.launch();
        main.findViewById(R.id.btnSetting).performClick();
        // Replaying the captured intent builds the screen from exactly what the button sent.
        return Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Mimics a finished user drag. setProgress alone never sends onStopTrackingTouch, so the
     * release callback is called directly right after it.
     */
    static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void rateBarSetsTheEngineAndStoresRate() {
        SettingActivity settings = open();
        drag(settings.findViewById(R.id.SK1), 2);
        // The label shows the whole-number factor followed by X.
        assertEquals("2X", ((TextView) settings.findViewById(R.id.txtSK1)).getText().toString());
        assertEquals(200, engineParam(main.txtToSpeech, "rate"));
        assertEquals(2f, prefs().getFloat("RATE", -1), 0);
    }

    @Test
    public void pitchBarSetsTheEngineAndStoresPitch() {
        SettingActivity settings = open();
        drag(settings.findViewById(R.id.SK2), 3);
        assertEquals("3X", ((TextView) settings.findViewById(R.id.txtSK2)).getText().toString());
        assertEquals(300, engineParam(main.txtToSpeech, "pitch"));
        assertEquals(3f, prefs().getFloat("PITCH", -1), 0);
    }

    @Test
    public void eachLanguageSetsItsLocaleAndIsStored() {
        String[] names = {"UK", "CHINA", "ITALY", "KOREA", "GERMANY", "CANADA", "FRANCE"};
        Locale[] locales = {Locale.UK, Locale.CHINA, Locale.ITALY, Locale.KOREA, Locale.GERMANY,
                Locale.CANADA, Locale.FRANCE};
        Spinner spinner = open().findViewById(R.id.spnLeague);
        assertEquals(names.length, spinner.getCount());
        // Walking down from the last index means every setSelection moves to a new position and
        // the loop ends on 0. A listener that fires only on change therefore still runs for each
        // item, including index 0 if the spinner opens there.
        for (int i = names.length - 1; i >= 0; i--) {
            spinner.setSelection(i);
            // The spinner delivers its selection callback through the main looper, so the looper
            // must run before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            // Item order is fixed, and index 4 is GERMANY, matching the index MainActivityTest
            // stores.
            assertEquals(names[i], spinner.getItemAtPosition(i));
            assertEquals(locales[i], shadowOf(main.txtToSpeech).getCurrentLanguage());
            assertEquals(i, prefs().getInt("LEAGUE", -1));
        }
    }

    @Test
    public void reopenedScreenShowsTheStoredChoices() {
        // These values differ from the defaults, so a screen that ignored the preferences would
        // fail.
        prefs().edit().putFloat("RATE", 3).putFloat("PITCH", 2).putInt("LEAGUE", 4).commit();
        SettingActivity settings = open();
        // Progress equals the stored factor, so 3f becomes progress 3 with the label 3X.
        assertEquals(3, ((SeekBar) settings.findViewById(R.id.SK1)).getProgress());
        assertEquals("3X", ((TextView) settings.findViewById(R.id.txtSK1)).getText().toString());
        assertEquals(2, ((SeekBar) settings.findViewById(R.id.SK2)).getProgress());
        assertEquals("2X", ((TextView) settings.findViewById(R.id.txtSK2)).getText().toString());
        assertEquals(4, ((Spinner) settings.findViewById(R.id.spnLeague)).getSelectedItemPosition());
    }

    @Test
    public void restoredWithoutTheMainScreenStillStoresChoices() {
        // Clearing the static reference simulates the screen being restored on its own. The drags
        // and the selection below must still reach the preferences without a main screen.
        MainActivity.mainActivity = null;
        // Built from a bare intent, not through the Settings button, so no MainActivity is
        // created.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Lets any selection callback posted during setup run first, so the checks below see only
        // the changes made afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        drag(settings.findViewById(R.id.SK1), 2);
        drag(settings.findViewById(R.id.SK2), 3);
        ((Spinner) settings.findViewById(R.id.spnLeague)).setSelection(5);
        // Delivers the selection of index 5 before LEAGUE is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2f, prefs().getFloat("RATE", -1), 0);
        assertEquals(3f, prefs().getFloat("PITCH", -1), 0);
        assertEquals(5, prefs().getInt("LEAGUE", -1));
    }
}
