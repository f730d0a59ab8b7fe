/*
 * Builds the list models for customers, their addresses and their contacts, turning rows loaded
 * through CustomerDataListPVL into CustomerDataModel or DataModel items with labels, icons and
 * actions. The main getDataList path queries customers, may add a new-customer extra item, forces
 * in a required customer, then builds each row and keeps it only if it passes the search matcher
 * or is that required customer. Addresses and contacts are decoded from blob fields with
 * BlobParserUTL, and the customer's own top-level address and contact fields are put first as an
 * extra entry with id -1. Customers can also be parsed from XML with Simple XML and inserted only
 * when none with the same getKundeNummer() is stored yet. Settings come from the cache fields
 * inherited from the base class and from the SettingsCacheBLL singleton.
 */
package com.velreza.handyman.bll;

import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.AContactsDataListBLL;
import com.velreza.handyman.bll.caches.CustomerTableCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.CustomerDataListPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.AddressModel;
import com.velreza.handyman.ui.model.CustomerDataModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.RadioGroupModel;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.xml.CustomersList;
import com.velreza.handyman.utl.BlobParserUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ECustomerContactTypeUTL;
import com.velreza.handyman.utl.map.MapUTL;
import com.velreza.handyman.vo.ContactVO;
import com.velreza.handyman.vo.CustomerListVO;
import com.velreza.handyman.vo.CustomerVO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class CustomerDataListBLL extends AContactsDataListBLL {

    /**
     * Chooses which drill-down a row's item action opens: when exactly one indicator (contacts,
     * addresses, equipment) applies its own value is used, and when more than one applies it falls
     * back to Menu.
     */
    public enum EMenuActionType {Menu, Addresses, Contacts, Equipments}

    /**
     * Data access object used by all instance methods; the static helpers below work only on the
     * value objects they are given.
     */
    private CustomerDataListPVL _customerPVL = new CustomerDataListPVL();

    /**
     * Main customer list; requiredCustomerId is added even when the query or search would leave it
     * out and is marked selected, and customerWithEquipments both narrows the query and skips rows
     * without equipment.
     */
    public DataListModel getDataList(DataListController.DataListParameters dataListParameters, boolean newItemAvailable, Long requiredCustomerId, boolean customerWithEquipments) {
        SortFieldModel sortingField = dataListParameters.getSortField();
        SortOrderModel sortOrder = dataListParameters.getSortOrder();
        RadioGroupModel filterModel = dataListParameters.getFilterModel();
        SearchModel searchModel = dataListParameters.getSearchModel();
        // The new-customer entry needs picker mode and the caller's permission, and is never
        // offered when only customers with equipment are listed; a settings check is added below.
        boolean addNewCustomerItem = dataListParameters.isPickerMode() && newItemAvailable && !customerWithEquipments;
        LoggerUTL.d(CustomerDataListBLL.class, "getDataList:sF=" + sortingField + ",sO=" + sortOrder + ",fM" + filterModel + ",sM=" + searchModel + ",new=" + addNewCustomerItem); //$NON-NLS-0$
        DataListModel dataListModel = new DataListModel();
        long startTime = System.currentTimeMillis();
        // Sorting is ascending only when the order equals ASC; any other value, null included,
        // asks for descending order.
        List<CustomerListVO> customers = _customerPVL.getCustomers(customerWithEquipments, sortingField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), searchModel);
        long stopTime = System.currentTimeMillis();
        // The cached total is set only for fast queries; for example a query taking 1200 ms sets
        // the slow-retrieval flag instead and leaves the total unset.
        if ((stopTime - startTime) < 1000) {
            dataListModel.setTotalQuantity((int) CustomerTableCacheBLL.getInstance().getCustomerCount());
        } else {
            dataListModel.setSlowDataRetrieving(true);
        }
        // The extra item also needs getKjentKundeKreves() to be exactly 0.
        boolean needNewCustomer = addNewCustomerItem && _settingsCacheBLL.getSettings().getKjentKundeKreves() == 0L;
        if (needNewCustomer) {
            dataListModel.addExtraItem(generateNewCustomerItem());
        }
        // A row counts as the required customer only when its number matches and getFromOrder() is
        // 0; if none matches, the customer is loaded with fromOrder 0 and appended, so it comes
        // last whatever the sort order.
        if (requiredCustomerId != null) {
            boolean requiredCustomerExists = false;
            for (CustomerListVO customer : customers) {
                if (customer.getKundeNummer() == requiredCustomerId && customer.getFromOrder() == 0L) {
                    requiredCustomerExists = true;
                    break;
                }
            }
            if (!requiredCustomerExists) {
                CustomerListVO requiredCustomer = _customerPVL.getCustomer(requiredCustomerId, 0L);
                customers.add(requiredCustomer);
            }
            dataListModel.addSelectedItemId(requiredCustomerId);
        }
        // Each loaded row becomes one CustomerDataModel with labels, buttons and actions, and is
        // added only if the filter at the end lets it through.
        for (CustomerListVO customer : customers) {
            // Rows without equipment are skipped again here even though the query already received
            // the same flag.
            if (customerWithEquipments && !customer.isEquipmentExists()) {
                continue;
            }
            // The model id is getGetById(), while several actions below carry getKundeNummer();
            // the two values are kept apart on purpose by the callers of the actions.
            CustomerDataModel customerModel = new CustomerDataModel(customer.getGetById(), customer.getKundeNavn(), customer.getFromOrder());
            customerModel.setHasEquipments(customer.isEquipmentExists());
            if (customer.getKommentar() != null && customer.getKommentar().length() > 0) {
                customerModel.addIconToGroup(R.id.cr_items_notes, getIcon(R.drawable.icon_note_attention));
            }
            customerModel.addLabel(R.id.cr_customer_idbaksystem, new Label(customer.getIdBaksystem()));
            customerModel.addLabel(R.id.cr_customer, new Label(customer.getKundeNavn()));
            customerModel.addLabel(R.id.cr_customer_separator, new Label(" - ")); //$NON-NLS-0$
            // The same flag set is used for the address label in both getDataList overloads, so
            // rows look alike in both lists.
            customerModel.addLabel(R.id.cr_customer_address, new Label(StringUTL.formatAddress(customer.getAdresseNavn(), customer.getAdresse1(), customer.getGateNummer(), customer.getAdresse2(),
                    customer.getAdresse3(), customer.getPostNr(), customer.getPostSted(), customer.getAdresse4(), true, false, true, true)));
            addPhoneButtons(customer.getTelefon1(), customer.getTelefon2(), customerModel);
            // The mail button and its action are added only when the email string is non-empty.
            if (customer.getEPostAdresse().length() > 0) {
                customerModel.addIconToGroup(R.id.cr_items_buttons, new Icon(R.drawable.icon_mail, R.id.cri_sendMail));
                customerModel.addAction(R.id.cri_sendMail, new ActionModel(415, customer.getEPostAdresse()));
            }
            // The new-task button is added to every row, regardless of settings.
            customerModel.addIconToGroup(R.id.cr_items_buttons, new Icon(R.drawable.order_new, R.id.cri_new_task));
            customerModel.addAction(R.id.cri_new_task, new ActionModel(1, customer.getKundeNummer(), customer.getFromOrder()));
            addNewOrderButton(customer, customerModel, null);
            // The equipment-add button needs both the service licence setting and permission to
            // edit equipment.
            if (_settingsCacheBLL.getSettings().isLisensService() && _settingsCacheBLL.isAllowEditEquipment()) {
                customerModel.addIconToGroup(R.id.cr_items_buttons, new Icon(R.drawable.equipment_add, R.id.cri_unknown_equipment_add));
                customerModel.addAction(R.id.cri_unknown_equipment_add, new ActionModel(516, customer.getKundeNummer(), customer.getGetById(), customer.getFromOrder()));
            }
            // menuCount counts the indicators that apply, and actionType keeps the last one set;
            // for example 3 contacts and 2 addresses without equipment give menuCount 2, so
            // actionType is reset to Menu below.
            int menuCount = 0;
            EMenuActionType actionType = EMenuActionType.Menu;
            // The length checks are on the raw blob bytes, not on the number of decoded entries,
            // so more than one byte is read as "has more entries".
            if (customer.getContacts().length > 1) {
                menuCount++;
                actionType = EMenuActionType.Contacts;
                customerModel.addIconToGroup(R.id.cr_items_label, getIcon(R.drawable.icon_contacts));
            }
            if (customer.getAddresses().length > 1) {
                menuCount++;
                actionType = EMenuActionType.Addresses;
                customerModel.addIconToGroup(R.id.cr_items_label, getIcon(R.drawable.icon_addresses));
            }
            if (customer.isEquipmentExists()) {
                menuCount++;
                actionType = EMenuActionType.Equipments;
                customerModel.addIconToGroup(R.id.cr_items_label, getIcon(R.drawable.icon_equipments));
            }
            // In picker mode no item action is attached, even when indicators are shown.
            if (menuCount > 0 && !dataListParameters.isPickerMode()) {
                if (menuCount != 1) {
                    actionType = EMenuActionType.Menu;
                }
                // The same action object serves as the row's item action and is also registered
                // under a fixed numeric id.
                ActionModel action = new ActionModel(12, customer.getKundeNummer(), actionType);
                customerModel.setItemAction(action);
                customerModel.addAction(2131494107, action);
            }
            // isBlank is used here while the icon above checks only for length, so a comment made
            // only of whitespace gets the note icon but no note action.
            if (!StringUTL.isBlank(customer.getKommentar())) {
                customerModel.addAction(R.id.cr_items_notes, new ActionModel(205, customer.getKommentar()));
            }
            // The required customer bypasses the search matcher; contacts and the address flag are
            // computed only for rows that are kept.
            if (isPassedSearchFiltering(searchModel, customerModel) || (requiredCustomerId != null && requiredCustomerId == customer.getKundeNummer() && customer.getFromOrder() == 0L)) {
                customerModel.setHasAddress(customer.getAddresses() != null && customer.getAddresses().length > 1);
                customerModel.setContacts(getCustomerContacts(customer));
                dataListModel.addItem(customerModel);
            }
        }
        return dataListModel;
    }

    /**
     * Builds a plain list from already loaded CustomerVO objects: no filtering, no buttons or
     * actions, fromOrder fixed at 0, and getKundeNummer() used as the item id.
     */
    public DataListModel getDataList(List<CustomerVO> customers) {
        DataListModel dataListModel = new DataListModel(customers.size());
        for (CustomerVO customer : customers) {
            CustomerDataModel customerModel = new CustomerDataModel(customer.getKundeNummer(), customer.getKundeNavn(), 0L);
            if (customer.getKommentar() != null && customer.getKommentar().length() > 0) {
                customerModel.addIconToGroup(R.id.cr_items_notes, getIcon(R.drawable.icon_note_attention));
            }
            customerModel.addLabel(R.id.cr_customer_idbaksystem, new Label(customer.getIdBaksystem()));
            customerModel.addLabel(R.id.cr_customer, new Label(customer.getKundeNavn()));
            customerModel.addLabel(R.id.cr_customer_separator, new Label(" - ")); //$NON-NLS-0$
            customerModel.addLabel(R.id.cr_customer_address, new Label(StringUTL.formatAddress(customer.getAdresseNavn(), customer.getAdresse1(), customer.getGatenummer(), customer.getAdresse2(),
                    customer.getAdresse3(), customer.getPostnr(), customer.getPoststed(), customer.getAdresse4(), true, false, true, true)));
            // Same address rule as the main list: true only when the addresses blob has more than
            // one byte.
            customerModel.setHasAddress(customer.getAddresses() != null && customer.getAddresses().length > 1);
            customerModel.setContacts(getCustomerContacts(customer));
            dataListModel.addItem(customerModel);
        }
        return dataListModel;
    }

    /**
     * Returns a visible icon with the same pixel margin on all four sides, read from the
     * indicators_marginAll dimension resource.
     */
    private Icon getIcon(int iconResourceId) {
        Icon icon = new Icon(iconResourceId, EVisibility.VISIBLE);
        int margin = ResourceUTL.getResources().getDimensionPixelSize(R.dimen.indicators_marginAll);
        icon.setMargins(new Icon.Margins(margin, margin, margin, margin));
        return icon;
    }

    /**
     * Adds the new-order button only when adding orders is allowed and either work-order creation
     * is enabled or the customer has equipment; addressId is null from customer rows and the
     * address id from address rows.
     */
    private void addNewOrderButton(CustomerListVO customerVO, DataModel customerModel, Long addressId) {
        if (SettingsCacheBLL.getInstance().isAddNewOrderAllowed() && (SettingsCacheBLL.getInstance().getSettings().isOrderAllowToCreateWorkOrders() || customerVO.isEquipmentExists())) {
            customerModel.addIconToGroup(R.id.cr_items_buttons, new Icon(R.drawable.order_add, R.id.cri_new_order));
            customerModel.addAction(R.id.cri_new_order, new ActionModel(11, customerVO.getGetById(), customerVO.getKundeNavn(), customerVO.getFromOrder(), addressId));
        }
    }

    /**
     * Matches against the id, name and address labels only; a blank search string lets every row
     * pass, otherwise the selected category's matcher decides.
     */
    private boolean isPassedSearchFiltering(SearchModel searchModel, DataModel customerModel) {
        List<Label> fields = new ArrayList<Label>();
        addField(fields, customerModel.getLabelsMap().get(R.id.cr_customer_idbaksystem));
        addField(fields, customerModel.getLabelsMap().get(R.id.cr_customer));
        addField(fields, customerModel.getLabelsMap().get(R.id.cr_customer_address));
        if (!StringUTL.isBlank(searchModel.getSearchString())) {
            SearchCategoryModel searchCategoryModel = searchModel.getSearchCategory();
            if (!searchCategoryModel.getMatcher().match(fields, searchModel.getSearchString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The new-customer entry uses id 0 and carries only a label and an icon, with no actions.
     */
    private CustomerDataModel generateNewCustomerItem() {
        CustomerDataModel newCustomerItem = new CustomerDataModel(0L, getString(R.string.customers_list_newcustomer));
        newCustomerItem.addLabel(R.id.cr_empty, new Label(R.string.customers_list_newcustomer));
        newCustomerItem.addIconToGroup(-1, new Icon(R.drawable.customer_add, R.id.cr_new_customer_icon));
        return newCustomerItem;
    }

    /**
     * Lists the customer's addresses, with the customer id resolved through
     * EquipmentPickerDataListBLL from the source id and fromOrder; in picker mode each item
     * carries its AddressModel as content, otherwise it gets new-task and new-order buttons tied
     * to that address.
     */
    public DataListModel getAddressesDataList(DataListController.DataListParameters dataListParameters, long customerSourceId, long fromOrder) {
        DataListModel dataList = new DataListModel();
        long customerId = EquipmentPickerDataListBLL.getCustomerId(customerSourceId, fromOrder);
        CustomerVO customer = _customerPVL.getCustomerByCustomerId(customerId);
        List<AddressModel> addresses = getCustomerAddresses(customer);
        for (AddressModel address : addresses) {
            DataModel addressModel = new DataModel(address.getId());
            addressModel.addLabel(R.id.car_address, new Label(address.getAddressName()));
            // Unlike the customer rows, this label follows the local setting for putting the
            // postal number first.
            addressModel.addLabel(R.id.car_comment, new Label(StringUTL.formatAddress(address.getAddressName(), address.getAddress1(), address.getStreetNo(), address.getAddress2(),
                    address.getAddress3(), address.getPostNr(), address.getPostalPlace(), address.getAddress4(), true, _settingsLocalCacheBLL.hasPostnrForst(), true, false)));
            if (dataListParameters.isPickerMode()) {
                addressModel.setItemContent(address);
            } else {
                addressModel.addIconToGroup(R.id.cr_items_buttons, new Icon(R.drawable.order_new, R.id.cri_new_task));
                addressModel.addAction(R.id.cri_new_task, new ActionModel(1, address, customer.getKundeNavn(), customerId));
                // The list row is reloaded for each address, because addNewOrderButton needs a
                // CustomerListVO for its equipment check.
                CustomerListVO customerListVO = _customerPVL.getCustomerFromList(customerId);
                addNewOrderButton(customerListVO, addressModel, address.getId());
            }
            dataList.addItem(addressModel);
        }
        // The total is the number of addresses built, including the top-level address entry when
        // one is present.
        dataList.setTotalQuantity(addresses.size());
        return dataList;
    }

    public Bundle getGoogleMapAttributes(AddressModel customerAddress, String customerName, long customerId) {
        return MapUTL.getGoogleMapAttributes(customerAddress, customerName, customerId);
    }

    /**
     * Loads the customer by id and fromOrder and builds the map attributes from that row.
     */
    public Bundle getGoogleMapAttributes(long customerId, long fromOrder) {
        CustomerListVO customer = _customerPVL.getCustomer(customerId, fromOrder);
        return MapUTL.getGoogleMapAttributes(customer);
    }

    /**
     * Loads the customer, builds its contact list including the top-level main contact, and hands
     * it to the base class for sorting, picker handling and search.
     */
    public DataListModel getContactsDataList(DataListController.DataListParameters dataListParameters, long customerId) {
        CustomerVO customer = _customerPVL.getCustomerByCustomerId(customerId);
        List<ContactVO> contacts = getCustomerContacts(customer);
        return getContactsDataList(contacts, dataListParameters.getSortField(), dataListParameters.getSortOrder(), dataListParameters.isPickerMode(), dataListParameters.getSearchModel());
    }

    /**
     * The top-level address becomes entry -1 when any of its text fields is non-blank or either
     * coordinate is non-zero; blob addresses follow with ids counting from 0.
     */
    public static List<AddressModel> getCustomerAddresses(CustomerVO customer) {
        List<AddressModel> addresses = new ArrayList<AddressModel>();
        if (!(StringUTL.isBlank(customer.getAdresse1()) && StringUTL.isBlank(customer.getGatenummer()) && StringUTL.isBlank(customer.getAdresseNavn())
                && StringUTL.isBlank(customer.getAdresse2()) && StringUTL.isBlank(customer.getPostnr()) && StringUTL.isBlank(customer.getPoststed())
                && StringUTL.isBlank(customer.getAdresse3()) && StringUTL.isBlank(customer.getAdresse4()) && StringUTL.isBlank(customer.getLand())) || customer.getLatitude() != 0L || customer.getLongitude() != 0L) {
            addresses.add(new AddressModel(-1L, customer.getAdresse1(), customer.getGatenummer(), customer.getAdresseNavn(), customer.getAdresse2(), customer.getPostnr(),
                    customer.getPoststed(), customer.getAdresse3(), customer.getAdresse4(), customer.getLand(), customer.getLatitude(), customer.getLongitude()));
        }
        // The blob decodes to a flat list of strings, read in groups of 11 that fill the same
        // constructor positions as the top-level address; for example 22 strings give addresses 0
        // and 1, while 23 strings give no blob addresses at all.
        List<String> addressComponents = BlobParserUTL.parseData(customer.getAddresses(), true);
        if (addressComponents.size() % 11 == 0) {
            for (int i = 0; i < addressComponents.size() / 11; i++) {
                addresses.add(new AddressModel(i, addressComponents.get(i * 11), addressComponents.get(i * 11 + 1), addressComponents.get(i * 11 + 2), addressComponents.get(i * 11 + 3),
                        addressComponents.get(i * 11 + 4), addressComponents.get(i * 11 + 5), addressComponents.get(i * 11 + 6), addressComponents.get(i * 11 + 7), addressComponents.get(i * 11 + 8),
                        addressComponents.get(i * 11 + 9), addressComponents.get(i * 11 + 10)));
            }
        }
        return addresses;
    }

    /**
     * Returns an empty list for null or one-byte data; otherwise each record becomes a contact
     * with ids counting from 0, and fields 0 to 3 become name, telephone, mobile and email.
     */
    private static List<ContactVO> getCustomerContacts(byte[] contactsData) {
        List<ContactVO> contacts = new LinkedList<ContactVO>();
        if (contactsData != null && contactsData.length > 1) {
            List<BlobParserUTL.Record> contactGroups = BlobParserUTL.parseDataRecords(contactsData, true);
            long id = 0L;
            for (BlobParserUTL.Record contactComponents : contactGroups) {
                ContactVO contact = new ContactVO();
                contact.setId(id);
                contact.setName(contactComponents.getFields().get(0));
                contact.setTelephone(contactComponents.getFields().get(1));
                contact.setMobile(contactComponents.getFields().get(2));
                contact.setEmail(contactComponents.getFields().get(3));
                // A record with exactly four fields is a normal contact; otherwise field 4 is read
                // as the type code, and a value that fails to parse leaves the code at 0 before
                // the lookup.
                if (contactComponents.getFields().size() == 4) {
                    contact.setType(ECustomerContactTypeUTL.NORMAL_CONTACT);
                } else {
                    int code = 0;
                    try {
                        code = Integer.valueOf(contactComponents.getFields().get(4));
                    } catch (Exception e) {
                    }
                    contact.setType(ECustomerContactTypeUTL.valueOf(code));
                }
                contacts.add(contact);
                id++;
            }
        }
        return contacts;
    }

    /**
     * Puts a main contact with id -1, built from the top-level contact fields, first in the list
     * unless a decoded contact is already MAIN_CONTACT or all four of those fields are blank.
     */
    public static List<ContactVO> getCustomerContacts(CustomerListVO customer) {
        List<ContactVO> contacts = getCustomerContacts(customer.getContacts());
        boolean mainContactExists = false;
        for (ContactVO contact : contacts) {
            if (ECustomerContactTypeUTL.MAIN_CONTACT.equals(contact.getType())) {
                mainContactExists = true;
                break;
            }
        }
        if (!mainContactExists && (!(StringUTL.isBlank(customer.getKontakt()) && StringUTL.isBlank(customer.getTelefon1()) &&
                StringUTL.isBlank(customer.getTelefon2()) && StringUTL.isBlank(customer.getEPostAdresse())))) {
            ContactVO contact = new ContactVO();
            contact.setId(-1L);
            contact.setName(customer.getKontakt());
            contact.setTelephone(customer.getTelefon1());
            contact.setMobile(customer.getTelefon2());
            contact.setEmail(customer.getEPostAdresse());
            contact.setType(ECustomerContactTypeUTL.MAIN_CONTACT);
            contacts.add(0, contact);
        }
        return contacts;
    }

    /**
     * Same rule as the CustomerListVO overload, using the accessors of CustomerVO.
     */
    public static List<ContactVO> getCustomerContacts(CustomerVO customer) {
        List<ContactVO> contacts = getCustomerContacts(customer.getContacts());
        boolean mainContactExists = false;
        for (ContactVO contact : contacts) {
            if (ECustomerContactTypeUTL.MAIN_CONTACT.equals(contact.getType())) {
                mainContactExists = true;
                break;
            }
        }
        if (!mainContactExists && (!(StringUTL.isBlank(customer.getKontakt()) && StringUTL.isBlank(customer.getTelefon1()) &&
                StringUTL.isBlank(customer.getTelefon2()) && StringUTL.isBlank(customer.getePostAdresse())))) {
            ContactVO contact = new ContactVO();
            contact.setId(-1L);
            contact.setName(customer.getKontakt());
            contact.setTelephone(customer.getTelefon1());
            contact.setMobile(customer.getTelefon2());
            contact.setEmail(customer.getePostAdresse());
            contact.setType(ECustomerContactTypeUTL.MAIN_CONTACT);
            contacts.add(0, contact);
        }
        return contacts;
    }

    /**
     * Any failure while parsing the XML, whether bad markup or a mapping error, is rethrown as a
     * HandymanException of type WRONG_RESPONSE_FORMAT.
     */
    public List<CustomerVO> getCustomers(String customersXml) throws HandymanException {
        try {
            Serializer serializer = new Persister();
            CustomersList customersList = serializer.read(CustomersList.class, customersXml);
            return customersList.getCustomers();
        } catch (Exception e) {
            throw new HandymanException(e, HandymanExceptionTypeUTL.WRONG_RESPONSE_FORMAT);
        }
    }

    /**
     * Inserts the customer only when no stored customer has the same getKundeNummer(); returns
     * true only in that case, so a duplicate is ignored and returns false.
     */
    public boolean addCustomer(CustomerVO customer) {
        boolean newCustomerAdded = false;
        CustomerVO existingCustomer = _customerPVL.getCustomerByCustomerId(customer.getKundeNummer());
        if (existingCustomer == null) {
            _customerPVL.addCustomer(customer);
            newCustomerAdded = true;
        }
        return newCustomerAdded;
    }

    /**
     * Loads the customer row by id and fromOrder and returns its contacts, with the main contact
     * added first as described above.
     */
    public List<ContactVO> getContacts(long customerId, long fromOrder) {
        CustomerListVO customer = _customerPVL.getCustomer(customerId, fromOrder);
        return getCustomerContacts(customer);
    }

    /**
     * Ignores the sort field: contacts are always compared by name, in the given direction.
     */
    @Override
    protected Comparator<ContactVO> getSortingComparator(SortFieldModel sortFieldModel, boolean asc) {
        return new ContactNameComparator<ContactVO>(asc);
    }

    public <Contact extends ContactVO> void saveContact(Contact contact) {
    }
}
