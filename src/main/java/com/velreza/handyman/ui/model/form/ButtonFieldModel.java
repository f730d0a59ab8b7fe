/*
 * Models a button field whose mode decides what pressing it means: normal, opening a subscreen, or
 * running an action. Every constructor that takes SubscreenData also switches the mode to
 * SUBSCREEN. SubscreenData describes the screen to open: id, activity name, fragment and location,
 * extras, picked model and request code. ActionData records an action's status and result, and
 * Confirmation carries a message resolved from a resource id.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.utl.ResourceUTL;

import java.io.Serializable;
import java.util.Map;

public class ButtonFieldModel<T> extends LabelFieldModel<T> {

    /**
     * Only the SubscreenData constructors and setMode change this from NORMAL.
     */
    private Mode mode = Mode.NORMAL;
    /**
     * Starts as an empty SubscreenData, but setSubscreenData can replace it with null.
     */
    private SubscreenData subscreenData = new SubscreenData();
    /**
     * Created once and has no setter, so action results are written through the object returned by
     * getActionData.
     */
    private ActionData actionData = new ActionData();
    private Behaviour behaviour = Behaviour.NORMAL;
    private boolean showArrow = true;
    private Label info;
    private Label infoHint;
    private Confirmation confirmation;

    public ButtonFieldModel() {
    }

    public ButtonFieldModel(Icon icon, Label label) {
        super(icon, label);
    }

    public ButtonFieldModel(Icon icon, Label label, SubscreenData subscreenData) {
        super(icon, label);
        this.subscreenData = subscreenData;
        this.mode = Mode.SUBSCREEN;
    }

    public ButtonFieldModel(Label label) {
        super(label);
    }

    public ButtonFieldModel(Label label, SubscreenData subscreenData) {
        super(label);
        this.subscreenData = subscreenData;
        this.mode = Mode.SUBSCREEN;
    }

    public ButtonFieldModel(SubscreenData subscreenData) {
        this.subscreenData = subscreenData;
        this.mode = Mode.SUBSCREEN;
    }

    /**
     * Calling equals on the constant keeps this false rather than throwing when mode was set to
     * null.
     */
    public boolean isSubscreenButton() {
        return Mode.SUBSCREEN.equals(mode);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public SubscreenData getSubscreenData() {
        return subscreenData;
    }

    /**
     * Leaves mode unchanged, so a button built without SubscreenData also needs setMode(SUBSCREEN)
     * before isSubscreenButton returns true.
     */
    public void setSubscreenData(SubscreenData subscreenData) {
        this.subscreenData = subscreenData;
    }

    public ActionData getActionData() {
        return actionData;
    }

    public Confirmation getConfirmation() {
        return confirmation;
    }

    public void setConfirmation(Confirmation confirmation) {
        this.confirmation = confirmation;
    }

    @Override
    public FieldModelType getModelType() {
        return FieldModelType.BUTTON;
    }

    public Behaviour getBehaviour() {
        return behaviour;
    }

    public void setBehaviour(Behaviour behaviour) {
        this.behaviour = behaviour;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public Label getInfo() {
        return info;
    }

    public void setInfo(Label info) {
        this.info = info;
    }

    public Label getInfoHint() {
        return infoHint;
    }

    public void setInfoHint(Label infoHint) {
        this.infoHint = infoHint;
    }

    public enum Behaviour {
        NORMAL,
        OK,
        ADD,
        FINISH,
        CANCEL,
    }

    public enum Mode {
        NORMAL,
        SUBSCREEN,
        ACTION,
    }

    public enum ActionStatus {
        ACTION_NOT_STARTED,
        ACTION_OK,
        ACTION_FAILED,
    }

    /**
     * Serializing this also serializes pickedModel, fragment, fragmentLocation and the extras
     * values, so each of them must be serializable for that to succeed.
     */
    public static class SubscreenData implements Serializable {
        private int subScreenId;
        private String activity;
        private FragmentType fragment;
        private FragmentLocation fragmentLocation;
        /**
         * Starts as an empty PickerModel rather than null.
         */
        private PickerModel pickedModel = new PickerModel();
        /**
         * Null until setExtras is called.
         */
        private Map<String, Serializable> extras;
        private boolean pickerMode = true;
        /**
         * Defaults to 5 unless setRequestCode changes it.
         */
        private int requestCode = 5;

        public SubscreenData() {
        }

        /**
         * Each single-argument constructor fills only one target: the screen id, fragment or
         * activity. The others keep 0 or null.
         */
        public SubscreenData(int subScreenId) {
            this.subScreenId = subScreenId;
        }

        public SubscreenData(FragmentType fragment) {
            this.fragment = fragment;
        }

        public SubscreenData(String activity) {
            this.activity = activity;
        }

        public int getSubScreenId() {
            return subScreenId;
        }

        public void setSubScreenId(int subScreenId) {
            this.subScreenId = subScreenId;
        }

        public String getActivity() {
            return activity;
        }

        public void setActivity(String activity) {
            this.activity = activity;
        }

        public FragmentType getFragment() {
            return fragment;
        }

        public void setFragment(FragmentType fragment) {
            this.fragment = fragment;
        }

        public FragmentLocation getFragmentLocation() {
            return fragmentLocation;
        }

        public void setFragmentLocation(FragmentLocation fragmentLocation) {
            this.fragmentLocation = fragmentLocation;
        }

        public PickerModel getPickedModel() {
            return pickedModel;
        }

        public void setPickedModel(PickerModel pickedModel) {
            this.pickedModel = pickedModel;
        }

        public Map<String, Serializable> getExtras() {
            return extras;
        }

        public void setExtras(Map<String, Serializable> extras) {
            this.extras = extras;
        }

        public boolean isPickerMode() {
            return pickerMode;
        }

        public void setPickerMode(boolean pickerMode) {
            this.pickerMode = pickerMode;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }
    }

    /**
     * The status begins as ACTION_NOT_STARTED, and both result fields stay null until set.
     */
    public static class ActionData implements Serializable {
        private ActionStatus status = ActionStatus.ACTION_NOT_STARTED;
        private Number resultNumber;
        private Serializable resultSerializable;

        public ActionStatus getStatus() {
            return status;
        }

        public void setStatus(ActionStatus status) {
            this.status = status;
        }

        public Number getResultNumber() {
            return resultNumber;
        }

        public void setResultNumber(Number resultNumber) {
            this.resultNumber = resultNumber;
        }

        public Serializable getResultSerializable() {
            return resultSerializable;
        }

        public void setResultSerializable(Serializable resultSerializable) {
            this.resultSerializable = resultSerializable;
        }
    }

    /**
     * The message is looked up once, at construction, through ResourceUTL and has no setter. The
     * no-argument constructor leaves it null.
     */
    public static class Confirmation {
        private String message;

        public Confirmation() {
        }

        public Confirmation(int messageId) {
            this.message = ResourceUTL.getString(messageId);
        }

        public String getMessage() {
            return message;
        }
    }

}
