package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.common.EditDocumentsFragment;
import com.velreza.handyman.ui.fragment.common.ImageFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.activity.TakePictureActivity;
import com.velreza.handyman.utl.FileUTL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** C4: a photo for an order: TakePictureActivity starts the camera and hands back the taken picture's file; a sketch on an order. */
@RunWith(RobolectricTestRunner.class)
public class TakePictureJobTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /** C4: a sketch added to order 24017's documents and saved is stored as a picture under the sketch's extension. */
    @Test
    public void sketchIsStoredAsAPictureWithItsExtension() throws Exception {
        GenericActivity main = (GenericActivity) device.register();
        DocsData.openOrderDocuments(main).executeAction(new ActionModel(480));   // the toolbar menu's sketch
        DocsData.settle();
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).containsAll(java.util.Arrays.asList("Rotate left", "Rotate right", "Save", "Delete")));
        AppStart.find(main, ImageFragment.class).getView().findViewById(2131493102).performClick();     // the drawing's Save
        DocsData.settle();
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).contains("Checklist"));     // the picture's checklist link
        main.findViewById(R.id.label_generic_activity).performClick();     // the navigation bar's back saves the new document
        DocsData.settle();

        assertEquals("1", DocsData.text("SELECT DocType FROM Document WHERE FR_Ordre = 20001 AND Name = 'Picture_1'"));
        assertTrue(DocsData.text("SELECT FilePath FROM Document WHERE FR_Ordre = 20001 AND Name = 'Picture_1'").endsWith("20001_-1.png"));
    }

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
