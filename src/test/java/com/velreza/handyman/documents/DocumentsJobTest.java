package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.ui.activity.ReceiveDataFromAnotherAppActivity;
import com.velreza.handyman.ui.fragment.FragmentType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** C3 documents of an order, C6 files shared from other apps. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsJobTest {

    @Before
    public void setUp() throws Exception {
        TestApp.freshDatabase();
        TestApp.register(7);
        DocsData.order(501, "Berg Elektro AS", "Storgata 1", "0155", "Oslo");
    }

    /** C6: a file shared with ACTION_SEND is copied to temp storage and the order picker opens. */
    @Test
    public void sharedFileAsksForAnOrder() throws Exception {
        File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tavleskjema.pdf");
        Files.write(shared.toPath(), "%PDF-1.4 skjema".getBytes());
        AppStart.launch();
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));

        Activity activity = Robolectric.buildActivity(ReceiveDataFromAnotherAppActivity.class, send).setup().visible().get();
        DocsData.settle();

        assertTrue(!activity.isFinishing());
        List<String> texts = AppStart.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("Select order"));
        assertTrue(texts.toString(), texts.contains("1 order"));
    }
}
