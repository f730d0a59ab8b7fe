/*
 * Base state for a form field: a value, visibility, enabled and selected flags, and two lists of
 * Validator objects. Validators decide the valid flag and notifiers decide needNotification.
 * validate runs both lists against the current value after each add, clear or setValue call.
 * isValid can treat a disabled field as valid, and enabling or disabling is copied onto a linked
 * ButtonModel when one is set. Subclasses supply their FieldModelType through getModelType.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.validation.Validator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Modelo de formulario abstracto
 *
 * @param <T> Tipo de dato
 */
public abstract class AFieldModel<T> implements Serializable {

    private long id;
    private EVisibility visibility = EVisibility.VISIBLE;
    private boolean selected;
    private T value;
    /**
     * Starts true, and only setDirty changes it.
     */
    private boolean dirty = true;
    private boolean enabled = true;
    /**
     * When this is true, isValid reports a disabled field as valid whatever the validators
     * decided.
     */
    private boolean disabledIsValid = true;
    protected boolean valid = true;
    /**
     * Computed by validate from notifiers, and left as it was while the notifiers list is null.
     */
    protected boolean needNotification;
    protected boolean warning = false;
    protected boolean displayWarningIcon = true;
    protected boolean progress;
    protected boolean handleDoneKey = false;
    /**
     * Both lists start null and are created on the first add; while a list is null, validate
     * leaves the matching flag untouched.
     */
    protected List<Validator<T>> validators;
    protected List<Validator<T>> notifiers;
    ButtonModel dependingToolbarButton;
    boolean autoClick;
    boolean autoClickIfInvalid;

    public AFieldModel() {
    }

    protected AFieldModel(T value) {
        this.value = value;
    }

    public void addValidator(final Validator<T> validator) {
        if (validators == null) {
            validators = new ArrayList<>();
        }

        // Validates at once, so valid reflects the new validator before the next setValue.
        validators.add(validator);
        validate();
    }

    /**
     * remove validator removing the first validator that is of the same class
     *
     * @param validator to remove
     * @return removed validator
     */
    public Validator<T> removeValidator(final Validator<T> validator) {

        // Matches by runtime class, not by identity: a fresh instance of a validator's class
        // removes the first stored validator of that class. A null argument throws
        // NullPointerException from getClass. Removal does not revalidate, so valid keeps its last
        // result until validate runs again.
        return removeValidator(validator.getClass());
    }

    /**
     * remove validator removing the first validator that is of the same class
     *
     * @param clazz to remove validator
     * @return removed validator
     */
    public Validator<T> removeValidator(final Class clazz) {
        if (validators != null && validators.isEmpty() == false) {
            for (final Iterator<Validator<T>> iterator = validators.iterator(); iterator.hasNext(); ) {
                final Validator<T> validator = iterator.next();
                // Class equality means an instance of a subclass does not match its parent class.
                if (validator.getClass().equals(clazz)) {
                    iterator.remove();
                    return validator;
                }
            }
        }

        return null;
    }

    /**
     * Returns the removed validator of the same class, or null when none was stored; the add that
     * follows revalidates.
     */
    public Validator<T> addOrReplaceValidator(final Validator<T> validator) {
        final Validator<T> oldValidator = removeValidator(validator);
        addValidator(validator);

        return oldValidator;

    }

    public void validate() {
        if (notifiers != null) {
            needNotification = false;
            for (final Validator<T> notifier : notifiers) {
                // Stops at the first failing notifier, so later notifiers do not run once one
                // fails; validators are handled the same way below.
                if (notifier.validate(value) == false) {
                    needNotification = true;
                    break;
                }
            }
        }
        if (validators != null) {
            // Resetting to true before the loop means an empty but non-null list makes the field
            // valid; for example, clearValidators after a failure leaves valid true.
            valid = true;
            for (final Validator<T> validator : validators) {
                if (validator.validate(value) == false) {
                    valid = false;
                    break;
                }
            }
        }
    }

    public void addNotifier(final Validator<T> notifier) {
        if (notifiers == null) {
            notifiers = new ArrayList<>();
        }

        notifiers.add(notifier);
        validate();
    }

    public Validator<T> removeNotifier(final Validator<T> notifier) {
        if (notifiers != null && notifiers.isEmpty() == false) {
            for (final Iterator<Validator<T>> iterator = notifiers.iterator(); iterator.hasNext(); ) {
                final Validator<T> validator = iterator.next();
                // Uses the same class-based match as removeValidator(Class), and also does not
                // revalidate.
                if (validator.getClass().equals(notifier.getClass())) {
                    iterator.remove();
                    return validator;
                }
            }
        }

        return null;
    }

    public Validator<T> addOrReplaceNotifier(final Validator<T> notifier) {
        final Validator<T> oldNotifier = removeNotifier(notifier);
        addNotifier(notifier);

        return oldNotifier;

    }

    public void clearValidators() {
        if (validators != null) {
            validators.clear();
        }
        validate();
    }

    public void clearNotifiers() {
        if (notifiers != null) {
            notifiers.clear();
        }
        validate();
    }

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setVisibility(final EVisibility visibility) {
        this.visibility = visibility;
    }

    public EVisibility getVisibility() {
        return this.visibility;
    }

    public boolean isVisible() {
        return EVisibility.VISIBLE.equals(this.visibility);
    }

    /**
     * Only a null value counts as empty; an empty string still counts as filled.
     */
    public boolean isEmpty() {
        return value == null;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setDirty(final boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        // Copies the new state onto the linked toolbar button, both its enabled flag and its
        // enabled style, so the button stays in step with the field.
        if (dependingToolbarButton != null) {
            dependingToolbarButton.setEnabled(enabled);
            dependingToolbarButton.setEnabledStyle(enabled);
        }
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public void setDisabledIsValid(final boolean disabledIsValid) {
        this.disabledIsValid = disabledIsValid;
    }

    public final T getValue() {
        return this.value;
    }

    public void setValue(final T value) {
        this.value = value;
        // Revalidation follows every assignment, including assigning the same value again.
        validate();
    }

    public final List<Validator<T>> getValidators() {
        return this.validators;
    }

    /**
     * The next validate call overwrites this whenever validators is non-null.
     */
    public void setValid(final boolean valid) {
        this.valid = valid;
    }

    /**
     * Example: with valid false and enabled false, this returns true when disabledIsValid is true
     * and false when disabledIsValid is false.
     */
    public boolean isValid() {
        return disabledIsValid ? this.valid || !enabled : this.valid;
    }

    public boolean isNeedNotification() {
        return this.needNotification;
    }

    public boolean isWarning() {
        return this.warning;
    }

    public void setWarning(final boolean warning) {
        this.warning = warning;
    }

    public boolean isDisplayWarningIcon() {
        return this.displayWarningIcon;
    }

    public void setDisplayWarningIcon(final boolean displayWarningIcon) {
        this.displayWarningIcon = displayWarningIcon;
    }

    public boolean isProgress() {
        return this.progress;
    }

    public void setProgress(final boolean progress) {
        this.progress = progress;
    }

    public boolean isAutoClickIfInvalid() {
        return this.autoClickIfInvalid;
    }

    public void setAutoClickIfInvalid(final boolean autoClickIfInvalid) {
        this.autoClickIfInvalid = autoClickIfInvalid;
    }

    public boolean isAutoClick() {
        return this.autoClick;
    }

    public void setAutoClick(final boolean autoClick) {
        this.autoClick = autoClick;
    }

    public boolean isHandleDoneKey() {
        return handleDoneKey;
    }

    public void setDependingToolbarButton(final ButtonModel dependingToolbarButton) {
        this.dependingToolbarButton = dependingToolbarButton;
    }

    public abstract FieldModelType getModelType();

    public static enum FieldModelType {

        LABEL, EDIT_STRING, BUTTON, TOGGLE, THUMBNAIL, DRAWING, RADIO_GROUP, RADIO_CONTROLLER, COMBO_BOX, EDIT_NUMBER, EDIT_TIME, EDIT_DATE_TIME, LIST, LIST_ITEM_BUTTON, SINGLE_CHOICE_PICKER_BUTTON, MULTIPLE_CHOICE_PICKER_BUTTON, GRAPH, EDIT_COLOR, WEBVIEW, SEEK_BAR;
    }

    /**
     * Stores start and end as given, with no check on their order or range.
     */
    public static class Selection implements Serializable {

        private int start;
        private int end;

        public Selection(final int start, final int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return this.start;
        }

        public int getEnd() {
            return this.end;
        }
    }

}
