package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.velreza.handyman.TestApp;
import com.velreza.handyman.ui.activity.TakePictureActivity;
import com.velreza.handyman.utl.FileUTL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** C4: a photo for an order: TakePictureActivity starts the camera and hands back the taken picture's file. */
@RunWith(RobolectricTestRunner.class)
public class TakePictureJobTest {

    @Test
    public void cameraPictureIsHandedBack() throws Exception {
        TestApp.freshDatabase();
        TestApp.register(7);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        Activity activity = Robolectric.buildActivity(TakePictureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TakePictureActivity.class).putExtra("PostResizing", true)).setup().get();

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File picture = FileUTL.getCameraPictureFile();
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        DocsData.settle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(picture.getPath(), shadowOf(activity).getResultIntent().getStringExtra("com.velreza.handyman.PICTURE_FILE_PATH"));
    }
}
