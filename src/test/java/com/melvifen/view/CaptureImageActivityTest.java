/*
 * Checks CaptureImageActivity's two image routes under Robolectric, with no real gallery or
 * camera. The first test takes the gallery choice from the activity's opening dialog. It feeds
 * back a pick result and then a crop result, and expects the activity to finish with the cropped
 * bitmap under "data". The second test sets imageUri by hand, recreates the activity and delivers
 * a camera result, expecting the crop request to carry that same uri.
 */
package com.melvifen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** J23: pick an image from the gallery, crop it, and get it back as "data". */
@RunWith(RobolectricTestRunner.class)
public class CaptureImageActivityTest {

    @Test
    public void aGalleryImageComesBackCroppedAsData() {
        CaptureImageActivity capture = Robolectric.buildActivity(CaptureImageActivity.class).setup().get();
        // Item 1 is the dialog's second choice. The test depends on it starting ACTION_PICK, which
        // the next assertion checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));

        // The crop request must carry the picked uri unchanged as its data.
        Intent crop = shadowOf(capture).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(image, crop.getData());
        Bitmap cropped = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        shadowOf(capture).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The activity finishes itself as soon as the crop result arrives, returning RESULT_OK.
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertNotNull(shadowOf(capture).getResultIntent().getParcelableExtra("data"));
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedIsCropped() {
        ActivityController<CaptureImageActivity> screen = Robolectric.buildActivity(CaptureImageActivity.class).setup();
        // the file takePhoto gave the camera (its start needs the phone's media store)
        Uri photo = Uri.parse("file:///sdcard/Pictures/JPEG_20261216_090000_1.jpg");
        screen.get().imageUri = photo;

        // recreate builds a new activity instance from saved state. The result is delivered
        // straight to that instance with no intent, so the crop can only get its uri from a
        // restored imageUri.
        screen.recreate();
        screen.get().onActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(photo, shadowOf(screen.get()).getNextStartedActivity().getData());
    }
}
