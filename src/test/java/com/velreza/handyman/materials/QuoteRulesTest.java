/*
 * Tests QuoteEditBLL's quote warnings, its unsynchronised-data check and its price-limit check,
 * and RejectBLL's status change, all on quote -5 that setUp seeds. Single material lines with
 * given price and cost drive the margin checks. quoteSet rewrites columns of that quote directly.
 */
package com.velreza.handyman.materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velreza.handyman.TestApp;
import com.velreza.handyman.bll.QuoteEditBLL;
import com.velreza.handyman.bll.RejectBLL;
import com.velreza.handyman.bll.form.FormBLLFactory;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.enums.EAmountLimitExceededStatus;
import com.velreza.handyman.utl.enums.EQuoteStatusUTL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of quotes that the report, approval and rejection (Q4) rest on: pricing checks and status. */
@RunWith(RobolectricTestRunner.class)
public class QuoteRulesTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        MaterialsTestData.freshDevice(1, 11);
        MaterialsTestData.quote(-5, "Ny varmekabel bad");
    }

    /**
     * The assignments are pasted into the SQL as they stand, so they must form a valid SET list.
     */
    private static void quoteSet(String assignments) {
        DatabaseHelper.getWritableDatabase().execSQL("UPDATE QuoteOrder SET " + assignments + " WHERE ID_QuoteOrder = -5");
    }

    @Test
    public void aFixedPriceOfZeroIsWarnedAbout() {
        // The material line matches the one in runningCostsAboveTheirCostAreFine, which gives OK,
        // so only the zero fixed price causes the warning.
        quoteSet("PricingType = 0, FixedPrice = 0");
        MaterialsTestData.quoteMaterial(-11, -5, 1500.0, 900.0, 1);

        assertEquals(QuoteEditBLL.QuoteWarningEnum.FixedPriceWithZeroAmount, QuoteEditBLL.getQuoteWarning(-5));
    }

    @Test
    public void runningCostsBelowTheirCostGiveANegativeMargin() {
        // A price of 800 against a cost of 900 makes the margin negative.
        MaterialsTestData.quoteMaterial(-11, -5, 800.0, 900.0, 1);

        assertEquals(QuoteEditBLL.QuoteWarningEnum.NegativeCM, QuoteEditBLL.getQuoteWarning(-5));
    }

    @Test
    public void runningCostsAboveTheirCostAreFine() {
        MaterialsTestData.quoteMaterial(-11, -5, 1500.0, 900.0, 1);

        assertEquals(QuoteEditBLL.QuoteWarningEnum.OK, QuoteEditBLL.getQuoteWarning(-5));
    }

    @Test
    public void linesNotYetPricedByTheServerCountAsUnsynchronised() {
        // The last argument 0 leaves the line unpriced; the check clears once PricesSynced is set
        // to 1 on every material row.
        MaterialsTestData.quoteMaterial(-11, -5, 1500.0, 900.0, 0);
        assertTrue(QuoteEditBLL.hasUnsynchronizeData(-5));

        DatabaseHelper.getWritableDatabase().execSQL("UPDATE QuoteOrderMaterial SET PricesSynced = 1");
        assertFalse(QuoteEditBLL.hasUnsynchronizeData(-5));
    }

    @Test
    public void aQuoteAboveThePriceLimitNeedsApprovalUntilApproved() {
        MaterialsTestData.settings("QuotePriceLimit", 2000.0);
        MaterialsTestData.quoteMaterial(-11, -5, 1500.0, 900.0, 1);
        // The assertion message counts the quote as 2 x 1500 = 3000, above the limit of 2000.
        assertTrue("2 x 1500 is above 2000", QuoteEditBLL.isQuoteOverTheLimit(-5));

        quoteSet("AmountLimitExceededStatus = " + EAmountLimitExceededStatus.EXCEEDED_AND_APPROVED.getCode());
        // The status was changed behind the cache, so the cache is invalidated for the check to
        // read the approved state.
        com.velreza.handyman.bll.caches.QuoteCacheBLL.getInstance().invalidate();
        assertFalse(QuoteEditBLL.isQuoteOverTheLimit(-5));
    }

    @Test
    public void aRejectedQuoteGetsTheRejectedStatus() throws Exception {
        RejectBLL form = (RejectBLL) FormBLLFactory.getFormBLL(2130903163);
        FormControlModel control = new FormControlModel(2130903163, -5);
        // QUOTE mode makes the rejection apply to quote -5 rather than to an order.
        control.setMode(FormControlModel.Mode.QUOTE);
        form.rejectQuote(form.getFormScreenModel(control), control);

        // Status is read back as text, so the expected code goes through String.valueOf.
        assertEquals(String.valueOf(EQuoteStatusUTL.REJECTED.getCode()), MaterialsTestData.scalar("SELECT Status FROM QuoteOrder WHERE ID_QuoteOrder = -5"));
    }
}
