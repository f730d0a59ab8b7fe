package com.velreza.handyman.materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velreza.handyman.R;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.orders.SyncedOrderJobsTest;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

/**
 * Q3, Q4 and X7 on a device registered by a full sync against the stand-in, with Kari's quote
 * 230001 of the seed (the office allows quotes: Settings.QuoteCreateAllowed); M2 on the own store's stock it brings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncedQuoteJobsTest {

    /** The bar's search button (action 1303), which opens a list's search panel. */
    static final int SEARCH_BUTTON = 2131493026;

    /** The main screen's Settings tab. */
    static final int SETTINGS_TAB = 2131492925;

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /**
     * Q1: the quote list's search, opened by the bar's Search: its one close button reads Cancel, its box asks for a search text
     * and spans the list; what is typed into it filters the quotes (a word no quote has: none; "Varmekabel": the
     * synced quote, whose row opens its menu).
     */
    private Activity openQuote() throws Exception {
        device.server.execute("UPDATE Settings SET QuoteCreateAllowed = 1");
        Activity main = device.register();
        SyncedOrderJobsTest.mainItem(main, "Quotes");
        View list = MaterialsTestData.active(main, FragmentType.QUOTE_DATA_LIST).getView();
        AppStart.draw(main);
        AppStart.tapShown(list.findViewById(SEARCH_BUTTON));
        AppStart.draw(main);
        assertEquals("Cancel", ((TextView) AppStart.tappable(list.findViewById(R.id.cancelButton), R.id.cancelButton)).getText().toString());
        assertEquals(1, java.util.Collections.frequency(AppStart.visibleTexts(list.findViewById(R.id.search_panel)), "Cancel"));     // the second Cancel only where a list enables it
        TextView box = (TextView) AppStart.tappable(list.findViewById(R.id.searchText), R.id.searchText);
        assertEquals("Enter a search text", String.valueOf(box.getHint()));
        assertTrue(box.getWidth() + " of " + list.getWidth(), box.getWidth() > list.getWidth() * 3 / 4);
        box.setText("Takrenne");
        AppStart.runUntil(() -> AppStart.visibleTexts(list).contains("0/1 quotes"), "no quote found for Takrenne");
        box.setText("Varmekabel");
        SyncedOrderJobsTest.tapRow(main, "Varmekabel bad");
        return main;
    }

    /**
     * Q4: a quote under the office's price limit: the quote menu's Accept quote (551) shows the synced quote's report to
     * accept; its toolbar's shown buttons each carry a word and act: Settings opens the detail levels, Email the mail, and
     * Accept quote marks the quote sent.
     */
    @Test
    public void acceptingASyncedQuoteOnItsReport() throws Exception {
        device.server.execute("UPDATE Settings SET QuotePriceLimit = 100000");
        Activity main = openQuote();
        List<String> errors = AppStart.logErrors();
        AppStart.tap(MaterialsTestData.active(main, FragmentType.ORDER_MENU).getView().findViewById(R.id.toolBar), 2131494356);
        Activity report = SyncedOrderJobsTest.shown(main, FragmentType.QUOTE_REPORT);
        String html = SyncedOrderJobsTest.report(report);
        assertTrue(html, html.contains("Lars Vik") && html.contains("Stikkontakt 2-polet jordet hvit"));

        android.view.ViewGroup bar = AppStart.first(MaterialsTestData.active(report, FragmentType.QUOTE_REPORT).getView().findViewById(R.id.toolBar), android.widget.LinearLayout.class);
        assertEquals("[Accept quote, Settings, Email]", AppStart.shownButtons(bar).toString());     // "" where one has no word
        AppStart.tap(bar, 2131493020);
        assertTrue(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        AppStart.tap(bar, R.id.bt_email);
        assertNotNull(org.robolectric.Shadows.shadowOf(report).getNextStartedActivity());
        AppStart.tap(bar, 2131494356);
        MaterialsTestData.settle();
        assertEquals("3", MaterialsTestData.scalar("SELECT Status FROM QuoteOrder WHERE ID_QuoteOrder = 230001"));     // sent
        assertEquals(Collections.emptyList(), errors);
    }

    /**
     * Q4: the quote menu's toolbar shows Accept quote (551) and Reject (552) in words; Accept quote on the synced quote, which is
     * over its amount limit, and the limit question's OK: its PDF is stored, it waits for approval, and the sync that
     * follows takes that state to the office.
     */
    @Test
    public void approvingASyncedQuoteOverItsLimitSendsItForApproval() throws Exception {
        Activity main = openQuote();
        android.view.View toolbar = MaterialsTestData.active(main, FragmentType.ORDER_MENU).getView().findViewById(R.id.toolBar);
        assertTrue(AppStart.visibleTexts(toolbar).toString(), AppStart.visibleTexts(toolbar).contains("Reject"));
        android.view.View approve = toolbar.findViewById(2131494356);
        assertEquals("Accept quote", AppStart.visibleTexts(approve).toString().replaceAll("[\\[\\]]", ""));
        AppStart.tap(toolbar, 2131494356);
        Activity limit = AppStart.openStarted(main);     // "The quote is over the limit. Continue?"
        limit.findViewById(R.id.yes).performClick();
        AppStart.deliverResult(main, limit);
        android.content.Intent[] sync = new android.content.Intent[1];
        AppStart.runUntil(() -> {     // the sync screen the approval opens (the limit question's start comes first)
            for (android.content.Intent started; sync[0] == null && (started = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()) != null; ) {
                sync[0] = FragmentType.SYNCHRONISE.equals(started.getSerializableExtra("com.velreza.handyman.FRAGMENT_TYPE")) ? started : null;
            }
            return sync[0] != null;
        }, "the sync after the approval");
        AppStart.serveSyncService();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);   // Allow, as on the sync tab
        Activity syncDialog = org.robolectric.Robolectric.buildActivity(com.velreza.handyman.ui.activity.DialogActivity.class, sync[0]).setup().visible().get();
        AppStart.runUntil(com.velreza.handyman.ui.fragment.synchronize.SynchroniseFragment::isSyncRunning, "the sync to start");
        AppStart.finishSync(syncDialog, "kari123");

        assertEquals("1|1", device.server.scalar("SELECT AmountLimitExceededStatus || '|' || (length(QuoteReport) > 0) FROM QuoteOrder WHERE ID_QuoteOrder = ?", 230001));
        assertEquals("1", MaterialsTestData.scalar("SELECT AmountLimitExceededStatus FROM QuoteOrder WHERE ID_QuoteOrder = 230001"));
    }

    /** Q3: the quote menu's "Quote" (118) opens the header and pricing form of the synced quote, its fields labelled. */
    @Test
    public void quoteHeaderOpensForASyncedQuote() throws Exception {
        Activity main = openQuote();
        SyncedOrderJobsTest.menuRow(main, "Quote");
        List<String> texts = AppStart.visibleTexts(SyncedOrderJobsTest.shown(main, FragmentType.QUOTE_EDIT));
        assertTrue(texts.toString(), texts.contains("10.01.2027") && texts.contains("Recipient name"));
    }

    /** Q3: the quote's material search lists the van's articles of a supplier the office allows on quotes; an article's quantity typed, the form's Save stores the quote's line. */
    @Test
    public void materialSearchOnASyncedQuoteListsTheVansArticles() throws Exception {
        device.server.execute("UPDATE Grossist SET MayBeUsedInQuotes = 1 WHERE ID_Grossist = 1");
        Activity main = openQuote();
        List<String> errors = AppStart.logErrors();
        SyncedOrderJobsTest.menuRow(main, "Materials");
        Activity list = SyncedOrderJobsTest.shown(main, FragmentType.QUOTE_MATERIAL_DATA_LIST);
        MaterialsTestData.active(list, FragmentType.QUOTE_MATERIAL_DATA_LIST).getView().findViewById(com.velreza.handyman.R.id.addButtonFromActionBar).performClick();
        AppStart.idle();

        Activity search = SyncedOrderJobsTest.shown(list, FragmentType.ORDER_MATERIAL_SEARCH);
        try {
            AppStart.runUntil(() -> AppStart.visibleTexts(search).toString().contains("1012345"), "the van's articles");
        } catch (AssertionError e) {
            throw new AssertionError(AppStart.visibleTexts(search) + " " + errors, e);
        }
        assertTrue(AppStart.visibleTexts(search).toString(), AppStart.visibleTexts(search).contains("3 materials"));
        assertEquals(Collections.emptyList(), errors);

        android.widget.ListView rows = AppStart.first(MaterialsTestData.active(search, FragmentType.ORDER_MATERIAL_SEARCH).getView(), android.widget.ListView.class);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {    // the article's row opens its add form
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            if (AppStart.visibleTexts(row).contains("1012345")) {
                rows.performItemClick(row, i, rows.getAdapter().getItemId(i));
                break;
            }
        }
        MaterialsTestData.settle();
        Activity host = SyncedOrderJobsTest.shown(search, FragmentType.QUOTE_MATERIAL);
        List<String> form = AppStart.visibleTexts(host);
        assertTrue(form.toString(), form.contains("Customer price"));
        typeNumber("3");    // the quantity's dialog opens with the form
        AppStart.tap(MaterialsTestData.active(host, FragmentType.QUOTE_MATERIAL).getToolBar(), R.id.button_order_documents_edit);
        MaterialsTestData.settle();
        assertEquals("3.0, 4.0", MaterialsTestData.scalar("SELECT group_concat(Quantity, ', ') FROM "
                + "(SELECT Quantity FROM QuoteOrderMaterial WHERE FR_QuoteOrder = 230001 AND ItemNr = '1012345' ORDER BY Quantity)"));
    }

    /** Q3: the quote menu's "Hours and costs" (119), "+": the add form of the synced quote, its fields labelled; a salary code picked, Save stores the quote's line, whose row reads apart and shows its worded Copy, which opens the line's copy; there Parkering, whose quantity the office hides, picked, Save stores its line with quantity one. */
    @Test
    public void hoursAndCostsAddFormOpensForASyncedQuote() throws Exception {
        device.server.execute("UPDATE Lonnsart SET HideQuantity = 1 WHERE IdLonn = 5");     // Parkering: the office hides its quantity
        Activity main = openQuote();
        SyncedOrderJobsTest.menuRow(main, "Hours and costs");
        Activity list = SyncedOrderJobsTest.shown(main, FragmentType.QUOTE_HOURS_AND_COSTS);
        MaterialsTestData.active(list, FragmentType.QUOTE_HOURS_AND_COSTS).getView().findViewById(R.id.addButtonFromActionBar).performClick();
        MaterialsTestData.settle();     // the form loads its fields in the background
        Activity host = SyncedOrderJobsTest.shown(list, FragmentType.FORM);
        List<String> form = AppStart.visibleTexts(host);
        assertTrue(form.toString(), form.contains("Salary code"));
        GenericFragment add = MaterialsTestData.active(host, FragmentType.FORM);
        PurchaseOrderJobsTest.pick(add, R.id.QUOTE_HOURS_AND_COST_ADD_FRM_SALARY_CODE_BUTTON, 1);    // Normaltid
        AppStart.tap(add.getView(), R.id.QUOTE_HOURS_AND_COST_ADD_FRM_QUANTITY_NUMBER_EDITBOX);       // its duration
        typeNumber("2");
        AppStart.tap(add.getToolBar(), R.id.button_order_documents_edit);
        MaterialsTestData.settle();
        assertEquals("1 2.0", MaterialsTestData.scalar("SELECT group_concat(FR_Lonnsart || ' ' || Quantity) FROM QuoteOrderHoursAndCosts WHERE FR_QuoteOrder = 230001"));
        ListView rows = AppStart.first(MaterialsTestData.active(list, FragmentType.QUOTE_HOURS_AND_COSTS).getView(), ListView.class);
        AppStart.draw(list);
        assertEquals(java.util.Arrays.asList("Normaltid", "2:00"), AppStart.visibleTexts(rows));
        assertEquals(null, AppStart.rowsRunTogether(rows));     // the line's salary code and its hours apart
        assertTrue(AppStart.worded(rows, R.id.forms_datalist_button_report_edit));     // the saved row, selected, shows its buttons: Copy (411)
        AppStart.tapShown(rows.findViewById(R.id.forms_datalist_button_report_edit));
        MaterialsTestData.settle();
        List<String> copy = AppStart.visibleTexts(SyncedOrderJobsTest.shown(list, FragmentType.FORM));
        assertTrue(copy.toString(), copy.contains("Copy hours and costs") && copy.contains("Normaltid"));
        GenericFragment copied = MaterialsTestData.active(SyncedOrderJobsTest.shown(list, FragmentType.FORM), FragmentType.FORM);
        PurchaseOrderJobsTest.pick(copied, R.id.QUOTE_HOURS_AND_COST_ADD_FRM_SALARY_CODE_BUTTON, 5);    // Parkering, its quantity hidden
        AppStart.tap(copied.getToolBar(), R.id.button_order_documents_edit);
        MaterialsTestData.settle();
        assertEquals("1 2.0|5 1.0", MaterialsTestData.scalar("SELECT group_concat(FR_Lonnsart || ' ' || Quantity, '|') FROM "
                + "(SELECT * FROM QuoteOrderHoursAndCosts WHERE FR_QuoteOrder = 230001 ORDER BY FR_Lonnsart)"));     // a hidden quantity saved as one
    }

    /** Q3: the quote menu's "Hours and costs" (119) shows the quote's price bar alone, not beside the default info bar it replaces. */
    @Test
    public void quoteHoursAndCostsShowsOnlyItsPriceBar() throws Exception {
        Activity main = openQuote();
        SyncedOrderJobsTest.menuRow(main, "Hours and costs");
        Activity list = SyncedOrderJobsTest.shown(main, FragmentType.QUOTE_HOURS_AND_COSTS);
        android.view.ViewGroup bar = MaterialsTestData.active(list, FragmentType.QUOTE_HOURS_AND_COSTS).getView().findViewById(R.id.infoBar);
        assertNotNull(bar.findViewById(R.id.fragment_controlbar_quote_total_labels_lab1));
        assertEquals(1, bar.getChildCount());
    }

    /** Types the value into the number dialog shown last and taps its OK. */
    private static void typeNumber(String value) throws InterruptedException {
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.value_dialog_field)).setText(value);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        MaterialsTestData.settle();
    }

    /** X7: Settings, basic data (item 23): deleting the suppliers empties the price list and shows the count 0. */
    @Test
    public void deletingTheSuppliersEmptiesThePriceList() throws Exception {
        Activity main = device.register();
        List<String> errors = AppStart.logErrors();
        main.findViewById(SETTINGS_TAB).performClick();
        AppStart.idle();
        SyncedOrderJobsTest.menuRow(main, "Basic data");   // item 23 (100023), titled menu_security, opens the basic data form
        Activity form = SyncedOrderJobsTest.shown(main, FragmentType.FORM);
        assertTrue(AppStart.visibleTexts(form).toString(), AppStart.visibleTexts(form).toString().contains("6"));

        form.findViewById(R.id.SETTINGSBASICDATA_DELETE_SUPPLIERS).performClick();
        AppStart.idle();
        Activity confirm = AppStart.openStarted(form);
        confirm.findViewById(R.id.yes).performClick();
        AppStart.idle();
        AppStart.deliverResult(form, confirm);

        assertEquals("0", MaterialsTestData.scalar("SELECT count(*) FROM Prisliste"));
        String count = AppStart.first(form.findViewById(R.id.SETTINGSBASICDATA_NUM_SUPPLIERS), TextView.class).getText().toString();
        assertTrue(count + " " + AppStart.visibleTexts(form), count.startsWith("0"));
        assertEquals(Collections.emptyList(), errors);
    }

    /**
     * M2: Materials item 62 opens the material search; descriptions typed into its shown field and run by its worded
     * Search button each find their own-store article, whose row draws the article's number and description with room;
     * a row's details button opens the article under the worded captions: with the office's prices shown (1012345), then,
     * after the office hides prices (Settings.SkjulPriser) and a sync, without its price (1045678); its toolbar's Back closes it.
     */
    @Test
    public void materialSearchShowsTheOwnStoreArticles() throws Exception {
        Activity main = device.register();
        for (String[] hit : new String[][] {{"Stikkontakt", "1012345", "Stikkontakt 2-polet jordet hvit", "STK | \nPrice | 89 | \nOrder unit | 1"},
                {"kabel", "1045678", "Kabel PFXP 3G2,5", "MTR | \nOrder unit | 100"}}) {
            if (hit[1].equals("1045678")) {     // the office hides prices; a sync brings it
                device.server.execute("UPDATE Settings SET SkjulPriser = 1");
                AppStart.syncFromTab(main, "kari123");
            }
            Activity search = AppStart.submenuItem(main, 4, FragmentType.MATERIALS_MENU, 62, FragmentType.ORDER_MATERIAL_SEARCH);
            View panel = AppStart.shown(search, FragmentType.ORDER_MATERIAL_SEARCH).getView();
            assertEquals("Search", ((TextView) panel.findViewById(R.id.searchButton)).getText().toString());
            ((TextView) AppStart.tappable(panel.findViewById(R.id.searchText), R.id.searchText)).setText(hit[0]);
            AppStart.tap(panel, R.id.searchButton);
            MaterialsTestData.settle();
            List<String> found = AppStart.visibleTexts(search);
            assertTrue(hit[0] + ": " + found, found.contains("1 material") && found.contains(hit[1]));
            assertEquals(found.toString(), 1, java.util.Collections.frequency(found, "Sort"));     // one sort button (904)
            ListView rows = AppStart.first(AppStart.shown(search, FragmentType.ORDER_MATERIAL_SEARCH).getView(), ListView.class);
            View row = null;
            for (int i = 0; i < rows.getChildCount(); i++) {
                row = AppStart.visibleTexts(rows.getChildAt(i)).contains(hit[1]) ? rows.getChildAt(i) : row;
            }
            assertNotNull("no row for " + hit[1] + ": " + AppStart.visibleTexts(search), row);
            for (int id : new int[] {R.id.artno, R.id.carrier_supplier}) {
                TextView text = row.findViewById(id);
                assertTrue(text.getText() + " " + text.getWidth() + "x" + text.getHeight(), text.isShown() && text.getWidth() > 0 && text.getHeight() > 0);
            }
            assertEquals(hit[2], ((TextView) row.findViewById(R.id.carrier_supplier)).getText().toString());
            AppStart.tapShown(row.findViewById(2131492881));     // the row's article details button (206)
            Activity details = AppStart.follow(search, FragmentType.ARTICLE_DETAILS_REPORT);
            String page = SyncedOrderJobsTest.report(details)     // as the page reads: the title and each row a line, the cells apart
                    .replaceAll("\\s+", " ").replaceAll(" ?</t[hd]> ?", "\t").replaceAll(" ?</(tr|h1)> ?", "\n").replaceAll(" ?<[^>]+> ?", "").replace("\t", " | ");
            assertFalse(page, page.matches("(?s).*(VareNummer|FR_Grossist|Beskrivelse|MVASats|Pris).*"));     // no column's own name
            assertTrue(page, page.endsWith("Article details\nArticle number | " + hit[1] + " | \nArticle number 2 |  | \nCategory |  | \nDescription | " + hit[2]
                    + " | \nUnit | " + hit[3] + " | \n"));
            assertEquals("[Back]", AppStart.visibleTexts(details.findViewById(R.id.detailToolbar)).toString());     // its toolbar's one button, Back (951), closes it
            AppStart.tapShown(details.findViewById(R.id.toolbarHomeButton));
            assertTrue(details.isFinishing() || AppStart.shown(details, FragmentType.ARTICLE_DETAILS_REPORT) == null);
        }
    }
}
