/*
 * Tests that OpenDocumentActivity hands an .ema file to the installed Masterlink package and that
 * MasterlinkUTL reads the changed file's name from that app's result. openDocument builds the
 * OPEN_DOCUMENT intent with a PickerModel, the file path and the ids; setUp creates order 501,
 * which the intent names.
 */
package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.velreza.handyman.TestApp;
import com.velreza.handyman.ui.activity.OpenDocumentActivity;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.utl.MasterlinkUTL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** C8 hand a measurement file to Masterlink. */
@RunWith(RobolectricTestRunner.class)
public class OpenDocumentJobTest {

    @Before
    public void setUp() throws Exception {
        TestApp.freshDatabase();
        TestApp.register(7);
        DocsData.order(501, "Berg Elektro AS", "Storgata 1", "0155", "Oslo");
    }

    /**
     * The path goes in twice, as the picked content and as FILE_PATH; IdOrder is the order setUp
     * creates.
     */
    private static Intent openDocument(String path) {
        PickerModel picked = new PickerModel();
        picked.setPickedContent(path);
        picked.setPickedId(0L);
        Intent intent = new Intent("com.velreza.handyman.actions.OPEN_DOCUMENT");
        intent.putExtra("com.velreza.handyman.RESULT_PICKER_MODEL", picked);
        intent.putExtra("com.velreza.handyman.FILE_PATH", path);
        intent.putExtra("IdOrder", 501L);
        intent.putExtra("IdDocument", 900L);
        return intent;
    }

    /** C8: an .ema file goes to the installed Masterlink app; its "modified" result names the file to attach. */
    @Test
    public void measurementFileGoesToMasterlink() throws Exception {
        // A package with this name is installed in the shadow package manager, so the activity
        // finds Masterlink and starts it.
        PackageInfo masterlink = new PackageInfo();
        masterlink.packageName = "com.android.masterlink";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(masterlink);
        File ema = new File(RuntimeEnvironment.getApplication().getCacheDir(), "maaling.ema");
        // The file is written to the cache directory so it exists when its path is passed on.
        Files.write(ema.toPath(), new byte[]{1, 2, 3});
        Intent open = openDocument(ema.getAbsolutePath()).putExtra("UseDocumentFileDirectly", true);

        Activity activity = Robolectric.buildActivity(OpenDocumentActivity.class, open).setup().get();

        // The activity starts Masterlink for a result with the path as file_name and stays open to
        // receive that result.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.masterlink", started.getComponent().getPackageName());
        assertEquals(ema.getAbsolutePath(), started.getStringExtra("file_name"));
        assertTrue(!activity.isFinishing());
        Bundle result = new Bundle();
        result.putString("file_name", ema.getAbsolutePath());
        // With request code 153 and RESULT_OK the result's file_name comes back; with code 28 the
        // same result gives null, so the request code decides.
        assertEquals(ema.getAbsolutePath(), MasterlinkUTL.fileChangedinMasterlinkApp(153, Activity.RESULT_OK, result));
        assertEquals(null, MasterlinkUTL.fileChangedinMasterlinkApp(28, Activity.RESULT_OK, result));
    }
}
