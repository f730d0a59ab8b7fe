package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.orders.SyncedOrderJobsTest;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.ImageFragment;
import com.velreza.handyman.ui.fragment.common.EditDocumentsFragment;
import com.velreza.handyman.ui.view.ButtonsPopupWindow;
import com.velreza.handyman.ui.view.NavigationBarView;
import com.velreza.handyman.ui.view.colorpicker.HSVColorPickerDialog;
import com.velreza.handyman.ui.activity.TakePictureActivity;
import com.velreza.handyman.utl.FileUTL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** C4: a photo for an order: TakePictureActivity starts the camera and hands back the taken picture's file; a sketch on an order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)     // one sandbox for both jobs: a second finds no JDBC driver for the stand-in
public class TakePictureJobTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /**
     * C4: Documents item 88 (sketch) opens the order picker; in its search, "Lars" under Order finds no order, under Customer 24018
     * alone, whose row, picked, gets the sketch; saved, it is stored as a picture under the sketch's extension.
     */
    @Test
    public void sketchIsStoredAsAPictureWithItsExtension() throws Exception {
        drawAndSave(device.register(), 2131493073, 3);     // a phone's narrow edit bar (8 tools or fewer) offers Shapes
    }

    /** A tablet's wider edit bar (9 or 10 tools) offers Oval beside Rectangle in place of Shapes; saved from the form in the right pane, the picture holds red. */
    @Test @Config(qualifiers = "w1024dp-h768dp-land-mdpi")
    public void sketchOnATabletOffersOval() throws Exception {
        drawAndSave(device.register(), 2131493077, 2);
    }

    /**
     * Opens the sketch on 24018 and its edit bar (Edit); Select colour's swatches give red, Line width Large, a finger draws a
     * stroke; Lines and the bar's shapes tool (Shapes or Oval) show their worded popups; saved (Save, then the form's Back), the
     * stored picture holds red.
     */
    private static void drawAndSave(Activity main, int shapesTool, int shapes) throws Exception {
        Activity host = AppStart.submenuItem(main, 5, FragmentType.DOCUMENTS_MENU, 88, FragmentType.ORDER_DATA_LIST);
        GenericFragment picker = AppStart.shown(host, FragmentType.ORDER_DATA_LIST);
        AppStart.tapShown(picker.getView().findViewById(2131493026));     // the bar's Search
        assertEquals("All", SyncedOrderJobsTest.category(picker, null));
        ((TextView) picker.getView().findViewById(R.id.searchText)).setText("Lars");
        assertEquals("Order", SyncedOrderJobsTest.category(picker, "Order"));
        assertFalse(AppStart.visibleTexts(picker.getView()).toString().contains("24018"));
        assertEquals("Customer", SyncedOrderJobsTest.category(picker, "Customer"));
        String found = AppStart.visibleTexts(picker.getView()).toString();
        assertTrue(found, found.contains("24018") && !found.contains("24017"));
        SyncedOrderJobsTest.tapRow(host, "24018");
        if (host != main) {
            AppStart.deliverResult(main, host);
        }
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).containsAll(java.util.Arrays.asList("Rotate left", "Rotate right", "Save", "Delete")));
        View picture = AppStart.find(main, ImageFragment.class).getView();
        TextView edit = picture.findViewById(NavigationBarView.NEXT_BUTTON_ID);
        AppStart.draw(main);
        assertEquals("Edit", ((TextView) AppStart.tappable(edit, edit.getId())).getText().toString());     // the navigation bar's right button
        assertFalse(AppStart.visibleTexts(main).contains("Edit picture") || picture.findViewById(2131493096).isShown());
        AppStart.tapShown(edit);     // switches to Edit picture: its title and the drawing's edit bar
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).contains("Edit picture") && picture.findViewById(2131493096).isShown());
        View bar = picture.findViewById(2131493096), move = bar.findViewById(2131493087);
        AppStart.swipeTo(main, move);     // the edit bar's row swiped to Move (pan and zoom), as a person does
        Rect window = new Rect(0, 0, main.getWindow().getDecorView().getWidth(), main.getWindow().getDecorView().getHeight());
        assertTrue("edit bar at " + onScreen(bar) + " in " + window, bar.getHeight() > 0 && window.contains(onScreen(bar)) && window.contains(onScreen(move)));
        assertEquals(null, unworded(bar));     // each tool reads its word beside its shape
        assertTrue(bar.findViewById(2131493065).getBackground() != null && move.getBackground() == null);     // Draw is the chosen tool
        View colour = bar.findViewById(2131493093);
        AppStart.swipeTo(main, colour);
        assertEquals("[Select colour]", AppStart.visibleTexts(AppStart.tappable(colour, colour.getId())).toString());
        AppStart.tapShown(colour);     // the swatches
        assertTrue(ShadowDialog.getLatestDialog() instanceof HSVColorPickerDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog swatches = (AlertDialog) ShadowDialog.getLatestDialog();
        View red = swatches.findViewById(R.id.btnColorRed);
        assertEquals(Color.RED, ((ColorDrawable) AppStart.tappable(red, red.getId()).getBackground()).getColor());
        AppStart.tapShown(red);
        AppStart.tapShown(swatches.getButton(AlertDialog.BUTTON_POSITIVE));     // Select
        List<View> widths = popup(main, bar.findViewById(2131493089));     // Line width: Small, Normal, Large
        assertEquals(3, widths.size());
        AppStart.tapShown(widths.get(2));
        View image = picture.findViewById(2131493095);     // a finger's stroke across the picture
        int[] at = new int[2];
        image.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            main.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, action, at[0] + image.getWidth() * (1 + step) / 20f, at[1] + image.getHeight() / 2f, 0));
        }
        AppStart.idle();
        List<View> lines = popup(main, bar.findViewById(2131493067));     // Lines: Line, Arrow
        assertEquals(2, lines.size());
        AppStart.tapShown(lines.get(0));
        List<View> shapeButtons = popup(main, bar.findViewById(shapesTool));     // Shapes (Rectangle, Ellipse, Circle) or Oval (Ellipse, Circle)
        assertEquals(shapes, shapeButtons.size());
        AppStart.tapShown(shapeButtons.get(shapes - 2));
        AppStart.swipeTo(main, move);
        AppStart.tapShown(move);
        assertTrue(bar.findViewById(2131493065).getBackground() == null && move.getBackground() != null);     // now Move is
        AppStart.tapShown(AppStart.find(main, ImageFragment.class).getView().findViewById(2131493099));     // Rotate left: the stroke on the left turns down to the bottom
        AppStart.tapShown(AppStart.find(main, ImageFragment.class).getView().findViewById(2131493102));     // the drawing's Save
        DocsData.settle();
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).contains("Checklist"));     // the picture's checklist link
        AppStart.tapShown(AppStart.find(main, EditDocumentsFragment.class).getView().findViewById(R.id.label_generic_activity));     // the form's navigation bar's back (Menu) saves the new document
        DocsData.settle();

        assertEquals("1", DocsData.text("SELECT DocType FROM Document WHERE FR_Ordre = 20002 AND Name = 'Picture_1'"));
        assertTrue(DocsData.text("SELECT FilePath FROM Document WHERE FR_Ordre = 20002 AND Name = 'Picture_1'").endsWith("20002_-1.png"));
        Cursor stored = DocsData.db().rawQuery("SELECT f.Content FROM File f JOIN Document d ON d.FilePath = f.FilePath WHERE d.FR_Ordre = 20002 AND d.Name = 'Picture_1'");
        assertTrue(stored.moveToFirst());
        byte[] png = stored.getBlob(0);
        stored.close();
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertTrue(AppStart.colours(saved).contains(Color.RED));     // the red stroke
        int below = 0, above = 0;
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                if (saved.getPixel(x, y) == Color.RED) {
                    if (2 * y < saved.getHeight()) above++; else below++;
                }
            }
        }
        assertTrue("red above the middle " + above + ", below " + below, below > above);     // turned left, not right
    }

    /** Taps a shown tool of the edit bar (swiped to); returns its popup's buttons, each shown, sized inside the popup and worded (its picture carries its word). */
    private static List<View> popup(Activity main, View tool) {
        AppStart.swipeTo(main, tool);
        AppStart.tapShown(tool);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window instanceof ButtonsPopupWindow && window.isShowing());
        ViewGroup list = window.getContentView().findViewById(R.id.bar_menu_container);
        List<View> buttons = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i);
            if (!button.hasOnClickListeners()) {
                continue;     // the popup's empty list
            }
            assertTrue(button.isLaidOut() && onScreen(window.getContentView()).contains(onScreen(AppStart.tappable(button, i))));
            assertTrue("button " + i + " carries no word", AppStart.pictureColours(button).size() > 1);
            buttons.add(button);
        }
        return buttons;
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The first shown, sized tool of the bar that a person can tap but that reads no word (null when each has one). */
    private static View unworded(View view) {
        if (view.isClickable() && view.isShown() && view.getWidth() > 0 && (AppStart.shownButtons(view).isEmpty() || AppStart.shownButtons(view).contains(""))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = unworded(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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
