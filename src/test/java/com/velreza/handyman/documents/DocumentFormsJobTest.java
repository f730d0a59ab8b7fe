package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.ui.fragment.AMenuFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.main.MainMenuFragment;
import com.velreza.handyman.ui.model.ActionModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/** C1, C2, E5 and E4 on a device registered by a full sync, on Kari's order 24017 and what the office holds for it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)     // images decoded as a device decodes them (C2's warning icon); one sandbox for the class
public class DocumentFormsJobTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    private static boolean loaded(GenericFragment list, long row) {
        try {
            return AppStart.listModel(list) != null && AppStart.listModel(list).getItem(row) != null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The order list's row of order 24017 opens its order menu, whose item of that id is then tapped. */
    private static void orderMenuItem(Activity main, int item) throws Exception {
        AppStart.find(main, MainMenuFragment.class).executeAction(new ActionModel(100006));
        DocsData.settle();
        GenericFragment list = DocsData.active(main, FragmentType.ORDER_DATA_LIST);
        AppStart.runUntil(() -> loaded(list, 20001), "the order list's rows");
        AppStart.tapRow(list, 20001);
        DocsData.settle();
        AMenuFragment menu = (AMenuFragment) DocsData.active(main, FragmentType.ORDER_MENU);
        menu.executeAction(menu.getMenuItemById(item), null);
        DocsData.settle();
    }

    /** The points of the shown checklist. */
    private static android.widget.ExpandableListView points(Activity main) {
        return AppStart.first(DocsData.active(main, FragmentType.ORDER_CHECKLIST_DETAILS_DATA_LIST).getView(), android.widget.ExpandableListView.class);
    }

    /**
     * The screen of a point opened (26) from the points or after the one before it: the dialog a phone shows it in, else the main beside
     * the list; it shows the point's place among them and its text.
     */
    private static Activity pointScreen(Activity main, String point, String place) throws Exception {
        Activity dialog = AppStart.openStarted(main);
        Activity form = dialog != null ? dialog : AppStart.follow(main, FragmentType.ORDER_EDIT_CHECKLIST_DETAILS);
        assertTrue(AppStart.visibleTexts(form).toString(), AppStart.visibleTexts(form).containsAll(java.util.Arrays.asList(place, point)));
        return form;
    }

    /** A point's screen closed: a dialog's result handed back to the points. */
    private static void closed(Activity main, Activity form) throws Exception {
        DocsData.settle();
        if (form != main) {
            AppStart.deliverResult(main, form);
            DocsData.settle();
        }
    }

    /** The fields a point's screen shows, by name, top to bottom. */
    private static java.util.List<String> shownFields(android.view.View view) {
        java.util.List<String> names = new java.util.ArrayList<>();
        if (view instanceof com.velreza.handyman.ui.view.form.AFieldView && view.isShown()) {
            names.add(view.getResources().getResourceEntryName(view.getId()));
        }
        for (int i = 0; !(view instanceof com.velreza.handyman.ui.view.form.AFieldView) && view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            names.addAll(shownFields(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return names;
    }

    /**
     * C1: a checklist's points show no Add or Sort; the checklist list's Add (901), the type picked, the name dialog's OK: a second checklist
     * "Leilighet 2" of the type, whose three points (all the office sent) are answered: the first by its shown option, which moves on to the
     * second by itself (only its type's fields shown, labelled); the third, a text point, by its NFC button: the scan (806, request 28) the
     * scanner app answers lands in the point's row and moves on to the open second; the second by its row's worded Change (481); synced to
     * the office with its type, name and answers, the type's three points kept on the device by that second full sync, and back again.
     */
    @Test
    public void secondChecklistOfATypeIsNamedAndSaved() throws Exception {
        device.server.execute("UPDATE SluttReg SET FR_Installation = 7001 WHERE ID_Sluttkontrollreg = 200001");     // "Leilighet 1" checks the bakery's main board: its points show their toolbar
        device.server.execute("UPDATE Sluttkontroll SET Datatype = 1 WHERE FR_SluttkontrollType = 200001 AND Id = 1");     // "Tavle" a point to mark done, not a heading (0)
        device.server.execute("INSERT INTO Sluttkontroll (FR_SluttkontrollType, Id, Pos, Datatype, Tekst) VALUES (200001, 3, 3, 4, 'Tavlens merke')");     // a text point
        Activity main = device.register();
        orderMenuItem(main, 105);
        GenericFragment checklists = DocsData.active(main, FragmentType.ORDER_CHECKLIST_DATA_LIST);
        assertTrue(AppStart.visibleTexts(checklists.getView()).toString(), AppStart.visibleTexts(checklists.getView()).contains("Sort"));
        assertEquals(null, AppStart.rowsRunTogether(AppStart.first(checklists.getView(), android.widget.ListView.class)));     // "Leilighet 1" and its type apart
        AppStart.tapRow(checklists, 200001);     // "Leilighet 1"'s points (4)
        DocsData.settle();
        GenericFragment points = DocsData.active(main, FragmentType.ORDER_CHECKLIST_DETAILS_DATA_LIST);
        assertTrue(AppStart.visibleTexts(points.getView()).toString(), java.util.Collections.disjoint(AppStart.visibleTexts(points.getView().findViewById(R.id.toolBar)),
                java.util.Arrays.asList("Add", "Sort")));     // the points have no Add (901) and no sort fields
        main.onBackPressed();
        DocsData.settle();
        checklists = DocsData.active(main, FragmentType.ORDER_CHECKLIST_DATA_LIST);
        AppStart.tap(checklists.getView(), 2131493005);     // the add button the list shows while the order takes checklists
        DocsData.settle();
        GenericFragment types = DocsData.active(main, FragmentType.ORDER_CHECKLIST_ADD_DATA_LIST);
        AppStart.tapRow(types, 200001);
        Activity dialog = AppStart.openStarted(main);
        GenericFragment name = DocsData.active(dialog, FragmentType.FORM);
        AppStart.firstEditText(name.getView().findViewById(R.id.checklist_name_edit)).setText("Leilighet 2");
        AppStart.tap(name.getView(), R.id.button_order_documents_edit);
        DocsData.settle();
        AppStart.deliverResult(main, dialog);
        DocsData.settle();

        assertEquals("1", DocsData.text("SELECT count(*) FROM SluttReg WHERE Ordrenummer = 20001 AND Navn = 'Leilighet 2'"));
        AppStart.tapShownRow(points(main), "Tavle");     // its points open
        Activity form = pointScreen(main, "Tavle", "Item 1 of 3");
        java.util.ArrayList<android.view.View> done = new java.util.ArrayList<>();
        form.findViewById(R.id.checklist_radio_group).findViewsWithText(done, "Done", android.view.View.FIND_VIEWS_WITH_TEXT);
        AppStart.tapShown(done.get(0));     // answered, it moves on to the next point by itself
        closed(main, form);
        form = pointScreen(main, "Jordfeilbryter testet", "Item 2 of 3");
        assertEquals(java.util.Arrays.asList("checklist_item_name", "checklist_radio_group", "checklist_info"),
                shownFields(form.findViewById(R.id.form_scroll_view)));     // only its type's answers and the comment every point takes
        assertTrue(AppStart.visibleTexts(form).toString(), AppStart.visibleTexts(form).contains("Comment"));
        form.onBackPressed();
        closed(main, form);
        AppStart.tapShownRow(points(main), "Tavlens merke");
        form = pointScreen(main, "Tavlens merke", "Item 3 of 3");
        assertEquals("NFC", ((android.widget.TextView) form.findViewById(R.id.nfc)).getText().toString());     // the text point's NFC button, worded
        AppStart.scan(form, form.findViewById(R.id.nfc), "HT-2417");     // its NFC button starts the scan (28) the text point takes; it moves on to the open point
        closed(main, form);
        form = pointScreen(main, "Jordfeilbryter testet", "Item 2 of 3");
        form.onBackPressed();
        closed(main, form);
        for (int i = 0; i < points(main).getChildCount(); i++) {     // the group and its points: each picture but the state mark worded
            android.view.ViewGroup row = points(main).getChildAt(i).findViewById(R.id.list_row_group);
            for (int j = 0; j < row.getChildCount(); j++) {
                android.view.View shown = row.getChildAt(j);
                assertTrue(AppStart.visibleTexts(row) + " " + row.getResources().getResourceEntryName(shown.getId()), !shown.isShown() || shown.getId() == R.id.icon
                        || !(shown.getBackground() instanceof android.graphics.drawable.BitmapDrawable) || AppStart.pictureColours(shown).size() > 1);
            }
        }
        assertTrue(AppStart.visibleTexts(points(main)).toString(), AppStart.visibleTexts(points(main)).contains("HT-2417"));
        assertEquals("HT-2417", DocsData.text("SELECT Spm3 FROM SluttReg WHERE Navn = 'Leilighet 2'"));
        AppStart.tapShown(AppStart.shownRow(points(main), "Jordfeilbryter testet").findViewById(R.id.additional_icon));     // its Change: from not checked to OK
        DocsData.settle();

        AppStart.syncFromTab(main, "kari123");     // the new checklist reaches the office with its type, name and answers (done 2, OK 1, the scanned text)
        assertEquals("200001|Leilighet 2|2|1|HT-2417", device.server.scalar("SELECT FR_SluttkontrollType || '|' || Navn || '|' || Spm1 || '|' || Spm2 || '|' || Spm3 FROM SluttReg "
                + "WHERE Ordrenummer = ? AND ID_Sluttkontrollreg <> ?", 20001, 200001));
        assertEquals("3", DocsData.text("SELECT count(*) FROM Sluttkontroll WHERE FR_SluttkontrollType = 200001"));     // the type's points once each
        main = AppStart.launch();
        orderMenuItem(main, 105);
        AppStart.tapRow(DocsData.active(main, FragmentType.ORDER_CHECKLIST_DATA_LIST), Long.parseLong(DocsData.text("SELECT ID_Sluttkontrollreg FROM SluttReg WHERE Navn = 'Leilighet 2'")));
        DocsData.settle();
        AppStart.tapShownRow(points(main), "Tavle");
        pointScreen(main, "Tavle", "Item 1 of 3");     // still its three points
        java.util.List<String> errors = AppStart.logErrors();
        AppStart.syncFromTab(main, "kari123");     // and the next sync brings it back
        assertEquals(java.util.Collections.emptyList(), errors);
    }

    /**
     * C2: the checklist row's signature popup (203) → the customer's signature (406): Edit opens the pad, the stroke kept with its OK,
     * the form settled, Back stores it on the checklist; the row's declaration of conformity (5, the type takes one): its regulations
     * and standards typed, Save stores them on the order.
     */
    @Test
    @Config(qualifiers = "w1024dp-h768dp-land-mdpi")     // the screen where the signed form kept laying out
    public void customerSignatureAndDeclarationAreStored() throws Exception {
        ShadowChoreographer.setPaused(true);     // frames come as the clock moves: a form that keeps laying out is seen, not waited on forever
        device.server.execute("UPDATE SluttkontrollType SET Declaration = 1, Versjon = '1.0', CopyRight = 'Fjordlys' WHERE ID_SluttkontrollType = 200001");
        Activity main = device.register();
        orderMenuItem(main, 105);
        GenericFragment checklists = DocsData.active(main, FragmentType.ORDER_CHECKLIST_DATA_LIST);
        assertTrue(AppStart.worded(checklists.getView(), 2131492875));     // the row's signature button (203)
        for (java.util.List<com.velreza.handyman.ui.model.Icon> buttons : AppStart.listModel(checklists).getItem(200001).getIconGroupsMap().values()) {
            for (com.velreza.handyman.ui.model.Icon button : buttons) {     // each row button's picture (shown or behind More): declaration (5), photo (408), pictures (541)...
                assertTrue(button.getIconId() + "", AppStart.colours(android.graphics.BitmapFactory.decodeResource(main.getResources(), button.getResourceId())).size() > 1);
            }
        }
        AppStart.choose(checklists, AppStart.rowAction(checklists, 200001, 203), 406);
        DocsData.settle();
        GenericFragment form = DocsData.active(main, FragmentType.EDIT_SIGNATURE_FORM);
        AppStart.sign(main, form.getView());
        AppStart.firstEditText(form.getView().findViewById(R.id.name_2)).setText("Ola Hansen");     // a signature needs the signer's name
        main.onBackPressed();
        AppStart.runUntil(() -> !"0".equals(DocsData.text("SELECT ifnull(length(SignaturKunde), 0) FROM SluttReg WHERE ID_Sluttkontrollreg = 200001")), "the signature to be stored");
        DocsData.settle();
        AppStart.tap(DocsData.active(main, FragmentType.ORDER_CHECKLIST_DATA_LIST).getView(), R.id.action_order_checklist_list_3);
        Activity shown = AppStart.follow(main, FragmentType.FORM);
        GenericFragment declaration = DocsData.active(shown, FragmentType.FORM);
        AppStart.firstEditText(declaration.getView().findViewById(R.id.declaration_regulations_date)).setText("FEL 2006");
        AppStart.firstEditText(declaration.getView().findViewById(R.id.declaration_standards)).setText("NEK 400:2022");
        DocsData.tap(declaration, R.id.button_order_documents_edit);
        AppStart.runUntil(() -> "FEL 2006|NEK 400:2022".equals(DocsData.text("SELECT DokumentTekst1 || '|' || DokumentTekst2 FROM Ordre WHERE IdOrdre = 20001")),
                "the declaration to be stored");
    }

    /**
     * E5 on a phone: order documents (107) → the circuit list document (418), its installation number typed → its circuits (edit and delete worded) → "Lys gang"
     * edited and left with Back: stored in the document's file; the list's Add (no Sort beside it) opens the labelled form, whose OK stays grey
     * until the reference installation method is given, and stores the new circuit; the list's report shows the edit; Back from the list stores it and
     * shows the documents again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void editedCircuitIsStoredInTheCircuitList() throws Exception {
        device.server.execute("UPDATE Settings SET LisensInfo = LisensInfo | 128");   // the office's licence for circuit lists
        Activity main = device.register();
        orderMenuItem(main, 107);
        GenericFragment documents = DocsData.active(main, FragmentType.ORDER_DOCUMENT_DATA_LIST);
        assertTrue(!documents.getView().findViewById(R.id.toolbar_popup_button).isShown());     // no blank button (it has no action) beside Take picture
        AppStart.tapRow(documents, 200001);
        DocsData.settle();
        GenericFragment list = DocsData.active(main, FragmentType.CIRCUIT_LIST_EDIT);
        AppStart.firstEditText(list.getView().findViewById(R.id.circuitListInstallationNoField)).setText("INST-24017");
        AppStart.tap(list.getView(), R.id.circuitListCircuitsScreen);
        DocsData.settle();
        GenericFragment circuits = DocsData.active(main, FragmentType.CIRCUIT_DATA_LIST);
        android.view.ViewGroup rows = circuits.getView().findViewById(R.id.itemList);
        for (int i = 0; i < rows.getChildCount(); i++) {     // each circuit's number, description and cable read apart
            android.view.View description = rows.getChildAt(i).findViewById(R.id.itemDescriptionLabel);
            assertTrue(description.getWidth() > 0 && rows.getChildAt(i).findViewById(R.id.itemNumberLabel).getRight() < description.getLeft()
                    && description.getRight() < rows.getChildAt(i).findViewById(R.id.itemDetailLabel).getLeft());
            assertTrue(AppStart.worded(rows.getChildAt(i), R.id.itemEditIcon) && AppStart.worded(rows.getChildAt(i), R.id.itemDeleteIcon));
        }
        assertEquals("Report", ((android.widget.TextView) circuits.getView().findViewById(R.id.circuitList)).getText().toString());
        AppStart.tapRow(circuits, '2');     // circuit "2", Lys gang
        DocsData.settle();
        GenericFragment circuit = DocsData.active(main, FragmentType.SYNCHRONIZED_FORM);
        AppStart.firstEditText(circuit.getView().findViewById(R.id.circuit_edit_description_edit)).setText("Lys gang og bad");
        main.onBackPressed();
        AppStart.runUntil(() -> DocsData.text("SELECT count(*) FROM File WHERE FilePath = (SELECT FilePath FROM Document WHERE IdDocument = 200001)"
                + " AND CAST(Content AS TEXT) LIKE '%Lys gang og bad%'").equals("1"), "the edited circuit to be stored");
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).contains("Lys gang og bad"));
        main.onBackPressed();     // from the circuit back to the list
        DocsData.settle();
        circuits = DocsData.active(main, FragmentType.CIRCUIT_DATA_LIST);
        assertEquals(java.util.Arrays.asList("Report", "Add"), AppStart.visibleTexts(circuits.getView().findViewById(R.id.toolBar)));     // no Sort: the list offers no sort fields
        AppStart.tap(circuits.getView(), R.id.addButtonFromActionBar);     // a new circuit (901)
        DocsData.settle();
        android.view.View added = DocsData.active(main, FragmentType.FORM).getView();
        int[] fields = {R.id.circuit_edit_circuit_no_edit, R.id.circuit_edit_description_edit, R.id.circuit_edit_protection_type_edit, R.id.circuit_edit_protection_nominal_current_edit,
                R.id.circuit_edit_protection_characteristic_edit, R.id.circuit_edit_cable_ref_inst_edit, R.id.circuit_edit_terminal_strip_edit};
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (int field : fields) {     // each field's label
            labels.add(AppStart.visibleTexts(added.findViewById(field)).stream().findFirst().orElse(""));
        }
        assertEquals(java.util.Arrays.asList("Circuit number", "Description", "Protection", "In (A)", "Characteristic", "Reference installation method", "Terminal strip number"), labels);
        AppStart.firstEditText(added.findViewById(R.id.circuit_edit_description_edit)).setText("Stikk kjøkken");
        DocsData.settle();
        com.velreza.handyman.ui.view.ButtonView ok = added.findViewById(R.id.button_order_documents_edit);
        assertEquals(com.velreza.handyman.ui.view.ButtonView.DEFAULT_DISABLED_TEXT_COLOR, ok.getTextColor());     // greyed: the reference installation method still wanting
        AppStart.firstEditText(added.findViewById(R.id.circuit_edit_cable_ref_inst_edit)).setText("C");
        DocsData.settle();
        assertEquals(com.velreza.handyman.ui.view.ButtonView.DEFAULT_TEXT_COLOR, ok.getTextColor());
        AppStart.tap(added, R.id.button_order_documents_edit);     // OK
        DocsData.settle();
        AppStart.runUntil(() -> DocsData.text("SELECT count(*) FROM File WHERE FilePath = (SELECT FilePath FROM Document WHERE IdDocument = 200001)"
                + " AND CAST(Content AS TEXT) LIKE '%Stikk kjøkken%'").equals("1"), "the added circuit to be stored");
        AppStart.tap(DocsData.active(main, FragmentType.CIRCUIT_DATA_LIST).getView(), R.id.circuitList);     // the list's report (916)
        Activity shown = AppStart.follow(main, FragmentType.CIRCUIT_LIST_REPORT);
        android.webkit.WebView report = AppStart.shown(shown, FragmentType.CIRCUIT_LIST_REPORT).getView().findViewById(R.id.wv_report);
        AppStart.runUntil(() -> org.robolectric.Shadows.shadowOf(report).getLastLoadDataWithBaseURL() != null, "the circuit list report");
        assertTrue(org.robolectric.Shadows.shadowOf(report).getLastLoadDataWithBaseURL().data.contains("Lys gang og bad"));
        for (FragmentType back : new FragmentType[] {FragmentType.CIRCUIT_DATA_LIST, FragmentType.CIRCUIT_LIST_EDIT, FragmentType.ORDER_DOCUMENT_DATA_LIST}) {
            main.onBackPressed();     // the report, the circuits, the list (which saves on Back)
            DocsData.settle();
            assertTrue(back + " shown", AppStart.shown(main, back) != null);
        }
        assertEquals("1", DocsData.text("SELECT count(*) FROM File WHERE FilePath = (SELECT FilePath FROM Document WHERE IdDocument = 200001)"
                + " AND CAST(Content AS TEXT) LIKE '%INST-24017%' AND CAST(Content AS TEXT) LIKE '%Lys gang og bad%'"));
    }

    /** E5: order documents (107) → Add (901) → "Get circuit lists" (525): the office's circuit list of the order comes by a short sync and is listed (no Sort). */
    @Test
    public void circuitListsFromTheOfficeAreListed() throws Exception {
        device.server.execute("UPDATE Settings SET LisensInfo = LisensInfo | 128");   // the office's licence for circuit lists
        Activity main = device.register();
        orderMenuItem(main, 107);
        AppStart.choose(DocsData.active(main, FragmentType.ORDER_DOCUMENT_DATA_LIST), new ActionModel(901), 525);
        AppStart.runUntil(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivityForResult() != null, "the short sync to ask for the user");
        AppStart.finishSync(main, "kari123");     // the short sync GetCircuitLists, Kari's password given
        while (org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the pick-user form's start, handled above
        }
        AppStart.runUntil(() -> AppStart.shown(main, FragmentType.CIRCUIT_LISTS_FROM_SERVER_DATA_LIST) != null
                || org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, "the circuit lists");
        Activity lists = AppStart.follow(main, FragmentType.CIRCUIT_LISTS_FROM_SERVER_DATA_LIST);
        AppStart.runUntil(() -> AppStart.visibleTexts(lists).toString().contains("Kursliste hovedtavle"), "the office's circuit list to be listed");
        assertEquals(java.util.Arrays.asList("Cancel"), AppStart.visibleTexts(lists.findViewById(R.id.toolBar)));     // the picker's Cancel; no Sort, the list offers no sort fields
        android.view.View row = lists.getWindow().getDecorView();     // its date, order and name read apart
        android.view.View order = row.findViewById(R.id.FormRow_Label2);
        assertTrue(order.getWidth() > 0 && row.findViewById(R.id.FormRow_Label1).getRight() < order.getLeft()
                && order.getRight() < row.findViewById(R.id.FormRow_Label3).getLeft());
        assertTrue(AppStart.pictureColours(((android.view.ViewGroup) row.findViewById(R.id.FormRow_IconsContainer)).getChildAt(0)).size() > 1);     // PDF
    }

    /** E4: the order's equipment (108) → the equipment's edit form (20), with no Edit where the office does not allow editing: its NFC button (570) opens the tag writer with the equipment's number and serial; the serial picked by its check mark, OK waits for a tag to write it on (a worded Cancel). */
    @Test
    public void nfcTagWriterOpensFromTheEquipmentForm() throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);   // a device with NFC
        device.server.execute("UPDATE Ordre SET OrdreType = 10 WHERE IdOrdre = ?", 20001);   // an installation order (its equipment item)
        Activity main = device.register();
        orderMenuItem(main, 108);
        GenericFragment form = DocsData.active(main, FragmentType.EQUIPMENT_EDIT);
        assertEquals(java.util.Arrays.asList("NFC"), AppStart.shownButtons(form.getView().findViewById(R.id.toolBar)));     // the office (no AllowEditEquipment) offers no Edit
        AppStart.tap(form.getView(), R.id.buttonWriteNfcTag);
        Activity writer = DocsData.follow(main);
        assertTrue(AppStart.visibleTexts(writer).toString(), AppStart.visibleTexts(writer).containsAll(java.util.Arrays.asList("ANL-7001",
                RuntimeEnvironment.getApplication().getString(R.string.ok), RuntimeEnvironment.getApplication().getString(R.string.cancel))));
        org.robolectric.Shadows.shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(writer)).setEnabled(true);
        assertTrue(AppStart.tapOption(writer.getWindow().getDecorView(), "Serial number").isChecked());     // its shown check mark picks the serial
        AppStart.tap(writer.getWindow().getDecorView(), R.id.DLG_ACTION_OK);     // the shown OK: wait for a tag to write
        android.app.Dialog waiting = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("no waiting dialog", waiting != null && waiting.isShowing() && AppStart.visibleTexts(waiting.getWindow().getDecorView())
                .containsAll(java.util.Arrays.asList(RuntimeEnvironment.getApplication().getString(R.string.txt_nfc_waitingforcard), RuntimeEnvironment.getApplication().getString(R.string.cancel))));
        java.lang.reflect.Field tag = com.velreza.handyman.ui.fragment.EquipmentNfcTagDialogFragment.class.getDeclaredField("nfcTag");
        tag.setAccessible(true);
        assertEquals("SG-2019-4471", tag.get(DocsData.active(writer, FragmentType.EQUIPMENT_WRITE_NFC_TAG_DIALOG)));     // the tag it waits for gets the serial
    }
}
