package com.privitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privitra.audiochanger.R;
import com.privitra.stubs.MediaStoreProvider;
import com.privitra.utils.StorageUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A device with mounted storage, the media provider and scanner stand-ins, and the stub media.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OnDevice {
    /**
     * Resolved against the folder the tests run in.
     */
    static final File MEDIA = new File("stubs/media");
    static final String VIDEO = "sample_video.mp4";
    static final String AUDIO = "sample_audio.mp3";

    protected Application app;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Answers MediaStore's "media" authority with MediaStoreProvider, so queries and scans
        // work under Robolectric.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The folder's path is fixed when StorageUtils loads, so it outlives a test: empty it.
        File folder = new File(StorageUtils.FOLDER_APP);
        folder.mkdirs();
        // Deletes only the files directly inside. A non-empty subfolder such as .tmp stays.
        for (File file : folder.listFiles()) {
            file.delete();
        }
    }

    /** Presses OK on the dialog that asks to confirm. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the test checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Copies a media file to dir/name and tells the media scanner, as a download would. */
    static String addMedia(File source, String dir, String name) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        // Throws if the target exists, so each name can be added only once while the file remains.
        Files.copy(source.toPath(), file.toPath());
        // Until it is scanned, the file is on storage but not in the media table.
        android.media.MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(),
                new String[]{file.getPath()}, null, null);
        return file.getPath();
    }

    static String external(String folder) {
        return Environment.getExternalStorageDirectory() + "/" + folder;
    }

    /** Runs the main looper until the condition holds; the lists load on other threads. */
    static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds of 20 ms, about 10 seconds, before the test fails.
        for (int i = 0; i < 500; i++) {
            // Idling first lets results posted back to the main thread land before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Once a list has loaded, no thread is left running the app's code. */
    static void assertNoThreadLeft() {
        // Any other thread with a com.privitra. frame on its stack counts as still running.
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> thread.getKey() != Thread.currentThread()
                && Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith("com.privitra."))));
    }

    /** The file that a media uri stands for. */
    static String dataOf(Uri uri) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        // Reads the first row and assumes the uri matches one.
        c.moveToFirst();
        String data = c.getString(0);
        c.close();
        return data;
    }

    /** The file is gone from storage and from the media table. */
    static void assertGone(Uri table, String path) {
        assertFalse(new File(path).exists());
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, "_data=?", new String[]{path}, null);
        // No row with that path means the delete also removed the media-table entry.
        assertEquals(0, c.getCount());
        c.close();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The list on a page of the activity's ViewPager: 0 Home, 1 My videos. */
    static RecyclerView page(FragmentActivity activity, int page) {
        return (RecyclerView) activity.getSupportFragmentManager().getFragments().get(page)
                .getView().findViewById(R.id.recycler_view1);
    }

    /** The file names that a laid-out list shows, top to bottom. */
    static List<String> names(RecyclerView list) {
        // A fixed 720 by 4000 pixels, tall enough that every row in these tests is laid out as a
        // child.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.fileName);
            // Ad rows have no fileName and are skipped, so an index into the result is a data
            // index.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
