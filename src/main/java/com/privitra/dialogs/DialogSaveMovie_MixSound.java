/*
 * Asks the user for an output file name, then combines the chosen video and audio held in
 * ConstantClass into a new file in the app folder on a background task. When the dialog is
 * created, the name field is filled with a generated default. Pressing OK strips spaces, turns the
 * text into a file name, rejects names that already exist, and creates an empty placeholder at the
 * full path before starting TaskSaveImage. The fileName field carries that path from the click
 * handler to the task. On success the task clears the audio choice, registers the file with the
 * media scanner and restarts MainActivity.
 */
package com.privitra.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.privitra.activity.MainActivity;
import com.privitra.audiochanger.R;
import com.privitra.myvideos.ConstantClass;
import com.privitra.utils.MovieUtils;
import com.privitra.utils.StorageUtils;
import com.privitra.videoeditor.CoreControl;
import com.privitra.videoeditor.ShellUtils;

import java.io.File;
import java.io.IOException;

public class DialogSaveMovie_MixSound extends Dialog implements View.OnClickListener {

    /**
     * Host activity, cast from the constructor's context; it shows the toasts, hosts the progress
     * dialog, starts MainActivity and is finished after a successful save.
     */
    private Activity ctx;
    private Button buttonOK;
    private Button btnCancel;
    private EditText etFileName;
    /**
     * Null until onCreate fills in a generated default; after a valid OK it holds the full output
     * path that TaskSaveImage writes to, scans or deletes, and it is set back to null when the
     * input is rejected.
     */
    private String fileName;

    private InputMethodManager imm;

    public DialogSaveMovie_MixSound(Context context) {
        super(context);

        // The cast throws ClassCastException if the dialog is built from a non-Activity context
        // such as the application context.
        ctx = (Activity) context;
    }

    @Override
    public void dismiss() {
        buttonOK = null;
        btnCancel = null;
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Toggles the soft keyboard that onCreate forced open, so it closes when either button is
        // pressed.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        switch (v.getId()) {
            case R.id.buttonCancel:
                dismiss();
                break;

            case R.id.buttonOK:
                // Dismissing before reading works because dismiss only clears the button fields,
                // so etFileName still holds the typed text.
                dismiss();
                fileName = etFileName.getText().toString();
                fileName = fileName.trim();
                // Inner spaces are removed as well as outer ones, e.g. " my clip " becomes "my
                // clip" and then "myclip".
                fileName = fileName.replace(" ", "");

                if (fileName.length() > 0) {
                    // Passes the same mode value 2 that onCreate gives to genFileName.
                    fileName = MovieUtils.creatFileName(fileName, 2);

                    if (MovieUtils.isExistFileVideo(fileName)) {
                        Toast.makeText(ctx, "File name already existed", Toast.LENGTH_SHORT).show();
                        fileName = null;
                    } else {
                        // This full path is what the task passes as output to combineSoundVideo
                        // and later scans or deletes.
                        fileName = StorageUtils.FOLDER_APP + File.separator + fileName;

                        // create an empty file for the output name
                        File dummyFile = new File(fileName);
                        try {
                            // A failed create is only logged; the combine task still starts with
                            // the same path.
                            dummyFile.createNewFile();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }

                        // A fresh task is built for each save because an AsyncTask instance can
                        // execute only once.
                        new TaskSaveImage().execute();
                    }
                } else {
                    Toast.makeText(ctx, "Please enter a file name", Toast.LENGTH_SHORT).show();
                    fileName = null;
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.video_file_name);

        btnCancel = (Button) findViewById(R.id.buttonCancel);
        buttonOK = (Button) findViewById(R.id.buttonOK);

        buttonOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        etFileName = (EditText) findViewById(R.id.edit_file_name);
        etFileName.requestFocus();
        
        if(fileName == null) {
        	
        	// Any .png suffix in the generated name is cut off, leaving only the base name for the
        	// user to edit.
        	fileName = MovieUtils.genFileName(2).replace(".png", "");
            
        }
        
        etFileName.setText(fileName);
        // Selecting the whole text lets the first keystroke replace the default name.
        etFileName.setSelection(0, fileName.length());

        imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open for the focused name field; onClick toggles it back.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

    /**
     * Runs the sound and video combine off the UI thread, with a progress dialog shown beforehand
     * and the outcome handled on the UI thread afterwards.
     */
    private class TaskSaveImage extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog = null;
        /**
         * Starts false and becomes true on a nonzero shell exit code or on any exception, e.g.
         * exit 0 keeps it false and exit 1 sets it.
         */
        boolean failed;

        @Override
        protected void onPreExecute() {
            // dialog is always null for a new task, so each run shows its own progress dialog,
            // which ignores touches outside it.
            if (dialog == null) {
                dialog = new ProgressDialog(ctx);
                dialog.setMessage("Sound and Video is combining...");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                CoreControl control = new CoreControl(ctx, new File(StorageUtils.FOLDER_APP));
                // Inputs come from the shared ConstantClass fields: fileIn as the video and
                // fileAudio as the sound, with fileName as the output path.
                control.combineSoundVideo(ConstantClass.fileIn, ConstantClass.fileAudio, fileName, new ShellUtils.ShellCallback() {
                    @Override
                    public void shellOut(String msg) {
                    }

                    @Override
                    public void processComplete(int exitValue) {
                        failed = exitValue != 0;
                    }
                });
            } catch (Exception e) {
                // Any exception from building or running the combine is logged and counted as a
                // failure.
                Log.e("Photo Save Dialog", "" + e.getLocalizedMessage());
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On failure the empty output file is removed and the chosen files are kept to try
            // again.
            if (failed) {
                new File(fileName).delete();
                dialog.dismiss();
                Toast.makeText(ctx, "Could not combine sound and video", Toast.LENGTH_SHORT).show();
                return;
            }
        	
        	// The selected audio is cleared after every successful combine.
        	ConstantClass.fileAudio = null;
        
            // Tell the media scanner about the new file so that it is immediately available to the user.
            MediaScannerConnection.scanFile(ctx.getApplicationContext(), new String[] {fileName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                // Runs once the scanner has indexed the new file; only then is the progress dialog
                // closed and the app moved on.
                public void onScanCompleted(String path, Uri uri) {
                    try {
                        // Errors from dismissing, for example when the window is already gone, are
                        // ignored so that the navigation below still happens.
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                    dialog = null;

                    Intent mIntent = new Intent();
                    mIntent.setClass(ctx, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK removes the task's existing activities, so
                    // MainActivity starts as its only root.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ctx.startActivity(mIntent);
               
                    
                    ctx.runOnUiThread(new Runnable() {
						public void run() {
						}
					});
                    // Finishing the host activity closes the screen that showed this dialog once
                    // the restart has been requested.
                    ctx.finish();
                    
                   
                }
            });

            super.onPostExecute(result);
        }
    }


}
