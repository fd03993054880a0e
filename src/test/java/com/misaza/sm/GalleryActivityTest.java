/*
 * Robolectric tests that drive GalleryActivity through its result flows: a gallery pick or a
 * photo, then a crop request, then saving the image and sending a message to the game, recorded in
 * UnityPlayer.messages. Each test starts the activity with a type extra and an IAR ratio, takes
 * the next activity started for result from the shadow, and answers it with receiveResult. The
 * crop helper acts as the crop app by writing a 30x45 JPEG to the path the request named.
 */
package com.misaza.sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics mode makes Bitmap compress and decode work on real pixels, so the saved file's
 * width can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    @Before
    public void grant() {
        // UnityPlayer.messages is static, so it is cleared before each test to keep one test's
        // messages out of the next. Permissions are granted here, so a test that needs a denial
        // must revoke them itself.
        UnityPlayer.messages.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private GalleryActivity start(String type, float iar) {
        Intent intent = new Intent().putExtra("type", type).putExtra("IAR", iar);
        // setup() takes the activity through create, start and resume, so anything it launched at
        // start is already recorded when this returns.
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    /** Answers the crop request by writing its output file, as the crop app would. */
    private void crop(GalleryActivity activity, int expectedHeight) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The tests expect 450 for IAR 1.5 and 300 for IAR 1.0.
        assertEquals(expectedHeight, crop.intent.getIntExtra("outputY", 0));
        Uri output = crop.intent.getParcelableExtra("output");
        // A red 30x45 bitmap; the gallery test later checks a width of 30 to confirm that the
        // saved image is this one.
        Bitmap bitmap = Bitmap.createBitmap(30, 45, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the saved image can only come from the output file
        // written above.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void pickedImageIsCroppedSavedAndNamedToTheGame() throws Exception {
        GalleryActivity activity = start("OpenGallery", 1.5f);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image's content URI comes back as the result data, the way a gallery app
        // returns it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        crop(activity, 450);

        // The image must be saved in the app's external files directory under the same name the
        // game message carries.
        File saved = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.misaza.sm/files/SeletedImage.png");
        assertTrue(saved.exists());
        assertEquals(30, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        // Only the last recorded message is checked, so other messages may come before it.
        assertEquals("IronU.OnMobileSeletedImage(SeletedImage.png)",
                UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoIsTakenThenCropped() throws Exception {
        GalleryActivity activity = start("OpenPhotos", 1.0f);
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera result carries no data, and the flow still moves on to the crop request.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        crop(activity, 300);
        assertEquals("IronU.OnMobileSeletedImage(SeletedImage.png)",
                UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    @Test
    public void pickerOpensOnceGrantedAndADenialIsReported() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Revokes only the storage permissions that grant() gave, so the activity has to request
        // them when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);
        GalleryActivity activity = start("OpenGallery", 1.0f);
        // Robolectric records requestPermissions as an activity started with
        // ACTION_REQUEST_PERMISSIONS, which is how the request is observed here.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The permission result is delivered by calling the callback directly with request code 1;
        // granting both permissions lets the picker open next.
        activity.onRequestPermissionsResult(1, perms, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        GalleryActivity denied = start("OpenGallery", 1.0f);
        // A second activity under the same denial gets a refusal, which must be reported as a
        // cancel and close the activity.
        denied.onRequestPermissionsResult(1, perms, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("IronU.OnJavaDebugLog(RESULT_CANCELED)",
                UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
        assertTrue(denied.isFinishing());
    }

    @Test
    public void unsavedImageIsNotNamedToTheGame() throws Exception {
        // A folder where the saved image goes: the file can't be opened for writing.
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.misaza.sm/files/SeletedImage.png").mkdirs());
        GalleryActivity activity = start("OpenPhotos", 1.0f);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        crop(activity, 300);
        // Checks every recorded message, because the failure path may send others that are not
        // pinned here.
        assertFalse(UnityPlayer.messages.contains("IronU.OnMobileSeletedImage(SeletedImage.png)"));
        // The activity still closes when saving fails.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledPickIsReportedAndCloses() {
        GalleryActivity activity = start("OpenGallery", 1.0f);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Cancelling the pick must report RESULT_CANCELED to the game and close the activity
        // without asking for a crop.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("IronU.OnJavaDebugLog(RESULT_CANCELED)",
                UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
        assertTrue(activity.isFinishing());
    }
}
