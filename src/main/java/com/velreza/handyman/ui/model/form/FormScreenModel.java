/*
 * Models one screen of a form as both a tree and a chain. Each screen holds fields and nested
 * child screens in maps keyed by int id, and links to a next and a previous screen to form a
 * sequence of steps. Lookups for a nested screen or a field search this screen first, then its
 * children depth-first, then walk the step chain, so a caller holding any screen can reach a field
 * registered anywhere in the sequence. Fields can also be collected into typed groups, and
 * validity is computed from every field and child. getSerializedCopy deep-copies through Java
 * serialization, so everything reachable, including linked steps, must be serializable.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.utl.FileUTL;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This is the model for a single page
 * <p/>
 * A form is composed of one {@link com.velreza.handyman.ui.model.form.FormScreenModel}
 * <p/>
 * The elements of a form should be represented by one {@link com.velreza.handyman.ui.model.form.AFieldModel}
 */

public class FormScreenModel implements Serializable {


    // This is the next screen in a sequential serial queue of screens
    // Leave null if there are no more screens
    private FormScreenModel nextStep;
    /**
     * setNextStep does not set this link on the other screen. A field on an earlier step is only
     * found once the later screen's prevStep is set too.
     */
    private FormScreenModel prevStep;


    //Key : The fieldModel id
    private Map<Integer, AFieldModel> fieldModels = new HashMap<>();
    //Key : The childFormScreenModel id
    private Map<Integer, FormScreenModel> childModels = new HashMap<>();
    // Map of groupings for this form
    private Map<Integer, FormFragment.FieldGroup> groupsMap = new HashMap<>();


    /**
     * Doubles as this screen's id: addChildModel(FormScreenModel) keys children by it, and getForm
     * matches against it.
     */
    private int layoutId;

    private int autoClickId;

    private ToolbarModel toolBarModel;

    private NavigationBarModel navigationBarModel;
    private UserMessageModel userMessageModel = new UserMessageModel();


    public FormScreenModel() {
    }

    public FormScreenModel(int layoutId) {
        this.layoutId = layoutId;
    }


    /**
     * Searches the direct children first, then each child's own subtree in map order, then each
     * following step. This screen's own layout id is not compared, and null is returned when
     * nothing matches. Example: with this screen linked to a next step B, and B holding child 7, a
     * call with 7 misses this screen's children and returns B's child.
     */
    public FormScreenModel getChildFormScreenModel(Integer id) {
        FormScreenModel childScreenModel = null;

        if (!childModels.containsKey(id)) {

            Collection<FormScreenModel> childModels = this.childModels.values();
            for (FormScreenModel childModel : childModels) {
                childScreenModel = childModel.getChildFormScreenModel(id);
                if (childScreenModel != null) {
                    break;
                }
            }

            if (childScreenModel == null) {
                FormScreenModel nextModel = this;
                do {
                    nextModel = nextModel.getNextStep();
                    if (nextModel != null) {
                        childScreenModel = nextModel.getChildFormScreenModel(id);
                    } else {
                        break;
                    }
                } while (childScreenModel == null);
            }
        } else {
            childScreenModel = childModels.get(id);
        }

        return childScreenModel;
    }


    public FormScreenModel addChildModel(Integer id, FormScreenModel formScreenModel) {
        childModels.put(id, formScreenModel);
        return this;
    }

    /**
     * Keys the child by its layout id, so adding two children with the same layout id keeps only
     * the later one.
     */
    public FormScreenModel addChildModel(FormScreenModel formScreenModel) {
        childModels.put(formScreenModel.getLayoutId(), formScreenModel);
        return this;
    }

    /**
     * Retrieve the map of the child models of this form screen model
     *
     * @return an UNMODIFIABLE map
     */
    public Map<Integer, FormScreenModel> getChildModels() {
        return Collections.unmodifiableMap(this.childModels);
    }


    public Set<Integer> getFieldsKeys() {
        return Collections.unmodifiableSet(fieldModels.keySet());
    }


    /**
     * Register a {@link com.velreza.handyman.ui.model.form.AFieldModel} with an id
     */

    public void addField(int id, AFieldModel fieldModel) {

        // Zero is refused with IllegalArgumentException. Any other id, including a negative one,
        // is accepted, and a repeated id replaces the field stored before.
        if (id == 0) {
            throw new IllegalArgumentException("Form id cannot be null");
        }

        fieldModels.put(id, fieldModel);
    }


    /**
     * @return the {@link FormScreenModel} previously registered with the id formId
     */

    public FormScreenModel getForm(int formId) {
        FormScreenModel screenModel;

        // Unlike getChildFormScreenModel, a match on this screen's own layout id returns this
        // screen. Otherwise the children, their subtrees and then the following steps are
        // searched; previous steps are never visited.
        if (layoutId == formId) {
            screenModel = this;
        } else {
            screenModel = childModels.get(formId);
            if (screenModel == null) {
                FormScreenModel nextChildScreenModel;
                for (FormScreenModel childFormScreenModel : childModels.values()) {
                    screenModel = childFormScreenModel.getForm(formId);
                    if (screenModel != null) {
                        break;
                    }
                }

                if (screenModel == null) {
                    nextChildScreenModel = this;
                    do {
                        nextChildScreenModel = nextChildScreenModel.getNextStep();
                        if (nextChildScreenModel != null) {
                            screenModel = nextChildScreenModel.getForm(formId);
                            if (screenModel != null) break;
                        }
                    } while (nextChildScreenModel != null);
                }
            }
        }

        return screenModel;
    }


    /**
     * @param formId the id of the form containing the {@link AFieldModel} you want to get
     * @param id     of the view you want to get
     * @return The {@link AFieldModel} previously registered with the id
     */
    public <T extends AFieldModel> T getFieldFromId(int formId, int id) {

        // Resolves the screen first and then searches from there, so the field search can still
        // leave that screen and reach its children and its other steps.
        FormScreenModel formModel = getForm(formId);

        return formModel == null ? null : formModel.getFieldFromId(id);

    }


    @SuppressWarnings("unchecked")
    public <T extends AFieldModel> T getFieldFromId(int id) {
        AFieldModel fieldModel = null;

        // The order is: this screen's fields, each child's full search, each later step, then each
        // earlier step, and the first non-null result wins. Example: for screens A → B → C with
        // field 5 on A only, a call on C finds nothing locally and nothing forward, then reaches A
        // through B's prevStep.
        if (!fieldModels.containsKey(id)) {
            Collection<FormScreenModel> childModels = this.childModels.values();
            for (FormScreenModel childModel : childModels) {
                fieldModel = childModel.getFieldFromId(id);
                if (fieldModel != null) {
                    break;
                }
            }

            if (fieldModel == null) {
                FormScreenModel nextModel = this;
                do {
                    nextModel = nextModel.getNextStep();
                    if (nextModel != null) {
                        fieldModel = nextModel.getStepField(id);
                    } else {
                        break;
                    }
                } while (fieldModel == null);

                if (fieldModel == null) {
                    FormScreenModel prevModel = this;
                    do {
                        prevModel = prevModel.getPrevStep();

                        if (prevModel != null) {
                            fieldModel = prevModel.getStepField(id);
                        } else {
                            break;
                        }
                    } while (fieldModel == null);
                }
            }
        } else {
            fieldModel = fieldModels.get(id);
        }

        // The cast is unchecked. A field of a different subclass than the caller expects fails
        // with ClassCastException where the result is assigned, not here.
        return (T) fieldModel;
    }

    /** This screen's field or its children's, without the steps: the loops above walk those. */
    private AFieldModel getStepField(int id) {
        AFieldModel fieldModel = fieldModels.get(id);
        // Calling getFieldFromId on the step itself would walk that step's prevStep back to the
        // caller and recurse without end when two steps link to each other.
        for (Iterator<FormScreenModel> children = childModels.values().iterator(); fieldModel == null && children.hasNext(); ) {
            fieldModel = children.next().getFieldFromId(id);
        }
        return fieldModel;
    }


    /**
     * @return an UNMODIFIABLE map of the form elements of this FormModel
     */

    public Map<Integer, AFieldModel> getFieldModels() {
        return Collections.unmodifiableMap(this.fieldModels);
    }


    public void setToolBarModel(ToolbarModel toolBarModel) {
        this.toolBarModel = toolBarModel;
    }

    public ToolbarModel getToolBarModel() {
        return toolBarModel;
    }


    public final NavigationBarModel getNavigationBarModel() {
        return this.navigationBarModel;
    }

    public final void setNavigationBarModel(NavigationBarModel navBarModel) {
        navigationBarModel = navBarModel;
    }


    public int getLayoutId() {
        return layoutId;
    }

    public FormScreenModel getNextStep() {
        return nextStep;
    }

    public void setNextStep(FormScreenModel screenModel) {
        nextStep = screenModel;
    }

    public FormScreenModel getPrevStep() {
        return prevStep;
    }

    public void setPrevStep(FormScreenModel screenModel) {
        prevStep = screenModel;
    }


    /**
     * Helper to return whether the screen is empty
     * @return true if the screen has neither fields nor child models
     */
    public boolean isEmpty() {
        // Groups are not counted, so a screen with groups but no fields or children still counts
        // as empty.
        return this.getFieldsKeys().isEmpty() && this.getChildModels().isEmpty();
    }


    public void setAutoClickId(int autoClickId) {
        this.autoClickId = autoClickId;
    }

    public int getAutoClickId() {
        return autoClickId;
    }

    /**
     * Adds the field to the group with groupId, using the GROUPINGS group type
     */
    public void addToGroup(int groupId, int fieldId) {
        addToGroup(groupId, fieldId, FormFragment.GroupType.GROUPINGS);
    }

    public void addToGroup(int groupId, int fieldId, FormFragment.GroupType type) {
        // The first call for a groupId creates the group with the given type. Later calls must
        // pass the same type or get IllegalArgumentException, which leaves the group unchanged.
        FormFragment.FieldGroup group = groupsMap.get(groupId);
        if (group == null) {
            group = new FormFragment.FieldGroup(type);
            groupsMap.put(groupId, group);
        }
        if (group.getType() != type) {
            throw new IllegalArgumentException("Wrong group type");
        }
        group.add(fieldId);
    }

    public FormFragment.FieldGroup getGroup(int groupId) {
        return groupsMap.get(groupId);
    }

    public Set<Integer> getGroupIds() {
        return Collections.unmodifiableSet(groupsMap.keySet());
    }

    public boolean isValid() {
        boolean valid;
        // Fields are checked in HashMap order, and the method returns at the first invalid one, so
        // buttons visited later keep their old valid flag.
        for (AFieldModel fieldModel : this.fieldModels.values()) {

            // A subscreen button's valid flag is overwritten with its subscreen's result before it
            // is tested, so calling isValid changes field state. Example: a SUBSCREEN button whose
            // child has one invalid field is set invalid, and the method returns false. If the
            // subscreen id matches no screen, the button keeps whatever flag it had.
            if (AFieldModel.FieldModelType.BUTTON.equals(fieldModel.getModelType())) {
                if (ButtonFieldModel.Mode.SUBSCREEN.equals(((ButtonFieldModel) fieldModel).getMode())) {
                    FormScreenModel childModel = getChildFormScreenModel(((ButtonFieldModel) fieldModel).getSubscreenData().getSubScreenId());
                    if (childModel != null) {
                        fieldModel.setValid(childModel.isValid());
                    }
                }
            }
            if (!fieldModel.isValid()) {
                return false;
            }
        }
        // Children are checked only after every field has passed. Each child recurses into its own
        // fields and children, but this loop does not walk the next or previous steps.
        for (FormScreenModel formScreenModel : this.childModels.values()) {
            valid = formScreenModel.isValid();
            if (!valid) return false;
        }
        return true;
    }


    public final UserMessageModel getUserMessageModel() {
        return this.userMessageModel;
    }


    public FormScreenModel getSerializedCopy() {
        // Starts as this, so when writing or reading throws, the exception is dropped and the
        // caller gets this same instance back rather than a copy.
        FormScreenModel returnValue = this;
        try {
            byte[] buf = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            ObjectOutputStream out = null;
            try {
                out = new ObjectOutputStream(bos);
                // Writes the whole object graph, including nextStep and prevStep, so copying one
                // screen also copies every linked step. The streams are closed in finally whether
                // or not writing succeeded.
                out.writeObject(this);
                buf = bos.toByteArray();
            } finally {
                FileUTL.closeStream(out);
                FileUTL.closeStream(bos);
            }


            ByteArrayInputStream bis = new ByteArrayInputStream(buf);
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(bis);
                // A successful read yields fresh instances of the serialized objects, so changes
                // to the copy's fields do not reach this screen.
                returnValue = (FormScreenModel) in.readObject();
            } finally {
                FileUTL.closeStream(bis);
                FileUTL.closeStream(in);
            }
        } catch (Exception ex) {

        }

        return returnValue;

    }
}
