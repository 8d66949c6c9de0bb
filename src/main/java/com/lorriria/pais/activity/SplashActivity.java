/*
 * Plays a bundled intro video full screen under a version label. When the video finishes, it opens
 * LoginActivity and closes itself.
 */
package com.lorriria.pais.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorriria.pais.R;

public class SplashActivity extends AppCompatActivity {

    private static int SPLASH_TIMER = 1500;
    private FrameLayout frameLayout;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_splash_screen);
        TextView tvVersion = (TextView) findViewById(R.id.splashScreenVersion);
        tvVersion.append("2.9.2");

        frameLayout = (FrameLayout) findViewById(R.id.flSplash);
        // Puts the version text above the video inside the FrameLayout so it stays visible.
        frameLayout.bringChildToFront(tvVersion);

        TextView debugLabel = findViewById(R.id.tv_debug_indication);
        debugLabel.setVisibility(View.GONE);
        initVideo();
    }

    private void setLoadingCompleteMethod() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        // Copies the launching intent's action and data, so whatever opened the app reaches
        // LoginActivity.
        intent.setAction(getIntent().getAction());
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }

    private void initVideo() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        videoView = (VideoView) findViewById(R.id.vVideo);

        // Points at the raw intro resource through an android.resource URI built from the package
        // name.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro);
        videoView.setVideoURI(uri);

        videoView.setOnCompletionListener(mediaPlayer -> setLoadingCompleteMethod());

        videoView.start();
    }
}
