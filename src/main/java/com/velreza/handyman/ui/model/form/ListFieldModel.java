/*
 * A LIST field over a list of item buttons. The list is stored as given, so additions and removals
 * here change the caller's list, and changes made by the caller show up here.
 */
package com.velreza.handyman.ui.model.form;

import java.util.List;

public class ListFieldModel<T> extends AFieldModel<T>{

    private List<ListItemButtonFieldModel<T>> elements;

    public ListFieldModel(List<ListItemButtonFieldModel<T>> elements) {
        this.elements = elements;
    }

    public List<ListItemButtonFieldModel<T>> getElements() {
        return elements;
    }

    public void addElement(ListItemButtonFieldModel<T> fieldButtonModel){
        // Fails if the list passed to the constructor was null or does not support adding.
        elements.add(fieldButtonModel);
    }

    public void removeElement(ListItemButtonFieldModel fieldButtonModel){
        elements.remove(fieldButtonModel);
    }

    public boolean contains(long id){
        for (ListItemButtonFieldModel<T> element:elements) {
            if(element.getId()==id)return true;
        }
        return false;
    }
    /**
     * Entries with no label or no text are skipped. The match is case-sensitive, and a null
     * argument never matches.
     */
    public boolean contains(String label){
        for (ListItemButtonFieldModel<T> element:elements) {
            if(element.getLabel()!=null && element.getLabel().getText()!=null && element.getLabel().getText().equals(label))return true;
        }
        return false;
    }

    @Override
    public FieldModelType getModelType() {
        return FieldModelType.LIST;
    }
}
