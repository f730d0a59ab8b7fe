/*
 * Builds the edit form for one order task and turns the edited form back into a task record for
 * saving. disassemble reads the task and its attached file and fills a FormScreenModel with
 * status, measuring, discrepancy, comment, instruction and picture fields. It also stores the
 * picture path, task id and task name as parameters on the FormControlModel, and assemble and
 * getEditPictureExtras read those parameters back later. validate keeps the status and discrepancy
 * pickers consistent with each other and with the measuring value, and reports a follow-up action
 * through the FORM_STATUS parameter. save writes the assembled record, then calls
 * ABaseDAL.endreTilstand with the secondary id that disassemble set.
 */
package com.velreza.handyman.bll;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.compat.R;

import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.OrderEditServiceTaskPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.common.ImageFragment;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.ItemPickerModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ThumbnailFieldModel;
import com.velreza.handyman.ui.model.form.WebViewFieldModel;
import com.velreza.handyman.ui.validation.ButtonPickerEmptyValidator;
import com.velreza.handyman.ui.validation.Validator;
import com.velreza.handyman.utl.BundleUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.PictureUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.utl.enums.EDocumentRecordChangedValuesUTL;
import com.velreza.handyman.vo.CategoryBaseVO;
import com.velreza.handyman.vo.FileVO;
import com.velreza.handyman.vo.OrderTaskFileVO;
import com.velreza.handyman.vo.OrderTaskVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderEditServiceTaskBLL extends AFormListBLL {
    /**
     * A stored discrepancy of 0 means none is chosen, while the picker marks none with -1.
     * disassemble and assemble translate between the two values.
     */
    private static long EMPTY_VALUE = 0;
    /**
     * Measuring value written when the field is missing or left empty.
     */
    private static long EMPTY_MEASURING = 0;
    /**
     * Used both to load the task for display and to reload it before assemble copies the form
     * values onto it.
     */
    private OrderEditServiceTaskPVL serviceTaskPvl;

    public OrderEditServiceTaskBLL() {
        this.serviceTaskPvl = new OrderEditServiceTaskPVL();
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // Loads the task with flag true and lets disassemble build every field from it.
        return disassemble(serviceTaskPvl.getServiceTask(controlModel.getPrimaryId(), true), controlModel);
    }

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
        serviceTaskPvl.saveServiceTask((OrderTaskFileVO) assemble(screenModel, controlModel));
        // The secondary id comes from getFrOrdre in disassemble, so save only works on a control
        // model that disassemble has already filled.
        ABaseDAL.endreTilstand(controlModel.getSecondaryId(), -1, 0);
    }

    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {
        // Stays NONE for changes that need no follow-up action. It is written to FORM_STATUS on
        // every call, so a stale action is replaced.
        Status status = Status.NONE;

        switch (changedId) {
            // The status picker changed.
            case 2131493599:
                ButtonFieldModel statusModel = (ButtonFieldModel) screenModel.getFieldFromId(2131493599);
                ButtonFieldModel discrepancyModel = (ButtonFieldModel) screenModel.getFieldFromId(2131493601);

                // Status 2 makes a discrepancy mandatory. The empty-picker validator is added only
                // when the picker is visible and has no validator yet, so repeated status changes
                // don't stack validators.
                if (PickerUTL.getSelectedId(statusModel) == 2L) {
                    if (discrepancyModel != null && (discrepancyModel.getValidators() == null || discrepancyModel.getValidators().size() == 0) && discrepancyModel.getVisibility() == EVisibility.VISIBLE) {
                        discrepancyModel.addOrReplaceValidator(new ButtonPickerEmptyValidator(discrepancyModel));
                        discrepancyModel.setDirty(true);
                        discrepancyModel.validate();
                    }
                } else if (discrepancyModel != null) {
                    PickerUTL.selectItem(discrepancyModel, -1L);
                    discrepancyModel.clearValidators();
                    discrepancyModel.setDirty(true);
                    discrepancyModel.validate();
                }

                // MeasuringValueValidator reads the status picker, so the measuring field must be
                // checked again. For example, switching to status 1 while the value is 0 makes a
                // required measuring field invalid.
                EditNumberFieldModel measuringModel = (EditNumberFieldModel) screenModel.getFieldFromId(2131493603);
                measuringModel.setDirty(true);
                measuringModel.validate();
                break;
            // The discrepancy picker changed.
            case 2131493601:
                discrepancyModel = (ButtonFieldModel) screenModel.getFieldFromId(2131493601);
                statusModel = (ButtonFieldModel) screenModel.getFieldFromId(2131493599);

                // Clearing the discrepancy sets status back to 0. Its validators are dropped only
                // inside the status-not-null branch.
                if (PickerUTL.getSelectedId(discrepancyModel) == -1L) {

                    if (statusModel != null) {
                        PickerUTL.selectItem(statusModel, 0L);
                        statusModel.setDirty(true);
                        statusModel.validate();

                        if (discrepancyModel.getValidators() != null && discrepancyModel.getValidators().size() > 0) {
                            discrepancyModel.clearValidators();
                            discrepancyModel.setDirty(true);
                            discrepancyModel.validate();
                        }
                    }
                } else {
                    // Picking a real discrepancy forces status 2, the converse of the status rule
                    // above. The check avoids redundant revalidation when status is already 2.
                    if (statusModel != null && PickerUTL.getSelectedId(statusModel) != 2L) {
                        PickerUTL.selectItem(statusModel, 2L);
                        statusModel.setDirty(true);
                        statusModel.validate();
                    }

                }
                break;
            case 2131493603:
                // Runs only when the whole form is valid. Status 0 with a nonzero value is
                // promoted to 1, so typing 3.5 while status is 0 selects status 1, while a value
                // of 0 leaves status at 0.
                if (this.isFormValid(screenModel)) {
                    statusModel = (ButtonFieldModel) screenModel.getFieldFromId(2131493599);
                    if (statusModel != null) {
                        if (PickerUTL.getSelectedId(statusModel) == 0L) {
                            EditNumberFieldModel measuringValueModel = (EditNumberFieldModel) screenModel.getFieldFromId(2131493603);
                            if (measuringValueModel != null && measuringValueModel.getValue() != null && measuringValueModel.getValue().doubleValue() != 0) {
                                PickerUTL.selectItem(statusModel, 1L);
                                statusModel.setDirty(true);
                                statusModel.validate();
                            }
                        }
                    }
                }

                break;

            case 2131493607:
                // The picture button opens the existing picture when the path parameter is
                // non-blank, otherwise it asks for a new one to be taken.
                if (hasPicturePath(controlModel)) {
                    status = Status.OPEN_PICTURE;
                } else {
                    status = Status.TAKE_PICTURE;
                }
                break;
            case 2131493611:
                // The instruction thumbnail that getInstructionsModel adds.
                status = Status.OPEN_INSTRUCTION_IMAGE;
                break;
        }
        controlModel.addParameter("com.velreza.handyman.FORM_STATUS", status);
        // Returns true whatever changed; validation results live on the field models themselves.
        return true;
    }


    @Override
    public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel) {
        // Back navigation always saves.
        return true;
    }

    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {
        // Reloads the stored record with flag false instead of reusing the displayed one, then
        // overwrites its fields from the form. A missing orderTask or file gets a fresh empty
        // object, so the setters below never meet null.
        OrderTaskFileVO serviceTaskFile = serviceTaskPvl.getServiceTask(controlModel.getPrimaryId(), false);
        if (serviceTaskFile.orderTask == null) {
            serviceTaskFile.orderTask = new OrderTaskVO();
        }
        if (serviceTaskFile.file == null) {
            serviceTaskFile.file = new FileVO();
        }
        ButtonFieldModel status = (ButtonFieldModel) model.getFieldFromId(2131493599);
        if (status != null) {
            serviceTaskFile.orderTask.setTaskStatus((int) PickerUTL.getSelectedId(status));
        }

        // The task id always comes from the control model, not from the reloaded record.
        serviceTaskFile.orderTask.setIdOrderTask(controlModel.getPrimaryId());

        EditNumberFieldModel measure = (EditNumberFieldModel) model.getFieldFromId(2131493603);
        Number measuring = null;
        if (measure != null) {
            measuring = measure.getValue();
        }
        // An empty measuring field is stored as 0.
        serviceTaskFile.orderTask.setMeasuringValue(measuring != null ? measuring.doubleValue() : EMPTY_MEASURING);

        ButtonFieldModel discrepancy = (ButtonFieldModel) model.getFieldFromId(2131493601);
        long selectedDiscrepancy = PickerUTL.getSelectedId(discrepancy);

        if (discrepancy != null) {
            // A picker value of -1 becomes 0 and a value of 7 stays 7. A hidden picker stores 0
            // whatever is selected.
            selectedDiscrepancy = selectedDiscrepancy == -1 ? EMPTY_VALUE : selectedDiscrepancy;

            serviceTaskFile.orderTask.setFrDiscrepancyType(discrepancy.getVisibility() != EVisibility.VISIBLE ? EMPTY_VALUE : selectedDiscrepancy);
        }

        EditStringFieldModel comment = (EditStringFieldModel) model.getFieldFromId(2131493605);
        if (comment != null) {
            serviceTaskFile.orderTask.setComment(comment.getValue());
        }

        // The picture is handled only when FORM_CHANGED is true. Otherwise the reloaded file and
        // picture reference stay as they were and filechanged is false.
        boolean changed = (Boolean) controlModel.getParameter("com.velreza.handyman.FORM_CHANGED", Boolean.valueOf(false));
        String picturePath = OrderEditServiceTaskBLL.getPicturePath(controlModel);
        byte[] pictureContext;
        serviceTaskFile.filechanged = changed;

        if (changed) {
            // A blank path and a failed read both leave empty content, which takes the branch that
            // clears the picture.
            if (StringUTL.isBlank(picturePath)) {
                pictureContext = new byte[0];
            } else {
                try {
                    pictureContext = FileUTL.getBytesFromFile(picturePath);
                } catch (HandymanException e) {
                    pictureContext = new byte[0];
                    LoggerUTL.e(getClass(), "Cannot get bytes for picture", e);
                } catch (RuntimeException e) {
                    pictureContext = new byte[0];
                    LoggerUTL.e(getClass(), "Cannot get bytes for picture", e);
                }
            }

            if (pictureContext == null || pictureContext.length <= 0) {
                // With no content, the previous picture name moves onto the file record and the
                // task's picture reference is cleared.
                serviceTaskFile.file.setFilePath(serviceTaskFile.orderTask.getPictureFile());
                serviceTaskFile.orderTask.setPictureFile("");
            } else {
                // The name is built from the task id, so task 42 gives a path ending in OT42.jpg.
                // Content, both sizes and the write time all come from the bytes just read.
                String filename = "\\Program Files\\ePocket\\Handyman\\Documents\\ServiceTaskPictures\\OT" + serviceTaskFile.orderTask.getIdOrderTask() + ".jpg";
                serviceTaskFile.file.setFilePath(filename);
                serviceTaskFile.file.setContent(pictureContext);
                serviceTaskFile.file.setContentSize(pictureContext.length);
                serviceTaskFile.file.setLastWriteTime(new Date());
                serviceTaskFile.file.setSize(pictureContext.length);

                serviceTaskFile.orderTask.setPictureFile(filename);
            }
        }

        // Task date and the record-changed code are set on every assemble, whether or not any
        // field was edited.
        serviceTaskFile.orderTask.setTaskDate(new Date());
        serviceTaskFile.orderTask.setRecordChanged(EDocumentRecordChangedValuesUTL.RECORD_CHANGED_PROPERTIES.getCode());

        return serviceTaskFile;
    }

    /**
     * Expects an OrderTaskFileVO whose orderTask is not null, because its fields are read without
     * checks.
     */
    public FormScreenModel disassemble(IVO iObj, FormControlModel controlModel) throws HandymanException {
        OrderTaskFileVO serviceTaskFile = (OrderTaskFileVO) iObj;
        OrderTaskVO serviceTask = serviceTaskFile.orderTask;
        // Kept for save, which passes it to ABaseDAL.endreTilstand.
        controlModel.setSecondaryId(serviceTask.getFrOrdre());

        FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());

        // Three status items with ids 0, 1 and 2, each added at the position equal to its id.
        // Labels and icons come from resources.
        List<DataModel> statuses = new ArrayList<DataModel>();
        DataModel status = new DataModel(0L, ResourceUTL.getString(2131166077));
        status.addIconToGroup(-1, new Icon(2130837741, R.id.icon));
        statuses.add(0, status);

        status = new DataModel(1L, ResourceUTL.getString(2131166076));
        status.addIconToGroup(-1, new Icon(2130837738, R.id.icon));
        statuses.add(1, status);

        status = new DataModel(2L, ResourceUTL.getString(2131165412));
        status.addIconToGroup(-1, new Icon(2130837739, R.id.icon));
        statuses.add(2, status);

        ButtonFieldModel statusModel = PickerUTL.getPicker(statuses, false);
        // These ids are the ones that validate and MeasuringValueValidator compare against.
        PickerUTL.selectItem(statusModel, serviceTask.getTaskStatus());

        statusModel.setVisibility(EVisibility.VISIBLE);

        rootModel.addField(2131493599, statusModel);

        NavigationBarModel navigationBarModel;

        // The navigation bar is reused if one exists, otherwise a new one is created and attached
        // before the title is set.
        if (rootModel.getNavigationBarModel() == null) {
            navigationBarModel = new NavigationBarModel();
            rootModel.setNavigationBarModel(navigationBarModel);
        } else {
            navigationBarModel = rootModel.getNavigationBarModel();
        }

        navigationBarModel.setTitle(serviceTask.getTaskName());

        // The left button text comes from the caller through the FORM_NAV_BAR_BUTTON_LABEL
        // parameter.
        navigationBarModel.setLeftButtonText((String) controlModel.getParameter("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL"));
        navigationBarModel.setChanged(true);

        // The unit label is null when the unit is blank. The stored value is always shown, 0
        // included.
        EditNumberFieldModel measuringModel = new EditNumberFieldModel(
                StringUTL.isBlank(serviceTask.getMeasuringUnit()) ? null : new Label(serviceTask.getMeasuringUnit()),
                Double.valueOf(serviceTask.getMeasuringValue()));
        // The validator is added only for tasks that require a measuring value. It holds the same
        // status picker instance, so it sees later selections.
        if (serviceTask.isMeasuringValueRequired()) {
            measuringModel.addValidator(new MeasuringValueValidator(statusModel));
        }

        rootModel.addField(2131493603, measuringModel);

        List<DataModel> discrepancyItems = getDiscrepancyItems();
        List<DataModel> discrepancySpecialItems = getSpecialDiscrepancyItems();

        LabelFieldModel discrepancyLabelModel = new LabelFieldModel();
        // The label and picker are hidden when the category cache returns no discrepancies. A
        // hidden picker makes assemble store 0.
        discrepancyLabelModel.setVisibility(discrepancyItems.size() > 0 ? EVisibility.VISIBLE : EVisibility.GONE);
        rootModel.addField(2131493600, discrepancyLabelModel);

        ButtonFieldModel discrepancyModel = PickerUTL.getPicker(discrepancyItems, discrepancySpecialItems);
        // A stored 0 selects the special -1 item.
        long selectedId = serviceTask.getFrDiscrepancyType() == EMPTY_VALUE ? -1 : serviceTask.getFrDiscrepancyType();
        PickerUTL.selectItem(discrepancyModel, selectedId);
        discrepancyModel.setVisibility(discrepancyItems.size() > 0 ? EVisibility.VISIBLE : EVisibility.GONE);

        rootModel.addField(2131493601, discrepancyModel);

        EditStringFieldModel commentModel = new EditStringFieldModel(serviceTask.getComment(), AEditFieldModel.LineMode.MULTILINE);
        commentModel.setDictionaryType(EDictionaryTypeUTL.GENERAL);
        rootModel.addField(2131493605, commentModel);

        // The instruction button appears when there is instruction text, a URL, or a picture
        // longer than one byte.
        boolean hasInstructionText = !StringUTL.isBlank(serviceTask.getTaskInstruction()) || !StringUTL.isBlank(serviceTask.getTaskInstructionUrl());

        if ((serviceTask.getTaskInstructionPicture() != null && serviceTask.getTaskInstructionPicture().length > 1) || hasInstructionText) {
            ButtonFieldModel.SubscreenData subscreenData;
            ButtonFieldModel instructionsModel;

            // With text or a URL, the button opens a subscreen using the same layout id as the
            // child model from getInstructionsModel. With only a picture, it opens the image
            // fragment directly, carrying its extras.
            if (hasInstructionText) {
                subscreenData = new ButtonFieldModel.SubscreenData(2130903146);
                instructionsModel = new ButtonFieldModel(subscreenData);
            } else {
                subscreenData = new ButtonFieldModel.SubscreenData(FragmentType.IMAGE);
                Map<String, Serializable> extras = new HashMap<String, Serializable>();
                extras.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", ResourceUTL.getString(2131166175));
                extras.put("com.velreza.handyman.FORM_NAV_BAR_TITLE", serviceTask.getTaskName());
                extras.put("com.velreza.handyman.IMAGE_BYTES", serviceTask.getTaskInstructionPicture());
                subscreenData.setExtras(extras);

                instructionsModel = new ButtonFieldModel(subscreenData);
            }

            instructionsModel.setVisibility(EVisibility.VISIBLE);

            rootModel.addField(2131493606, instructionsModel);
            rootModel.addChildModel(getInstructionsModel(serviceTask, controlModel));
        }

        String picturePath = "";
        // Stored picture bytes are copied to a temporary file whose extension matches the detected
        // format. The path stays empty when there is no content, so hasPicturePath returns false.
        if (serviceTaskFile.file != null && serviceTaskFile.file.getContent() != null && serviceTaskFile.file.getContent().length > 1) {
            Bitmap.CompressFormat format = PictureUTL.getFileFormat(serviceTaskFile.file.getContent());
            picturePath = FileUTL.createTemporaryFile(serviceTaskFile.file.getContent(), "service_task_picture." + PictureUTL.getFileExtension(format));
        }

        ButtonFieldModel editPictureModel = new ButtonFieldModel();

        rootModel.addField(2131493607, editPictureModel);

        setPicturePath(controlModel, picturePath);

        // Read back by getEditPictureExtras when the picture editor is opened.
        controlModel.addParameter("ORDER_TASK_ID", serviceTaskFile.orderTask.getIdOrderTask());
        controlModel.addParameter("ORDER_TASK_NAME", serviceTaskFile.orderTask.getTaskName());
        // Must run after the picture button is added, because updatePictureButton looks it up and
        // uses it without a null check.
        updatePictureButton(rootModel, controlModel);

        return rootModel;
    }

    /**
     * Static, so it works only from the parameters that disassemble stored. The picture path
     * serves as both the picked content and the item path, and the picked id is -1. The extras
     * open the image editor in EDIT mode with the toolbar visible.
     */
    public static Bundle getEditPictureExtras(FormScreenModel formScreenModel, FormControlModel controlModel) {
        String picturePath = getPicturePath(controlModel);
        Long pictureId = (Long) controlModel.getParameter("ORDER_TASK_ID");
        String pictureName = (String) controlModel.getParameter("ORDER_TASK_NAME");

        ItemPickerModel picturePickerModel = new ItemPickerModel();
        picturePickerModel.setPickedContent(picturePath);
        picturePickerModel.setPickedId(-1L);
        picturePickerModel.setItemId(pictureId);
        picturePickerModel.setItemPath(picturePath);

        Bundle pictureExtras = new Bundle();
        pictureExtras.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", ResourceUTL.getString(2131166364));
        pictureExtras.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", pictureName);
        pictureExtras.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", picturePickerModel);
        pictureExtras.putBoolean("com.velreza.handyman.TOOLBAR_VISIBLE", true);
        pictureExtras.putSerializable("com.velreza.handyman.EDIT_MODE", ImageFragment.ImageEditMode.EDIT);

        return pictureExtras;
    }

    /**
     * Builds the instructions subscreen, using only the parts the task has: a web view for the
     * text, a button that fires the OPEN_URL action with the URL, and a thumbnail for the picture.
     * Adding the thumbnail also stores serialized image extras under INSTRUCTION_PICTURE for the
     * OPEN_INSTRUCTION_IMAGE action.
     */
    private FormScreenModel getInstructionsModel(OrderTaskVO serviceTask, FormControlModel controlModel) {
        FormScreenModel instructionsModel = new FormScreenModel(2130903146);

        if (!StringUTL.isBlank(serviceTask.getTaskInstruction())) {
            WebViewFieldModel textModel = new WebViewFieldModel(serviceTask.getTaskInstruction());
            instructionsModel.addField(2131493609, textModel);
        }

        if (!StringUTL.isBlank(serviceTask.getTaskInstructionUrl())) {
            ButtonFieldModel.SubscreenData urlData = new ButtonFieldModel.SubscreenData("com.velreza.handyman.actions.OPEN_URL");
            Map<String, Serializable> urlExtras = new HashMap<String, Serializable>();
            urlExtras.put("com.velreza.handyman.URL", serviceTask.getTaskInstructionUrl());
            urlData.setExtras(urlExtras);

            ButtonFieldModel instructionUrlModel = new ButtonFieldModel(new Label(serviceTask.getTaskInstructionUrl()), urlData);

            instructionsModel.addField(2131493610, instructionUrlModel);
        }

        if (serviceTask.getTaskInstructionPicture() != null && serviceTask.getTaskInstructionPicture().length > 1) {
            ThumbnailFieldModel instructionImageModel = new ThumbnailFieldModel(new ThumbnailFieldModel.PictureModel(serviceTask.getTaskInstructionPicture()));

            instructionsModel.addField(2131493611, instructionImageModel);

            controlModel.addParameter("com.velreza.handyman.INSTRUCTION_PICTURE", BundleUTL.serializeBundle(getInstructionImageExtras(serviceTask)));
        }

        return instructionsModel;
    }

    /**
     * Uses the same keys and values as the picture-only instruction button in disassemble, but as
     * a Bundle.
     */
    private Bundle getInstructionImageExtras(OrderTaskVO serviceTask) {
        Bundle instructionImageExtras = new Bundle();
        instructionImageExtras.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", ResourceUTL.getString(2131166175));
        instructionImageExtras.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", serviceTask.getTaskName());
        instructionImageExtras.putByteArray("com.velreza.handyman.IMAGE_BYTES", serviceTask.getTaskInstructionPicture());
        return instructionImageExtras;
    }

    /**
     * Maps each cached discrepancy category to an item of id and name. A null list gives an empty
     * result, which hides the discrepancy fields.
     */
    private List<DataModel> getDiscrepancyItems() {
        List<DataModel> discrepancyItems = new ArrayList<DataModel>();
        List<CategoryBaseVO> categoryDiscrepancies = _categoryCacheBLL.getCategoryDiscrepancies();

        if (categoryDiscrepancies != null) {
            for (CategoryBaseVO categoryDiscrepancy : categoryDiscrepancies) {
                discrepancyItems.add(new DataModel(categoryDiscrepancy.getID_Kategori(), categoryDiscrepancy.getNavn()));
            }
        }

        return discrepancyItems;
    }

    /**
     * The single special entry with id -1, which stands for no discrepancy throughout this class.
     */
    private List<DataModel> getSpecialDiscrepancyItems() {
        List<DataModel> discrepancyItems = new ArrayList<DataModel>();
        discrepancyItems.add(new DataModel(-1L, ResourceUTL.getString(2131166360)));
        return discrepancyItems;
    }

    /**
     * False when the parameter is missing or blank.
     */
    public static boolean hasPicturePath(FormControlModel controlModel) {
        return !StringUTL.isBlank(getPicturePath(controlModel));
    }

    public static String getPicturePath(FormControlModel controlModel) {
        return (String) controlModel.getParameter("com.velreza.handyman.PICTURE_FILE_PATH");
    }

    public static void setPicturePath(FormControlModel controlModel, String picturePath) {
        controlModel.addParameter("com.velreza.handyman.PICTURE_FILE_PATH", picturePath);
    }

    /**
     * The icon follows whether a picture path is set. Marking the button dirty makes the new icon
     * take effect.
     */
    public void updatePictureButton(FormScreenModel screenModel, FormControlModel controlModel) {
        ButtonFieldModel pictureButton = (ButtonFieldModel) screenModel.getFieldFromId(2131493607);
        pictureButton.setIcon(new Icon(hasPicturePath(controlModel) ? 2130837761 : 2130837736));
        pictureButton.setDirty(true);
    }

    /**
     * Passes whenever status is not 1. With status 1 it needs a non-null, nonzero value, so status
     * 1 with 0 fails while status 2 with 0 passes.
     */
    public static class MeasuringValueValidator implements Validator<Number> {
        private ButtonFieldModel statusModel;

        public MeasuringValueValidator(ButtonFieldModel statusModel) {
            this.statusModel = statusModel;
        }

        @Override
        public boolean validate(Number value) {
            return PickerUTL.getSelectedId(statusModel) != 1L || (value != null && !StringUTL.isBlank(value.toString()) && value.doubleValue() != 0);
        }
    }

    /**
     * Follow-up actions that validate hands to the screen through the FORM_STATUS parameter.
     */
    public enum Status {
        NONE,
        OPEN_INSTRUCTION_IMAGE,
        TAKE_PICTURE,
        OPEN_PICTURE,
    }
}
