/*
 * Shows the video and audio file currently chosen in ConstantClass.fileIn and
 * ConstantClass.fileAudio, and routes three buttons: one to SelectAudioActivity, one to
 * VideoNoSoundActivity, and one to the DialogSaveMovie_MixSound save dialog. The labels are filled
 * only in onCreate, so a choice made on another screen shows up only when this activity is created
 * again.
 */
package com.privitra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.privitra.audiochanger.R;
import com.privitra.dialogs.DialogSaveMovie_MixSound;
import com.privitra.myvideos.ConstantClass;
import com.privitra.myvideos.VideoNoSoundActivity;
import com.privitra.selectaudio.SelectAudioActivity;

import java.io.File;

/**
 * Shows the chosen video (ConstantClass.fileIn) and audio (ConstantClass.fileAudio), and opens
 * the screens that choose them and the dialog that saves the combined video.
 */
public class AddSound extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_sound);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Add audio to video");
        setSupportActionBar(toolbar);

        ((TextView) findViewById(R.id.txtVideo)).setText("Video: " + fileName(ConstantClass.fileIn));
        ((TextView) findViewById(R.id.txtAudio)).setText("Audio: " + fileName(ConstantClass.fileAudio));
        // All three buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.btnSelectAudio).setOnClickListener(this);
        findViewById(R.id.btnSelectVideo).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    private static String fileName(String path) {
        // Keeps only the last path segment, so "/sdcard/Movies/clip.mp4" gives "clip.mp4"; a null
        // path means nothing has been chosen yet and shows "none".
        return path == null ? "none" : new File(path).getName();
    }

    @Override
    public void onClick(View v) {
        // Any other id matches no case, and the click does nothing.
        switch (v.getId()) {
            case R.id.btnSelectAudio:
                startActivity(new Intent(this, SelectAudioActivity.class));
                break;
            case R.id.btnSelectVideo:
                startActivity(new Intent(this, VideoNoSoundActivity.class));
                break;
            case R.id.btnSave:
                // Everything after showing the dialog is left to the dialog, which gets this
                // activity as its context.
                new DialogSaveMovie_MixSound(this).show();
                break;
        }
    }
}
