package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.R;
import com.velreza.handyman.bll.OrderHoursAndCostDataListBLL;
import com.velreza.handyman.bll.QuickListAddBLL;
import com.velreza.handyman.bll.QuickListsAddBLL;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.fragment.main.QuickListAddDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderHoursAndCostAddFragment;
import com.velreza.handyman.ui.fragment.order.OrderHoursAndCostsDataListFragment;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.vo.TidAnnetVO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;

/** H2 the order's hours list, H3 quick lists applied to an order. */
@RunWith(RobolectricTestRunner.class)
public class HoursAndCostsListsTest {

    @Test
    public void orderListShowsTheOrdersHoursAndDeletesOne() throws Exception {
        HoursData.start();
        String localId = HoursData.hours(31, 10, 3.5, new Date());
        Activity main = AppStart.launch();
        Bundle arguments = new Bundle();
        arguments.putLong("IdOrder", HoursData.ORDER);
        OrderHoursAndCostsDataListFragment list = HoursData.open(main, FragmentType.ORDER_HOURS_AND_COSTS_DATA_LIST, arguments, OrderHoursAndCostsDataListFragment.class);
        assertTrue(AppStart.visibleTexts(list.getActivity()).toString(), AppStart.visibleTexts(list.getActivity()).toString().contains("Normal time"));

        assertTrue(new OrderHoursAndCostDataListBLL().deleteHoursAndCost(31, DateUTL.getDateTime(localId)));
        assertEquals(0, HoursData.count("SELECT count(*) FROM TidAnnet"));
    }

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /** H3: the H&C submenu's quick lists (item 52) add a list (901) whose toolbar save stores it. */
    @Test
    public void quickListIsSaved() throws Exception {
        Activity main = device.register();
        Activity lists = AppStart.submenuItem(main, 3, FragmentType.HOURS_AND_COSTS_MENU, 52, FragmentType.QUICK_LISTS_DATA_LIST);
        HoursData.press(AppStart.shown(lists, FragmentType.QUICK_LISTS_DATA_LIST), R.id.addButtonFromActionBar);
        Activity host = AppStart.follow(lists, FragmentType.FORM);
        FormFragment form = HoursData.form(host, R.layout.form_quick_lists_add);
        HoursData.enter(form, R.id.quicklists_elements_data_text, "Standard day");
        HoursData.save(form);

        assertEquals(1, HoursData.count("SELECT count(*) FROM QuickList WHERE Name = 'Standard day'"));
    }

    /** H3 maintenance: copying a quick list (form 2130903158, COPY) copies its lines to the new list. */
    @Test
    public void copiedQuickListKeepsItsLines() throws Exception {
        HoursData.start();
        HoursData.insert("QuickList", HoursData.values("ID_QuickList", 1, "Name", "Standard day"));
        HoursData.insert("QuickListItem", HoursData.values("ID_QuickListItem", 1, "FR_QuickList", 1, "FR_Ansatt", HoursData.EMPLOYEE,
                "FR_Lonnsart", 10, "Quantity", 7.5, "Position", 1));
        QuickListsAddBLL bll = new QuickListsAddBLL();
        FormControlModel control = new FormControlModel(2130903158, 1L);
        control.setMode(FormControlModel.Mode.COPY);

        bll.save(bll.getFormScreenModel(control), control);

        assertEquals(2, HoursData.count("SELECT count(*) FROM QuickList"));
        assertEquals(1, HoursData.count("SELECT count(*) FROM QuickListItem WHERE FR_QuickList <> 1 AND FR_Lonnsart = 10 AND Quantity = 7.5"));
    }

    /** H2 edit (row action 10): the add form opens the stored entry in EDIT mode and saving updates it. */
    @Test
    public void editedEntryIsUpdated() throws Exception {
        HoursData.start();
        HoursData.hours(32, 10, 3.5, new Date());
        Activity main = AppStart.launch();
        FormControlModel control = new FormControlModel(2130903132);
        control.setMode(FormControlModel.Mode.EDIT);
        control.setPrimaryId(32);
        control.setSecondaryId(HoursData.ORDER);
        Bundle parameters = new Bundle();
        parameters.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", control);
        OrderHoursAndCostAddFragment form = HoursData.open(main, FragmentType.ORDER_HOURS_AND_COSTS_ADD, parameters, OrderHoursAndCostAddFragment.class);
        assertTrue(AppStart.visibleTexts(form.getActivity()).toString(), AppStart.visibleTexts(form.getActivity()).contains("3.5"));

        HoursData.enter(form, R.id.amountNumberField, 5.0);
        HoursData.save(form);

        assertEquals(1, HoursData.count("SELECT count(*) FROM TidAnnet"));
        assertEquals(50, HoursData.count("SELECT round(Antall * 10) FROM TidAnnet WHERE IdTid = 32"));
    }

    /** H3 apply when a code needs more input: save (901) opens form 2130903159, whose info and drivers-log values reach the entries. */
    @Test
    public void additionalInputIsStoredOnTheQuickListEntries() throws Exception {
        HoursData.start();
        HoursData.salaryCode(11, "Mileage", 3, HoursData.values("Kjorebok", 1, "KjorebokTypeBil", 1, "InfoKreves", 1));
        HoursData.insert("QuickList", HoursData.values("ID_QuickList", 1, "Name", "Standard day"));
        HoursData.insert("QuickListItem", HoursData.values("ID_QuickListItem", 1, "FR_QuickList", 1, "FR_Ansatt", HoursData.EMPLOYEE,
                "FR_Lonnsart", 11, "Quantity", 20.0, "Position", 1));
        Activity main = AppStart.launch();
        Bundle arguments = new Bundle();
        arguments.putLong("IdOrder", HoursData.ORDER);
        arguments.putLong("com.velreza.handyman.QUICK_LIST_ID", 1);
        QuickListAddDataListFragment list = HoursData.open(main, FragmentType.QUICK_LIST_ADD_DATA_LIST, arguments, QuickListAddDataListFragment.class);
        Activity host = list.getActivity();

        HoursData.press(list, R.id.addButtonFromActionBar); // save the checked lines (901)
        FormFragment form = HoursData.form(host, 2130903159);
        HoursData.subscreen(form, R.id.id_ttsp_info_button, R.layout.form_info, R.id.action_ok, R.id.infoField, "Lamp fitted");
        HoursData.subscreen(form, R.id.id_ttsp_drivers_log, R.layout.form_driver, R.id.action_ok,
                R.id.purposeField, "Customer visit", R.id.fromField, "Bergen", R.id.toField, "Voss");
        HoursData.save(form);

        assertEquals(1, HoursData.count("SELECT count(*) FROM TidAnnet WHERE Ordrenummer = 500 AND Info = 'Lamp fitted'"
                + " AND Formal = 'Customer visit' AND AdresseFra = 'Bergen' AND AdresseTil = 'Voss'"));
    }
}
