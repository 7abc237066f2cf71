/*
 * Lets the user pick speech rate, pitch and language. AnhXa binds the views and fills the spinner
 * with seven language names. Controll restores the two seek bars from the stored floats and saves
 * them when a drag ends. ContronSpiner restores and saves the language position. onCreate runs
 * them in that order because the last two read the preferences and views that AnhXa sets up.
 */
package com.beltetor.bontuky.texttospeach;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Settings screen. Changes go to the running MainActivity through its static field when it has
 * been created; they are always stored, and MainActivity reads them when it starts.
 */
public class SettingActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    SeekBar sk1;
    SeekBar sk2;
    TextView txt1;
    TextView txt2;
    Spinner spnLeague;
    /**
     * The order must match the cases in MainActivity.SetLeague, because the selected position is
     * what gets stored and applied.
     */
    ArrayList<String> ds;
    ArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AnhXa();
        Controll();
        ContronSpiner();
    }

    private void ContronSpiner() {
        // Restores the stored position, which is an index into ds.
        spnLeague.setSelection(sharedPreferences.getInt("LEAGUE", 0));

        spnLeague.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Applies the language to the running engine when MainActivity exists, then stores
                // the position so MainActivity's onInit picks it up on its next start.
                if (MainActivity.mainActivity != null) MainActivity.mainActivity.SetLeague(position);
                editor.putInt("LEAGUE",position);
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void Controll() {
        // Stored values are whole numbers such as "2.0"; strip ".0" to get the seek bar position
        sk1.setMax(3);
        // With a maximum of 3 the range is 0 to 3. A stored 1.0 becomes "1.0", then "1", so the
        // bar starts at 1 and the label reads 1X.
        sk1.setProgress(Integer.parseInt((sharedPreferences.getFloat("RATE", 1) + "").replace(".0", "")));

        sk2.setMax(3);
        sk2.setProgress(Integer.parseInt((sharedPreferences.getFloat("PITCH", 1) + "").replace(".0", "")));


        txt1.setText(sk1.getProgress() + "X");
        txt2.setText(sk2.getProgress() + "X");

        sk1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the drag; the rate is applied and stored when the touch
                // ends.
                txt1.setText(progress + "X");
                sk1.setProgress(progress);


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is used directly as the rate, so position 2 sets a rate of 2.0 and
                // stores 2.0f, which the parsing above turns back into position 2.
                if (MainActivity.mainActivity != null) MainActivity.mainActivity.SetRate(sk1.getProgress());
                editor.putFloat("RATE", sk1.getProgress());
                editor.commit();
            }
        });
        sk2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txt2.setText(progress + "X");
                sk2.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // As with rate, position 3 sets and stores a pitch of 3.0, and position 0 stores
                // 0.0.
                if (MainActivity.mainActivity != null) MainActivity.mainActivity.SetPitch(sk2.getProgress());
                editor.putFloat("PITCH", sk2.getProgress());
                editor.commit();
            }
        });

    }

    private void AnhXa() {

        sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        sk1 = findViewById(R.id.SK1);
        sk2 = findViewById(R.id.SK2);

        txt1 = findViewById(R.id.txtSK1);
        txt2 = findViewById(R.id.txtSK2);

        spnLeague = findViewById(R.id.spnLeague);

        ds = new ArrayList<>();

        ds.add("UK");
        ds.add("CHINA");
        ds.add("ITALY");
        ds.add("KOREA");
        ds.add("GERMANY");
        ds.add("CANADA");
        ds.add("FRANCE");

        // simple_list_item_1 shows each name as a single line of text in the spinner.
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, ds);

        spnLeague.setAdapter(adapter);

    }
}
