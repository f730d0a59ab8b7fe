package com.velreza.handyman.materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.standin.FtpStandIn;
import java.nio.file.Files;
import com.velreza.handyman.ui.fragment.common.ArticleQueryResultDataListFragment;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.utl.AppConfigUTL;
import stubs.syncserver.SyncServer;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.orders.SyncedOrderJobsTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs M1-M6: used material, material search, stock query, delivery notes, own store, stocktaking. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)     // one sandbox for the class: the row buttons' pictures decoded as a device decodes them
public class MaterialsJobsTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /** M1: order item 104 opens the order's material list with its used material. */
    @Test
    public void orderMaterialListShowsUsedMaterial() throws Exception {
        MaterialsTestData.freshDevice(1, 11);
        MaterialsTestData.order(7001);
        MaterialsTestData.insert("Materiell", "IdMatr", 1, "Ordrenummer", 7001, "IdAns", 101, "Antall", 3.0,
                "Varenummer", "1234567", "Beskrivelse", "Kabel PFXP 3G1,5", "Enhet", "M", "Pris", 12.5,
                "Dato", "2026-12-01 09:00:00");

        Bundle arguments = new Bundle();
        arguments.putLong("IdOrder", 7001);
        Activity screen = MaterialsTestData.open(FragmentType.ORDER_MATERIAL_DATA_LIST, arguments);

        String texts = MaterialsTestData.texts(screen);
        assertTrue(texts, texts.contains("1234567"));
        assertTrue(texts, texts.contains("Kabel PFXP 3G1,5"));
    }

    /**
     * M5: Materials submenu item 66 opens store management with the van's synced stock, each row's texts apart; its row's add, return, remove and stock-query buttons carry their words.
     * Its toolbar shows no Add (the list handles no 901) and one Sort, which the toolbar scrolls into the screen and which sorts: by description, the header's sort line and the rows follow.
     * Its Store content (916) reports the van's articles (one of them, set at the office, sold by the litre) under the six worded headings, each with its own unit as the app writes it.
     * Remove on 1012345's row destroys 3 of its 10 through its form's worded confirm button; the 7 left stay through two syncs, also at the office.
     */
    @Test
    public void storeManagementListsTheVanStock() throws Exception {
        device.server.execute("INSERT INTO Prisliste (VareNummer, Beskrivelse, Enhet, Pris, MVASats, FR_Grossist, BestillingsEnhet, Varegruppe, KostPris)"
                + " VALUES ('1023456', 'Glidemiddel kabeltrekk', 'L', 189.0, 25.0, 1, 1, '30', 95.0)");
        device.server.execute("INSERT INTO SrvStock (LagerNr, VareNummer, Beholdning) VALUES (11, '1023456', 3)");
        Activity main = device.register(), screen = AppStart.submenuItem(main, 4, FragmentType.MATERIALS_MENU, 66, FragmentType.STORE_MANAGEMENT_DATA_LIST);
        MaterialsTestData.settle();

        String texts = MaterialsTestData.texts(screen);
        assertTrue(texts, texts.contains("1045678"));
        assertTrue(texts, texts.contains("Kabel PFXP 3G2,5"));
        GenericFragment store = AppStart.shown(screen, FragmentType.STORE_MANAGEMENT_DATA_LIST);
        assertEquals(null, AppStart.rowsRunTogether(AppStart.first(store.getView(), android.widget.ListView.class)));
        for (int button : new int[] {2131492865, 2131492909, 2131492879, 2131492873}) {     // 458, 459, 460, 461
            assertTrue(screen.getResources().getResourceEntryName(button), AppStart.worded(screen.getWindow().getDecorView(), button));
        }

        java.util.List<String> toolbar = AppStart.visibleTexts(store.getToolBar());
        assertTrue(toolbar.toString(), !toolbar.contains("Add") && java.util.Collections.frequency(toolbar, "Sort") == 1);
        AppStart.draw(screen);
        String description = screen.getString(2131165226);
        AppStart.sortBy(screen, store.getToolBar().findViewById(R.id.toolbarSorterButton), description);     // the toolbar swiped to its Sort, inside the screen
        MaterialsTestData.settle();
        assertTrue(AppStart.visibleTexts(store.getView().findViewById(R.id.data_list_info_header)).toString(), AppStart.visibleTexts(store.getView().findViewById(R.id.data_list_info_header)).contains(description));
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (com.velreza.handyman.ui.model.DataModel row : AppStart.listModel(store).getAllItems()) {
            rows.add(row.getLabelsMap().get(R.id.MaterialDescriptionLabel).getText());
        }
        java.util.List<String> byDescription = new java.util.ArrayList<>(rows);
        java.util.Collections.sort(byDescription);
        java.util.Collections.reverse(byDescription);     // the list sorts downwards first
        assertEquals(byDescription, rows);

        android.widget.ListView list = AppStart.first(store.getView(), android.widget.ListView.class);
        list.setSelection(rows.indexOf("Stikkontakt 2-polet jordet hvit"));     // scrolled to its row
        AppStart.draw(screen);
        AppStart.tapShownRow(list, "1012345");     // the row's buttons show on the chosen row
        AppStart.tapShown(AppStart.shownRow(list, "1012345").findViewById(2131492879));     // Remove (460): 3 of its 10 destroyed
        Activity destroy = AppStart.follow(screen, FragmentType.STORE_MANAGEMENT_ITEM_ADD_RETURN_DESTROY);
        AppStart.tapShown(destroy.findViewById(R.id.QuantityField));
        android.app.AlertDialog amount = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) amount.findViewById(R.id.value_dialog_field)).setText("3");
        AppStart.tapShown(amount.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        assertTrue(AppStart.worded(destroy.findViewById(R.id.ConfirmButtonField), R.id.icon));     // its confirm button's picture carries its word, and it confirms
        AppStart.tapShown(destroy.findViewById(R.id.ConfirmButtonField));
        screen = levelStaysThroughTwoSyncs(main, "1012345", "7");
        store = AppStart.shown(screen, FragmentType.STORE_MANAGEMENT_DATA_LIST);
        AppStart.swipeTo(screen, store.getToolBar().findViewById(R.id.toolbarTeamFilterButton));
        AppStart.tapShown(store.getToolBar().findViewById(R.id.toolbarTeamFilterButton));     // Store content (916)
        String report = SyncedOrderJobsTest.report(AppStart.follow(screen, FragmentType.STORE_CONTENT_REPORT))     // as the page reads: the title and each row a line, the cells apart
                .replaceAll("\\s+", " ").replaceAll(" ?</t[hd]> ?", "\t").replaceAll(" ?</(tr|h1)> ?", "\n").replaceAll(" ?<[^>]+> ?", "").replace("\t", " | ");
        for (String line : new String[] {"Article number | Description | Quantity | Unit | Minimum | Maximum | ", "1012345 | Stikkontakt 2-polet jordet hvit | 7 | STK | 0 | 0 | ",
                "1045678 | Kabel PFXP 3G2,5 | 50 | MTR | 0 | 0 | ", "1023456 | Glidemiddel kabeltrekk | 3 | LTR | 0 | 0 | "}) {
            assertTrue(report, report.contains("\n" + line + "\n"));
        }
    }

    /** M5: store management's search (item 66) set to search as typed, by its type and then by its switch, narrows the list to the typed article with no tap on its button. */
    @Test
    public void storeManagementSearchSetToOnInputSearchesAsTyped() throws Exception {
        Activity main = device.register(), screen = AppStart.submenuItem(main, 4, FragmentType.MATERIALS_MENU, 66, FragmentType.STORE_MANAGEMENT_DATA_LIST);
        MaterialsTestData.settle();
        android.view.View list = AppStart.shown(screen, FragmentType.STORE_MANAGEMENT_DATA_LIST).getView();
        com.velreza.handyman.ui.view.ListSearchPanelView panel = list.findViewById(R.id.materialSearchFilter);
        panel.setSearchType(com.velreza.handyman.ui.view.ListSearchPanelView.SearchType.ON_TEXT_INPUT);
        panel.setSearchOnInput(true);
        ((android.widget.TextView) AppStart.tappable(list.findViewById(R.id.searchText), R.id.searchText)).setText("1012345");
        MaterialsTestData.settle();
        String texts = MaterialsTestData.texts(screen);
        assertTrue(texts, texts.contains("1012345") && !texts.contains("1045678"));
    }

    /**
     * Synchronise tapped on the Sync tab twice: after each sync each article's level (article, level, article, level...) is on store management's list (item 66),
     * once in the device's store and in the office's stock of the van (11), applied once.
     */
    private Activity levelStaysThroughTwoSyncs(Activity main, String... levels) throws Exception {
        Activity store = null;
        for (int sync = 0; sync < 2; sync++) {
            AppStart.syncFromTab(main, "kari123");
            store = AppStart.submenuItem(main, 4, FragmentType.MATERIALS_MENU, 66, FragmentType.STORE_MANAGEMENT_DATA_LIST);
            android.view.View list = AppStart.shown(store, FragmentType.STORE_MANAGEMENT_DATA_LIST).getView();
            for (int i = 0; i < levels.length; i += 2) {
                String article = levels[i], level = levels[i + 1];
                ((android.widget.TextView) AppStart.tappable(list.findViewById(R.id.searchText), R.id.searchText)).setText(article);     // the list's search keeps the article's row
                AppStart.tapShown(list.findViewById(R.id.searchButton));
                MaterialsTestData.settle();
                assertTrue(MaterialsTestData.texts(store), MaterialsTestData.texts(store).contains(article + " | " + level + " STK"));
                assertEquals(level, MaterialsTestData.scalar("SELECT group_concat(printf('%g', Beholdning)) FROM EgetLager WHERE VareNummer = '" + article + "'"));
                assertEquals(level, device.server.scalar("SELECT group_concat(printf('%g', Beholdning)) FROM SrvStock WHERE LagerNr = 11 AND VareNummer = ?", article));
            }
        }
        return store;
    }

    /**
     * M6: Materials submenu item 67 opens stocktaking with the van's synced articles to count, each row's texts apart, its count button (449) worded and its count on a dark ground.
     * Its Add opens the store's article picker, whose search box spans its pane. The toolbar's Scan, answered by the scanner with a listed article (the second row), opens that article's count (its steps apart, the chosen one alone marked, the mark moving to a step tapped, its worded Add and Remove stepping the field), whose typed count is stored, and no second search panel;
     * an unknown code opens the add form holding the code, which adds the article with its typed description and unit, and scanned again it is counted 3.
     * Stocktaking opened again keeps the counts; its Finish sends them in a sync, and the counted 7 and the new article's 3 stay through two syncs, also at the office.
     */
    @Test
    public void stocktakingListsTheArticlesToCount() throws Exception {
        Activity main = device.register(), screen = AppStart.submenuItem(main, 4, FragmentType.MATERIALS_MENU, 67, FragmentType.STOCKTAKING_DATA_LIST);
        MaterialsTestData.settle();

        String texts = MaterialsTestData.texts(screen);
        assertTrue(texts, texts.contains("1045678"));
        assertEquals(null, AppStart.rowsRunTogether(AppStart.first(AppStart.shown(screen, FragmentType.STOCKTAKING_DATA_LIST).getView(), android.widget.ListView.class)));
        assertTrue(AppStart.worded(screen.getWindow().getDecorView(), R.id.CountedLabel));
        android.graphics.drawable.Drawable ground = screen.findViewById(R.id.text_adjusted_quantity).getBackground();     // a typed count's: its white and its warning red both read on it
        assertTrue(String.valueOf(ground), ground instanceof android.graphics.drawable.ColorDrawable && android.graphics.Color.luminance(((android.graphics.drawable.ColorDrawable) ground).getColor()) < 0.05f);

        AppStart.draw(screen);
        AppStart.tapShown(AppStart.shown(screen, FragmentType.STOCKTAKING_DATA_LIST).getView().findViewById(R.id.addButtonFromActionBar));     // Add (901): the store's article picker
        Activity picker = AppStart.follow(screen, FragmentType.STORE_MATERIAL_SEARCH);
        AppStart.draw(picker);
        android.view.View pane = AppStart.shown(picker, FragmentType.STORE_MATERIAL_SEARCH).getView(), box = AppStart.tappable(pane.findViewById(R.id.searchText), R.id.searchText);
        assertTrue(box.getWidth() + " of " + pane.getWidth(), box.getWidth() > pane.getWidth() * 3 / 4);     // its hint reads whole
        AppStart.tapShown(pane.findViewById(com.velreza.handyman.ui.view.NavigationBarView.BACK_BUTTON_ID));     // back to the count list
        MaterialsTestData.settle();

        GenericFragment list = AppStart.shown(screen, FragmentType.STOCKTAKING_DATA_LIST);
        AppStart.scan(screen, list.getToolBar().findViewById(R.id.action_add), "1034567");
        MaterialsTestData.settle();
        android.app.AlertDialog count = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the scanned article's count opens", count != null && count.isShowing());
        android.view.ViewGroup steps = count.findViewById(R.id.unit_value);
        android.widget.EditText field = count.findViewById(R.id.value_dialog_field);
        assertEquals(null, AppStart.runTogether(steps));     // its steps 100, 10, 1, .50, .10 read apart
        assertEquals("[Add] [Remove]", AppStart.visibleTexts(count.findViewById(R.id.plus)) + " " + AppStart.visibleTexts(count.findViewById(R.id.minus)));
        AppStart.tapShown(steps.getChildAt(2));     // the step 1 (added at once), then Add and Remove step by it
        assertEquals(2, markedStep(steps));
        AppStart.tapShown(count.findViewById(R.id.plus));
        assertEquals("2", field.getText().toString());
        AppStart.tapShown(count.findViewById(R.id.minus));
        assertEquals("1", field.getText().toString());
        AppStart.tapShown(steps.getChildAt(3));     // the step .50 takes the mark
        assertEquals("1.5", field.getText().toString());
        assertEquals(3, markedStep(steps));
        field.setText("7");
        AppStart.tapShown(count.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        MaterialsTestData.settle();
        assertEquals("1:7", MaterialsTestData.scalar("SELECT IsCounted || ':' || printf('%g', CountQuantity) FROM EgetLager WHERE VareNummer = '1034567'"));
        com.velreza.handyman.ui.view.SearchPanelView panel = AppStart.first(list.getView(), com.velreza.handyman.ui.view.SearchPanelView.class);
        assertTrue("a second search panel opens", panel == null || !panel.isShown());
        AppStart.scan(screen, list.getToolBar().findViewById(R.id.action_add), "7777777");
        MaterialsTestData.settle();
        Activity add = AppStart.follow(screen, FragmentType.STORE_MANAGEMENT_ITEM_EDIT);
        assertTrue(MaterialsTestData.texts(add), MaterialsTestData.texts(add).contains("7777777"));
        assertTrue(MaterialsTestData.texts(add), AppStart.visibleTexts(add).containsAll(java.util.Arrays.asList("Article number", "Description", "Supplier", "In stock", "Manage stock", "Minimum", "Maximum", "More", "From store")));
        AppStart.firstEditText(add.findViewById(R.id.field_store_management_item_edit)).setText("Koblingsboks IP55");
        AppStart.tapShown(AppStart.shown(add, FragmentType.STORE_MANAGEMENT_ITEM_EDIT).getView().findViewById(R.id.other_model));     // More: unit, prices, VAT
        assertTrue(MaterialsTestData.texts(add), AppStart.visibleTexts(add).containsAll(java.util.Arrays.asList("Unit", "Order unit", "Customer price", "Cost price", "VAT")));
        AppStart.firstEditText(add.findViewById(R.id.field_store_management_item_edit_3)).setText("STK");
        for (int back = 0; back < 2; back++) {     // Back from More, then Back from the form, which saves the article
            AppStart.tapShown(AppStart.shown(add, FragmentType.STORE_MANAGEMENT_ITEM_EDIT).getView().findViewById(com.velreza.handyman.ui.view.NavigationBarView.BACK_BUTTON_ID));
            MaterialsTestData.settle();
        }
        AppStart.scan(screen, AppStart.shown(screen, FragmentType.STOCKTAKING_DATA_LIST).getToolBar().findViewById(R.id.action_add), "7777777");     // scanned again: its count
        MaterialsTestData.settle();
        count = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the added article's count opens", count.isShowing());
        ((android.widget.EditText) count.findViewById(R.id.value_dialog_field)).setText("3");
        AppStart.tapShown(count.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        MaterialsTestData.settle();
        assertEquals("Koblingsboks IP55:STK:1:3", MaterialsTestData.scalar("SELECT Beskrivelse || ':' || Enhet || ':' || IsCounted || ':' || printf('%g', CountQuantity) FROM EgetLager WHERE VareNummer = '7777777'"));

        menuTab(main);     // then stocktaking again: the counts kept
        screen = AppStart.submenuItem(main, 4, FragmentType.MATERIALS_MENU, 67, FragmentType.STOCKTAKING_DATA_LIST);
        AppStart.tapShown(AppStart.shown(screen, FragmentType.STOCKTAKING_DATA_LIST).getToolBar().findViewById(R.id.action_finish));     // Finish (821), confirmed: the count goes to the office in a sync
        Activity confirm = AppStart.openStarted(screen);
        AppStart.tapShown(confirm.findViewById(R.id.yes));
        AppStart.deliverResult(screen, confirm);
        Activity sync = AppStart.openStarted(screen);
        AppStart.runUntil(com.velreza.handyman.ui.fragment.synchronize.SynchroniseFragment::isSyncRunning, "the sync to start");
        AppStart.finishSync(sync, "kari123");
        screen = levelStaysThroughTwoSyncs(main, "1034567", "7", "7777777", "3");
        assertTrue(MaterialsTestData.texts(screen), MaterialsTestData.texts(screen).contains("Koblingsboks IP55"));     // with its typed description
    }

    /** Back to the tab row, then the Menu tab. */
    private static void menuTab(Activity main) throws Exception {
        for (int i = 0; i < 5 && !main.findViewById(R.id.tab_menu_group).isShown(); i++) {
            main.onBackPressed();
            MaterialsTestData.settle();
        }
        AppStart.tap(main.getWindow().getDecorView(), R.id.tab_menu_group);
    }

    /** The value dialog's checked step, which alone must be checked and alone drawn on its ground (the colour inside its edge). */
    private static int markedStep(android.view.ViewGroup steps) {
        int marked = -1;
        java.util.List<Integer> grounds = new java.util.ArrayList<>();
        for (int i = 0; i < steps.getChildCount(); i++) {
            android.view.View step = steps.getChildAt(i);
            marked = ((android.widget.Checkable) step).isChecked() ? (marked == -1 ? i : -2) : marked;
            android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(step.getWidth(), step.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            step.draw(new android.graphics.Canvas(drawn));
            grounds.add(drawn.getPixel(1, 1));
        }
        for (int i = 0; i < grounds.size(); i++) {
            assertTrue("step " + i + " of " + marked + " checked, grounds " + grounds, marked >= 0 && (i == marked) == grounds.get(i).equals(grounds.get(marked)));
        }
        return marked;
    }

    /** M3: the stock query (461 -> ARTICLE_QUERY) asks the sync server which stores hold the article. */
    @Test
    public void stockQueryAsksTheServerWhichStoresHoldTheArticle() throws Exception {
        SyncServer server = new SyncServer(0, null).start();
        try {
            AppConfigUTL.reset();
            AppStart.useSyncServer("127.0.0.1", server.getPort());
            Activity main = AppStart.launch();
            AppStart.syncFromTab(main, "kari123");

            Bundle arguments = BaseClickListenerProvider.getFormParameters(2130903108, 0L, null, null, null, null, null, null, "1012345");
            Activity query = MaterialsTestData.openFrom(main, FragmentType.ARTICLE_QUERY, arguments, 60);
            assertTrue(MaterialsTestData.texts(query), MaterialsTestData.texts(query).contains("Ask the stores"));
            query.findViewById(R.id.commitButton).performClick();
            AppStart.runUntil(() -> AppStart.find(main, ArticleQueryResultDataListFragment.class) != null, "the stock answer");
            MaterialsTestData.settle();

            String texts = MaterialsTestData.texts(main);
            assertTrue(texts, texts.contains("Hovedlager Bergen"));
            assertTrue(texts, texts.contains("In stock: 240"));
        } finally {
            server.stop();
        }
    }

    /**
     * M4: with two office wholesaler FTPs that allow delivery notes, Materials submenu item 65 lists the suppliers (its toolbar: one Sort,
     * which sorts them by name, and a worded Search, whose typed name keeps that supplier alone, its Cancel both); Nelfo's row button
     * lists its notes on the FTP (the toolbar's Sort and worded Search, which opens the list's search); the note's row opens it read
     * line by line, each line's texts apart, and its Save books the lines into the van's store (an article counted in stocktaking before stays counted, its count moved too), where the price-list article and the two new ones stay with
     * their levels through two syncs, also at the office.
     */
    @Test
    public void deliveryNoteIsListedAndReadFromTheWholesalersFtp() throws Exception {
        FtpStandIn ftp = new FtpStandIn(Files.createTempDirectory("ftp").toFile()).start(21);
        try {
            device.server.execute("INSERT INTO GrossistFTP (IDGrossistFTP, Navn, FR_Grossist, ServerIP, BrukerID, Passord, Katalog,"
                    + " KatalogPakkseddel, Filprefiks, FR_Filformat, FR_Filformat_VS, FR_Filformat_Pakkseddel, PakkseddelTillatt)"
                    + " VALUES (210002, 'Nelfo FTP', 1, '127.0.0.1', 'nelfo-ftp', 'nelfo-pass', 'ordre', 'pakkseddel', 'PS', 3, 3, 3, 1),"
                    + " (210003, 'Ahlsell FTP', 1, '127.0.0.1', 'ahlsell-ftp', 'ahlsell-pass', 'ordre', 'pakkseddel', 'PS', 3, 3, 3, 1)");
            Activity main = device.register();
            Activity count = AppStart.submenuItem(main, 4, FragmentType.MATERIALS_MENU, 67, FragmentType.STOCKTAKING_DATA_LIST);     // 1012345 counted 10 first
            MaterialsTestData.settle();
            AppStart.scan(count, AppStart.shown(count, FragmentType.STOCKTAKING_DATA_LIST).getToolBar().findViewById(R.id.action_add), "1012345");
            MaterialsTestData.settle();
            android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((android.widget.EditText) dialog.findViewById(R.id.value_dialog_field)).setText("10");
            AppStart.tapShown(dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
            menuTab(main);
            Activity list = AppStart.submenuItem(main, 4, FragmentType.MATERIALS_MENU, 65, FragmentType.MATERIALS_SELECT_SUPPLIER_DATA_LIST);
            GenericFragment suppliers = MaterialsTestData.active(list, FragmentType.MATERIALS_SELECT_SUPPLIER_DATA_LIST);
            assertEquals(java.util.Arrays.asList("Sort", "Search"), AppStart.visibleTexts(suppliers.getToolBar()));
            assertTrue("Search drawn as a button", ((com.velreza.handyman.ui.view.ButtonView) suppliers.getToolBar().findViewById(R.id.searchToolButton)).isShowBackground());
            AppStart.sortBy(list, suppliers.getToolBar().findViewById(R.id.sortingButtonFromActionBar), list.getString(2131166206));
            assertTrue(MaterialsTestData.texts(list), MaterialsTestData.texts(list).contains(list.getString(2131166206) + " | Nelfo FTP | Ahlsell FTP"));     // downwards first
            AppStart.tapShown(suppliers.getToolBar().findViewById(R.id.searchToolButton));     // opens the list's search
            ((android.widget.TextView) AppStart.tappable(suppliers.getView().findViewById(R.id.searchText), R.id.searchText)).setText("Ahlsell");
            MaterialsTestData.settle();
            assertTrue(MaterialsTestData.texts(list), MaterialsTestData.texts(list).contains("Ahlsell FTP") && !MaterialsTestData.texts(list).contains("Nelfo FTP"));
            assertEquals(java.util.Arrays.asList("Cancel", "Ahlsell", "All"), AppStart.visibleTexts(suppliers.getView().findViewById(R.id.search_panel)));
            AppStart.tapShown(suppliers.getView().findViewById(R.id.cancelButton));
            MaterialsTestData.settle();
            assertTrue(MaterialsTestData.texts(list), MaterialsTestData.texts(list).contains(list.getString(2131166206) + " | Nelfo FTP | Ahlsell FTP"));
            AppStart.tapShown(AppStart.shownRow(AppStart.first(suppliers.getView(), android.widget.ListView.class), "Nelfo FTP").findViewById(R.id.dataModelSettingsAction));
            list = AppStart.follow(list, FragmentType.MATERIALS_SELECT_DELIVERY_NOTE_DATA_LIST);
            GenericFragment notes = MaterialsTestData.active(list, FragmentType.MATERIALS_SELECT_DELIVERY_NOTE_DATA_LIST);
            assertTrue(MaterialsTestData.texts(list), MaterialsTestData.texts(list).contains("40010.txt"));
            assertEquals(java.util.Arrays.asList("Sort", "Search"), AppStart.visibleTexts(notes.getToolBar()));
            assertTrue("Search drawn as a button", ((com.velreza.handyman.ui.view.ButtonView) notes.getToolBar().findViewById(R.id.searchToolButton)).isShowBackground());
            assertTrue(!notes.getView().findViewById(R.id.search_panel).isShown());
            AppStart.tap(notes.getToolBar(), R.id.searchToolButton);     // opens the list's search, as the navigation bar's Search does
            assertTrue("the search panel opens", notes.getView().findViewById(R.id.search_panel).isShown());
            AppStart.tapRow(notes, AppStart.listModel(notes).getItemIds().get(0));

            Activity note = AppStart.follow(list, FragmentType.MATERIALS_DELIVERY_NOTE);
            String noteTexts = MaterialsTestData.texts(note);
            assertTrue(noteTexts, noteTexts.contains("Kabel PFSP 3G1,5 100m") && noteTexts.contains("Automatsikring C16 1P"));
            android.view.ViewGroup lines = MaterialsTestData.active(note, FragmentType.MATERIALS_DELIVERY_NOTE).getView().findViewById(R.id.materials_return_v_items_data_list);
            for (int row = 1; row <= 3; row++) {   // the note's three lines, drawn with a size on the screen
                android.view.View line = lines.findViewById(row);
                assertTrue("line " + row + (line == null ? "" : " " + line.getWidth() + "x" + line.getHeight() + " top " + line.getTop() + " shown " + line.isShown()), line != null && line.isShown() && line.getWidth() > 0 && line.getHeight() > 0);
                assertEquals(null, AppStart.runTogether(line.findViewById(R.id.list_row_group)));     // code, description and quantity apart
            }
            AppStart.tap(MaterialsTestData.active(note, FragmentType.MATERIALS_DELIVERY_NOTE).getView(), R.id.button_order_documents_edit);   // Save
            AppStart.runUntil(() -> "4".equals(MaterialsTestData.scalar("SELECT printf('%g', Beholdning) FROM EgetLager WHERE VareNummer = '1605010'")), "the note's lines booked");
            assertEquals("12:1:12", MaterialsTestData.scalar("SELECT printf('%g', Beholdning) || ':' || IsCounted || ':' || printf('%g', CountQuantity) FROM EgetLager WHERE VareNummer = '1012345'"));     // its count moved too, still counted
            AppStart.runUntil(() -> note.isFinishing() || AppStart.shown(note, FragmentType.MATERIALS_DELIVERY_NOTE) == null, "the saved note to close");
            Activity store = levelStaysThroughTwoSyncs(main, "1012345", "12", "1400100", "20", "1605010", "4");     // the price-list article and the two the price list lacks
            assertTrue(MaterialsTestData.texts(store), MaterialsTestData.texts(store).contains("Automatsikring C16 1P"));     // with the note's description
        } finally {
            ftp.stop();
        }
    }
}
