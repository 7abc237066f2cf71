/*
 * Main screen that reads the text in an edit field aloud through Android's TextToSpeech engine,
 * with a drawer, a font-size dialog and a way into SettingActivity. onCreate runs AnhXa first,
 * which fills in missing preference keys in the "login" file, loads RATE and PITCH and binds the
 * views. It then runs Controll, which builds the engine from those values and the bound views, so
 * the two calls must keep that order. The instance stores itself in the static mainActivity field,
 * so SettingActivity can push rate, pitch and language changes into the live engine through
 * SetRate, SetPitch and SetLeague.
 */
package com.beltetor.bontuky.texttospeach;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.util.Locale;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Loaded from preferences in AnhXa and applied once in Controll; SettingActivity writes the
     * stored preference, not this field.
     */
    public static float RATE;
    public static float PITCH;
    /**
     * Set to the current instance in AnhXa; SettingActivity checks it for null before calling
     * SetRate, SetPitch or SetLeague.
     */
    public static MainActivity mainActivity;
    TextToSpeech txtToSpeech;
    ImageView btnHome;
    ImageView btnFont;
    ImageView btnSetting;
    ImageView btnPlay;

    EditText edtPlay;

    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AnhXa();
        Controll();

    }

    @Override
    protected void onDestroy() {
        // Releases the engine created in Controll before the activity is torn down.
        txtToSpeech.shutdown();
        super.onDestroy();
    }

    public void SetRate(float f) {
        txtToSpeech.setSpeechRate(f);
    }

    public void SetPitch(float f) {
        txtToSpeech.setPitch(f);
    }

    private void Controll() {
        // The engine initialises asynchronously and applies the saved language in its listener,
        // while rate and pitch are applied straight after construction from the values AnhXa
        // loaded.
        txtToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                // onInit runs after the constructor returns, so the stored language is applied
                // only once the engine reports it did not fail.
                if (status != TextToSpeech.ERROR)
                    SetLeague(sharedPreferences.getInt("LEAGUE", 0));
            }
        });
        SetRate(RATE);
        SetPitch(PITCH);

        // This replaces the listener AnhXa set on btnPlay, since a view keeps only its last click
        // listener, so play clicks never reach onClick. QUEUE_FLUSH drops any speech still queued,
        // so each press starts the current text from the beginning.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String toSpeak = edtPlay.getText().toString();
                txtToSpeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
            }
        });
    }


    /**
     * Positions follow the order of the names in SettingActivity's spinner list, from 0 for UK
     * through 6 for FRANCE; any other position leaves the language unchanged.
     */
    public void SetLeague(int position) {
        switch (position) {
            case 0:
                txtToSpeech.setLanguage(Locale.UK);
                break;
            case 1:
                txtToSpeech.setLanguage(Locale.CHINA);
                break;
            case 2:
                txtToSpeech.setLanguage(Locale.ITALY);
                break;
            case 3:

                txtToSpeech.setLanguage(Locale.KOREA);
                break;
            case 4:

                txtToSpeech.setLanguage(Locale.GERMANY);
                break;
            case 5:

                txtToSpeech.setLanguage(Locale.CANADA);
                break;
            case 6:

                txtToSpeech.setLanguage(Locale.FRANCE);
                break;

            default:
                break;
        }

    }

    private void AnhXa() {

        mainActivity = this;
        sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // A missing key returns the -1 default, so on first launch rate and pitch start at 1.0
        // (normal) and SIZE starts at 10.
        if (sharedPreferences.getFloat("RATE", -1) == -1) {
            editor.putFloat("RATE", 1.0f);
            editor.commit();
        }
        if (sharedPreferences.getFloat("PITCH", -1) == -1) {
            editor.putFloat("PITCH", 1.0f);
            editor.commit();
        }
        if (sharedPreferences.getInt("LEAGUE", 0) == 0) {
            editor.putInt("LEAGUE", 0);
            editor.commit();
        }
        if (sharedPreferences.getInt("SIZE", -1) == -1) {
            editor.putInt("SIZE", 10);
            editor.commit();
        }

        // These reads come after the seeding above, so they return the stored values rather than
        // the defaults given here.
        RATE = sharedPreferences.getFloat("RATE", 1);
        PITCH = sharedPreferences.getFloat("PITCH", 1);


        drawerLayout = findViewById(R.id.drawerlayout);
        btnHome = findViewById(R.id.btnHome);
        btnFont = findViewById(R.id.btnFont);
        btnSetting = findViewById(R.id.btnSetting);
        btnPlay = findViewById(R.id.btnPlay);

        edtPlay = findViewById(R.id.edtWrite);
        // setTextSize with one argument takes scaled pixels, so the default SIZE of 10 means 10sp.
        edtPlay.setTextSize(sharedPreferences.getInt("SIZE", 10));

        btnHome.setOnClickListener(this);
        btnFont.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnPlay.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // btnPlay needs no case here because Controll gives it its own listener.
        switch (v.getId()) {

            case R.id.btnHome:
                drawerLayout.openDrawer(Gravity.START);
                break;

            case R.id.btnFont:
                MakeFontSize();
                break;
            case R.id.btnSetting:
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                break;
        }

    }

    private void MakeFontSize() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_font_size);

        final SeekBar skFont = dialog.findViewById(R.id.skbarFontSizeDialog);

        // The bar opens at the saved size, so reopening the dialog shows the last committed value.
        skFont.setProgress(sharedPreferences.getInt("SIZE", 10));

        skFont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Resizes the text live while dragging; nothing is saved until the touch ends.
                edtPlay.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the final position is committed, so dragging from 10 to 24 stores 24 once
                // instead of writing on every step.
                editor.putInt("SIZE", skFont.getProgress());
                editor.commit();
            }
        });
        dialog.show();


    }

}
