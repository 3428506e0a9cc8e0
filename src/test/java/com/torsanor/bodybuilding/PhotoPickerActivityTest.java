/*
 * Exercises PhotoPickerActivity under Robolectric. It checks that the launcher intent leads to a
 * screen with the camera and gallery buttons, that camera and gallery results open
 * BulgeEditorActivity with the right data URI, that the promotion grid lists apps and opens their
 * store pages, and that the grid reloads once after an editor is created. The field initializers
 * build and set up a fresh picker for each test. click() records the request a button started and
 * clears the queue, so later getNextStartedActivity calls see only what a result produced.
 */
package com.torsanor.bodybuilding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;

import com.android.crosspromote.view.grid.CrosspromoteGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.library.common.bootstrap.PhotoSource;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoPickerActivityTest.MediaScannerShadow.class)
public class PhotoPickerActivityTest {
    private final ActivityController<PhotoPickerActivity> controller = Robolectric.buildActivity(PhotoPickerActivity.class).setup();
    private final PhotoPickerActivity picker = controller.get();

    @Test
    public void startsFromTheLaunchIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The test builds whichever activity class the launch intent names, rather than a fixed
        // class.
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(home.findViewById(R.id.camera_btn).isShown());
        assertTrue(home.findViewById(R.id.gallery_btn).isShown());
        // The first RatingLifecycle log entry must be loadExitAd, so the exit ad is asked for
        // before any other lifecycle call.
        assertTrue(ShadowLog.getLogsForTag("RatingLifecycle").get(0).msg.startsWith("loadExitAd"));
    }

    @Test
    public void cameraResultOpensTheEditorWithTheCapturedFile() {
        ShadowActivity.IntentForResult request = click(R.id.camera_btn);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        assertEquals(2001, request.requestCode);
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's output file must already exist before the camera returns.
        assertTrue(new File(output.getPath()).isFile());

        // A cancelled result must start nothing.
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(picker).getNextStartedActivity());
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEditorOpened(output);

        // After prepare() clears the kept URI, an OK result has no file to open: nothing starts
        // and the picker logs an error.
        PhotoSource.prepare();
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("PhotoPickerActivity").get(0).msg.contains("Can't create file to take picture!"));
    }

    @Test
    public void galleryResultOpensTheEditorWithThePickedImage() {
        ShadowActivity.IntentForResult request = click(R.id.gallery_btn);
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(2003, request.requestCode);

        // An OK result without data starts nothing; one that carries a URI opens the editor with
        // exactly that URI.
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertNull(shadowOf(picker).getNextStartedActivity());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEditorOpened(picked);
    }

    @Test
    public void gridShowsThePromotedAppsAndOpensTheirStorePage() {
        // The grid is the first child of the gridview_parent container.
        CrosspromoteGridView grid = (CrosspromoteGridView) ((ViewGroup) picker.findViewById(R.id.gridview_parent)).getChildAt(0);
        // The resource arrays hold two apps; cell 1 must get its title and a top icon, which here
        // can be the placeholder drawable.
        assertEquals(2, grid.getAdapter().getCount());
        TextView cell = (TextView) grid.getAdapter().getView(1, null, grid);
        assertEquals("Sticker Studio", cell.getText().toString());
        assertTrue(cell.getCompoundDrawables()[1] != null);

        // Clicking item 1 must start a VIEW intent for that app's store page.
        grid.performItemClick(cell, 1, 1);
        Intent store = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.stickers", store.getDataString());
    }

    @Test
    public void returningFromTheEditorReloadsTheGridOnce() {
        CrosspromoteGridView grid = (CrosspromoteGridView) ((ViewGroup) picker.findViewById(R.id.gridview_parent)).getChildAt(0);
        ListAdapter before = grid.getAdapter();
        // Creating an editor and then pausing and resuming the picker must install a new adapter.
        // A second pause and resume must keep that same adapter, so the reload happens once per
        // editor.
        Robolectric.buildActivity(BulgeEditorActivity.class).setup();
        controller.pause().resume();
        ListAdapter reloaded = grid.getAdapter();
        assertNotSame(before, reloaded);
        controller.pause().resume();
        assertSame(reloaded, grid.getAdapter());
    }

    /**
     * The host's media scanner, which a device asks for a URI the camera may write to when an
     * app that targets SDK 23 hands it a file:// URI: here the file's own.
     */
    @Implements(MediaStore.class)
    public static class MediaScannerShadow {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            // The file's own URI is returned, so the test can call getPath() on the camera output
            // and check that the file exists on disk.
            return Uri.fromFile(file);
        }
    }

    private ShadowActivity.IntentForResult click(int button) {
        picker.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        // Clearing here leaves only intents started later in the queue, so assertions about
        // results are not confused by the button's own request.
        shadowOf(picker).clearNextStartedActivities();
        return request;
    }

    private void assertEditorOpened(Uri data) {
        // Checks that the next started activity is the editor and that it carries the given data
        // URI.
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(BulgeEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(data, editor.getData());
    }
}
