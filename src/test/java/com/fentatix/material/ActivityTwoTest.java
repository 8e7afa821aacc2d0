/*
 * Robolectric tests for ActivityTwo that open it with the Intent a real MainActivity tap sends.
 * The tests then drive its buttons, dialog and permission callback. Image loading is asynchronous,
 * so the tests start the activity and then poll with waitFor until the bitmap or an expected toast
 * appears. Results are read through Robolectric shadows: started intents, deleted URIs, toasts,
 * dialogs and permission requests.
 */
package com.fentatix.material;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ActivityTwoTest {

    // Opens ActivityTwo as a tap on grid cell 1 does; Glide waits for start().
    private ActivityController<ActivityTwo> open(boolean granted) {
        if (granted) {
            // The grant is made before create, so the activity already sees the permission during
            // creation.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        }
        // Reuses MainActivityTest.tapCell so the Intent carries position 1 exactly as a real tap
        // would.
        Intent intent = MainActivityTest.tapCell(Robolectric.setupActivity(MainActivity.class), 1);
        // Only create runs here, so a test can inspect the activity before the image starts
        // loading.
        return Robolectric.buildActivity(ActivityTwo.class, intent).create();
    }

    private ActivityTwo openLoaded() throws InterruptedException {
        ActivityTwo activity = open(true).start().get();
        // bmp is set by ActivityTwo once the image has arrived.
        waitFor(() -> activity.bmp != null);
        return activity;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times with 50 ms sleeps, about ten seconds in all, and idles the main
        // looper each round so callbacks posted there run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a timeout fails the test instead of passing
        // silently.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void viewLoadsTheTappedWallpaper() throws Exception {
        ActivityController<ActivityTwo> controller = open(true);
        ActivityTwo activity = controller.get();
        // The wait dialog is already up after create, before start begins loading.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        controller.start();
        waitFor(() -> activity.bmp != null);
        int pixel = activity.bmp.getPixel(0, 0);
        // Requires the top-left pixel to be strongly green, with green above 100 and red below 80.
        assertTrue(Color.green(pixel) > 100 && Color.red(pixel) < 80);
        ImageView imageView = activity.findViewById(R.id.imageView);
        // assertSame requires the shown drawable to wrap the very same Bitmap object, not an equal
        // copy.
        assertSame(activity.bmp, ((BitmapDrawable) imageView.getDrawable()).getBitmap());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void setAsOffersTheImageThenDeletesItsEntry() throws Exception {
        ActivityTwo activity = openLoaded();
        activity.findViewById(R.id.set_wallpaper).performClick();
        // The button starts a chooser for a result, and the ATTACH_DATA intent it offers sits
        // inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/jpeg", attach.getType());
        assertEquals(activity.uri, attach.getData());
        // Feeding RESULT_OK back to the activity is what makes it delete the image's entry.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(shadowOf(activity.getContentResolver()).getDeletedUris().contains(activity.uri));
    }

    @Test
    public void setAsOrSaveBeforeTheImageArrivesFails() throws Exception {
        // A one-slot array lets the lambda record a crash from any thread, since a local variable
        // it captures could not be reassigned.
        Throwable[] crash = {null};
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        // start is never called, so bmp is still unset when both buttons are pressed.
        ActivityTwo activity = open(true).get();
        activity.findViewById(R.id.set_wallpaper).performClick();
        // The set-as failure toast appears at once, while save reports its failure later, hence
        // the waitFor.
        assertEquals(activity.getString(R.string.toast_set_failed), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.save_wallpaper).performClick();
        waitFor(() -> activity.getString(R.string.toast_saved_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The handler is reset before the assert so a failure here does not leave it in place for
        // other tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(crash[0]);
    }

    @Test
    public void saveWritesANewJpegToPicturesEachTime() throws Exception {
        ActivityTwo activity = openLoaded();
        // This is the folder Utils.saveImageToSDCard writes to.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        View save = activity.findViewById(R.id.save_wallpaper);
        save.performClick();
        // The saving toast shows on the click itself, and the saved toast only after the write.
        assertEquals(activity.getString(R.string.toast_saving), ShadowToast.getTextOfLatestToast());
        waitFor(() -> activity.getString(R.string.toast_saved).equals(ShadowToast.getTextOfLatestToast()));
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // Decoding the file proves it is a readable image, and the equal widths show it was not
        // scaled.
        assertEquals(activity.bmp.getWidth(), BitmapFactory.decodeFile(files[0].getPath()).getWidth());
        save.performClick();
        // A second save must add a file, so two must exist.
        waitFor(() -> folder.list().length == 2);
    }

    @Test
    public void withoutStoragePermissionButtonsWaitForTheGrant() {
        ActivityTwo activity = open(false).get();
        View set = activity.findViewById(R.id.set_wallpaper);
        View save = activity.findViewById(R.id.save_wallpaper);
        // Without the grant, both buttons stay invisible until the permission arrives.
        assertEquals(View.INVISIBLE, set.getVisibility());
        assertEquals(View.INVISIBLE, save.getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Calling the callback directly with request code 1 and a grant stands in for the user
        // accepting.
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, set.getVisibility());
        assertEquals(View.VISIBLE, save.getVisibility());
    }

    @Test
    public void backOnTheWaitDialogClosesTheScreen() {
        ActivityTwo activity = open(true).get();
        ShadowDialog.getLatestDialog().onBackPressed();
        // Idling lets whatever the dialog's back handling posted run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
