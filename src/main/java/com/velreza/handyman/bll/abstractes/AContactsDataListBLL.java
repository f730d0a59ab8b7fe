/*
 * Turns contacts into a DataListModel for a list screen. getContactsDataList sorts the caller's
 * list in place with a comparator from the subclass, maps each contact into a DataModel of labels,
 * icons and actions, and keeps only models whose search labels match. Search reads back the three
 * label ids that mapContact writes, so the two must stay in step.
 */
package com.velreza.handyman.bll.abstractes;

import android.support.compat.R;

import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.InternetUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.ContactVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AContactsDataListBLL extends ADataListBLL {

    public <Contact extends ContactVO> DataListModel getContactsDataList(List<Contact> contacts, SortFieldModel sortField
            , SortOrderModel sortOrder, boolean pickerMode, SearchModel searchModel) {
        // Sorting changes the caller's list itself, before mapping, so items keep the sorted
        // order. Any sort order other than ASC, including null, sorts descending.
        sortContacts(contacts, sortField, SortOrderModel.ASC.equals(sortOrder));
        // map contacts to common data model
        DataListModel dataList = new DataListModel();
        for (Contact contact : contacts) {
            DataModel contactModel = new DataModel(contact.getId());
            mapContact(contact, contactModel, pickerMode);
            // check search filtering
            if (isPassedContactSearchFiltering(searchModel, contactModel)) {
                dataList.addItem(contactModel);
            }
        }
        // The total counts contacts before filtering: 10 contacts with 3 matches gives 3 items and
        // a total of 10.
        dataList.setTotalQuantity(contacts.size());
        return dataList;
    }

    /**
     * A blank search string always passes; otherwise the category's matcher decides over the name,
     * phone and email labels. searchModel must not be null, and a non-blank search needs a
     * category.
     */
    protected boolean isPassedContactSearchFiltering(SearchModel searchModel, DataModel contactModel) {
        List<Label> fields = getContactFieldsForSearch(contactModel);
        if (!StringUTL.isBlank(searchModel.getSearchString())) {
            SearchCategoryModel searchCategoryModel = searchModel.getSearchCategory();
            if (!searchCategoryModel.getMatcher().match(fields, searchModel.getSearchString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the labels that mapContact stored for name, combined phone and email, in that order.
     */
    protected List<Label> getContactFieldsForSearch(DataModel contactModel) {
        List<Label> fields = new ArrayList<>();
        addField(fields, contactModel.getLabelsMap().get(2131494149));
        addField(fields, contactModel.getLabelsMap().get(2131494153));
        addField(fields, contactModel.getLabelsMap().get(2131493408));
        return fields;
    }

    /**
     * Collections.sort is stable, so contacts that compare equal keep their input order; the list
     * must be modifiable.
     */
    protected <Contact extends ContactVO> void sortContacts(List<Contact> contacts, SortFieldModel sortFieldModel, boolean asc) {
        Comparator<Contact> comparator = getSortingComparator(sortFieldModel, asc);
        Collections.sort(contacts, comparator);
    }

    protected abstract <Contact extends ContactVO> Comparator<Contact> getSortingComparator(SortFieldModel sortFieldModel, boolean asc);

    public <Contact extends ContactVO> void mapContact(Contact contact, DataModel contactModel, boolean pickerMode) {
        contactModel.addLabel(2131494149, new Label(contact.getName()));

        // Null numbers become empty and trim drops the joining space: telephone "555" alone gives
        // "555", both "555" and "666" give "555 666", and neither gives an empty label.
        String phone = ((contact.getTelephone() == null ? "" : contact.getTelephone()) + " "
                + (contact.getMobile() == null ? "" : contact.getMobile())).trim();
        contactModel.addLabel(2131494153, new Label(phone));
        contactModel.addLabel(2131493408, new Label(contact.getEmail()));

        if (pickerMode) {
            contactModel.setItemContent(contact);
        } else {
            addPhoneButtons(contact.getTelephone(), contact.getMobile(), contactModel);
            // The email icon and its action share key 2131492911, and both are added only for a
            // non-blank address.
            if (!StringUTL.isBlank(contact.getEmail())) {
                contactModel.addIconToGroup(2131494130, new Icon(2130837776, 2131492911));
                contactModel.addAction(2131492911, new ActionModel(415, contact.getEmail()));
            }

            // A null from getItemAction leaves the item without an action; otherwise one action
            // object serves as both the item action and a keyed action.
            ActionModel itemAction = getItemAction(contact);
            if (itemAction != null) {
                contactModel.setItemAction(itemAction);
                contactModel.addAction(2131494107, itemAction);
            }
        }

    }

    protected <Contact extends ContactVO> ActionModel getItemAction(Contact contact) {
        return new ActionModel(479, contact, FormControlModel.Mode.VIEW);
    }

    /**
     * Adds nothing unless InternetUTL.canMakeCall() is true. With one usable number, each of the
     * two icons gets a direct action on it; with both numbers, each action is code 202 wrapping a
     * two-entry sub menu from getSubMenu.
     */
    protected void addPhoneButtons(String telephone, String mobile, DataModel contactModel) {
        if (InternetUTL.canMakeCall()) {
            if (StringUTL.isBlank(telephone) || StringUTL.isBlank(mobile)) {
                // At least one number is blank here, so the other is used; if both are blank,
                // nothing is added.
                String phone = StringUTL.isBlank(telephone) ? mobile : telephone;
                if (!StringUTL.isBlank(phone)) {
                    contactModel.addIconToGroup(2131494130, new Icon(2130837793, 2131492897));
                    contactModel.addAction(2131492897, new ActionModel(413, phone));
                    contactModel.addIconToGroup(2131494130, new Icon(2130837807, 2131492912));
                    contactModel.addAction(2131492912, new ActionModel(414, phone));
                }
            } else {
                // both numbers present: each button opens a sub menu to pick the number
                contactModel.addIconToGroup(2131494130, new Icon(2130837793, 2131492897));
                contactModel.addAction(2131492897, new ActionModel(202,
                        new Serializable[]{getSubMenu(413, telephone, mobile, 2130837793)}));
                contactModel.addIconToGroup(2131494130, new Icon(2130837807, 2131492912));
                contactModel.addAction(2131492912, new ActionModel(202,
                        new Serializable[]{getSubMenu(414, telephone, mobile, 2130837807)}));
            }
        }
    }

    /**
     * Builds two entries, telephone first and mobile second, each with the same action code and
     * icon and its number as both action value and title.
     */
    protected ArrayList<MenuItem> getSubMenu(int action, String telephone, String mobile, int iconId) {
        ArrayList<MenuItem> subMenuItems = new ArrayList<>();
        MenuItem subMenuItem = new MenuItem();
        subMenuItem.setItemAction(new ActionModel(action, telephone));
        subMenuItem.addIcon(R.id.icon, new Icon(iconId));
        subMenuItem.addLabel(R.id.title, new Label(telephone));
        subMenuItems.add(subMenuItem);
        subMenuItem = new MenuItem();
        subMenuItem.setItemAction(new ActionModel(action, mobile));
        subMenuItem.addIcon(R.id.icon, new Icon(iconId));
        subMenuItem.addLabel(R.id.title, new Label(mobile));
        subMenuItems.add(subMenuItem);
        return subMenuItems;
    }

    public abstract static class ContactComparator<Contact extends ContactVO> implements Comparator<Contact> {
        protected boolean asc;

        public ContactComparator(boolean asc) {
            this.asc = asc;
        }

        /**
         * Nulls count as empty, so they sort first ascending and last descending; case is ignored,
         * so "anna" equals "Anna". Descending swaps the operands instead of negating the result.
         */
        protected int compare(String left, String right) {
            String leftValue = left == null ? "" : left;
            String rightValue = right == null ? "" : right;

            return asc ? leftValue.compareToIgnoreCase(rightValue) : rightValue.compareToIgnoreCase(leftValue);
        }
    }

    /**
     * Non-static inner class, so each instance needs an enclosing AContactsDataListBLL.
     */
    public class ContactNameComparator<Contact extends ContactVO> extends AContactsDataListBLL.ContactComparator<Contact> {
        public ContactNameComparator(boolean asc) {
            super(asc);
        }

        @Override
        public int compare(Contact left, Contact right) {
            return compare(left.getName(), right.getName());
        }

    }
}
