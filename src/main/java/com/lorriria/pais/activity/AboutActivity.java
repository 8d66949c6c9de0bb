/*
 * Fills the about screen's version line by putting the version label string in front of the
 * version text that GeneralMethods reports for this context.
 */
package com.lorriria.pais.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorriria.pais.R;
import com.lorriria.pais.utils.GeneralMethods;

/**
 * Opened from the login drawer: the app's name and its installed version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView tvVersion = findViewById(R.id.tv_about_version);
        // The label and the version are joined with a single space.
        tvVersion.setText(getString(R.string.version_num) + " " + GeneralMethods.getApplicationVersion(this));
    }
}
