package com.velreza.handyman.utl;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.bll.caches.SalaryCodeCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.bll.caches.TerminologyCacheBLL;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.dal.OrderChecklistDataListPVL;
import com.velreza.handyman.ui.model.ActionButton;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.Background;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.GroupingsVisibilityModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.ui.model.form.PickerModelGroupings;
import com.velreza.handyman.ui.validation.BlankNumberValidator;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.ui.validation.ButtonPickerEmptyValidator;
import com.velreza.handyman.utl.enums.EGroupingRuleUTL;
import com.velreza.handyman.utl.enums.EProductUTL;
import com.velreza.handyman.vo.GroupingVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.TerminologyVO;
import com.velreza.handyman.vo.interfaces.Groupings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupingsUTL {

    public static PickerModelGroupings getGroupingPickedModel(FormScreenModel subscreenModel, FormControlModel controlModel, Groupings groupings,
                                                              long orderId, long quoteId, long hoursCostRegistrationSC,
                                                              String backButtonLabel, boolean useMandatoryFlag) {
        String grouping1 = null;
        String grouping2 = null;
        String grouping3 = null;

        if (groupings != null && !controlModel.getMode().equals(FormControlModel.Mode.ADD)) {
            grouping1 = groupings.getKB1();
            grouping2 = groupings.getKB2();
            grouping3 = groupings.getFase();
        }
        OrdreVO order = GroupingsUTL.getOrderOrQuote(orderId, quoteId);

        PickerModelGroupings result = new PickerModelGroupings();
        if (SettingsCacheBLL.getInstance().getSettings().isKBBrukDefault()) {
            result.setkB1((!StringUTL.isBlank(SettingsLocalCacheBLL.getInstance().getSettingsLocal().getKB1()) ? SettingsLocalCacheBLL.getInstance().getSettingsLocal().getKB1() : order.getStdKB1()));
            result.setkB2((!StringUTL.isBlank(SettingsLocalCacheBLL.getInstance().getSettingsLocal().getKB2()) ? SettingsLocalCacheBLL.getInstance().getSettingsLocal().getKB2() : order.getStdKB2()));
            result.setFase((!StringUTL.isBlank(SettingsLocalCacheBLL.getInstance().getSettingsLocal().getFase()) ? SettingsLocalCacheBLL.getInstance().getSettingsLocal().getFase() : order.getStdFase()));
        }

        boolean readOnlyMode = controlModel.getMode().equals(FormControlModel.Mode.VIEW);
        result.setReadOnlyMode(readOnlyMode);
        result.setOrderId(orderId);
        result.setQuoteId(quoteId);
        result.setBackButtonLabel(backButtonLabel);
        result.setHoursCostRegistrationSC(hoursCostRegistrationSC);
        result.setUseMandatoryFlag(useMandatoryFlag);
        if (grouping1 != null) {
            result.setkB1(grouping1);
        }
        if (grouping2 != null) {
            result.setkB2(grouping2);
        }
        if (grouping3 != null) {
            result.setFase(grouping3);
        }
        return result;
    }

    private static OrdreVO getOrderOrQuote(long orderId, long quoteId) {
        return (quoteId != 0) ? QuoteCacheBLL.convert(QuoteCacheBLL.getInstance().getQuote(quoteId)) : OrderCacheBLL.getInstance().getOrder(orderId);
    }

    private static OrdreVO getOrderOrQuote(FormControlModel controlModel) {
        boolean isQuoteMode = false;
        if (controlModel.getMode() == FormControlModel.Mode.QUOTE || (boolean) controlModel.getParameter("com.velreza.handyman.QUOTE_MODE", false)) {
            isQuoteMode = true;

        }
        return isQuoteMode ? QuoteCacheBLL.convert(QuoteCacheBLL.getInstance().getQuote(controlModel.getPrimaryId())) : OrderCacheBLL.getInstance().getOrder(controlModel.getPrimaryId());

    }

    public static boolean setGroupingPickedModel(ButtonFieldModel mButton, PickerModelGroupings m, boolean inputRequired,
                                                 long hoursCostRegistrationSC) {
        boolean successful = true;

        if (inputRequired) {
            mButton.addOrReplaceValidator(new BlankValidator());
        } else {
            mButton.addOrReplaceNotifier(new BlankValidator());
        }

        mButton.getSubscreenData().setPickedModel(m);

        long orderId = m.getOrderId();
        long quoteId = m.getQuoteId();

        boolean visibility;
        if (quoteId != 0)
            visibility = QuoteCacheBLL.getInstance().showGroupingsButton(quoteId);
        else
            visibility = OrderCacheBLL.getInstance().ShowGroupingsButton(orderId);

        OrdreVO order = GroupingsUTL.getOrderOrQuote(orderId, quoteId);
        boolean ShowKB1, ShowKB2, ShowFase;
        SalaryCodeCacheBLL salaryCodeCacheBLL = SalaryCodeCacheBLL.getInstance();
        SalaryCodeVO showSalaryCode = salaryCodeCacheBLL.getSalaryCode(hoursCostRegistrationSC);


        if (hoursCostRegistrationSC != 0L) {
            ShowKB1 = order.getKB1() && (hoursCostRegistrationSC == 0L || showSalaryCode.getGrouping1Rule() != EGroupingRuleUTL.Hidden.getCode());
            ShowKB2 = order.getKB2() && (hoursCostRegistrationSC == 0L || showSalaryCode.getGrouping2Rule() != EGroupingRuleUTL.Hidden.getCode());
            ShowFase = (order.getFase() != 0L) && (hoursCostRegistrationSC == 0L || showSalaryCode.getGrouping3Rule() != EGroupingRuleUTL.Hidden.getCode());

            visibility = !(!ShowKB1 && !ShowKB2 && !ShowFase);
        }

        if (visibility) {
            FieldModelUTL.showField(mButton);
        } else {
            FieldModelUTL.hideField(mButton);
        }

        updateGroupingsButton(mButton, orderId, quoteId, hoursCostRegistrationSC);

        mButton.setDirty(true);

        return successful;
    }

    public static void updateGroupingsButton(ButtonFieldModel mButton, long orderId,
                                             long quoteId, long hoursCostRegistrationSC) {

        PickerModel model = mButton.getSubscreenData().getPickedModel();
        PickerModelGroupings m = null;
        if (model instanceof PickerModelGroupings) {
            m = (PickerModelGroupings) model;
        }


        if (m != null && (m.getkB1().length() != 0 || !isGrouping1Required(orderId, quoteId, hoursCostRegistrationSC, m
                .isUseMandatoryFlag(), m.getScForGroupings()))
                && (m.getkB2().length() != 0 || !isGrouping2Required(orderId, quoteId, hoursCostRegistrationSC, m
                .isUseMandatoryFlag(), m.getScForGroupings()))
                && (m.getFase().length() != 0 || !isGrouping3Required(orderId, quoteId, hoursCostRegistrationSC, m
                .isUseMandatoryFlag(), m.getScForGroupings()))) {
            mButton.setValue("1");
        } else {
            mButton.setValue("");
        }
        mButton.setDirty(true);
    }

    public static boolean isGrouping1Required(long orderId, long quoteId, long hoursCostRegistrationSC, boolean useMandatoryFlag, SalaryCodeVO scForGroupings) {
        boolean inputRequired = false;
        if (getOrderOrQuote(orderId, quoteId).getKB1() && useMandatoryFlag) {
            long gruopingRule = EGroupingRuleUTL.StandardBehaviour.getCode();
            if (scForGroupings != null)
                gruopingRule = scForGroupings.getGrouping1Rule();
            else if (hoursCostRegistrationSC != 0L) {
                gruopingRule = SalaryCodeCacheBLL.getInstance().getSalaryCode(hoursCostRegistrationSC).getGrouping1Rule();
            }
            if (gruopingRule == EGroupingRuleUTL.StandardBehaviour.getCode()) {
                inputRequired = getOrderOrQuote(orderId, quoteId).getKBInputKreves() > 0L;
            } else inputRequired = gruopingRule == EGroupingRuleUTL.Mandatory.getCode();

        }
        return inputRequired;
    }

    public static boolean isGrouping2Required(long orderId, long quoteId, long hoursCostRegistrationSC, boolean useMandatoryFlag, SalaryCodeVO scForGroupings) {
        boolean inputRequired = false;
        if (getOrderOrQuote(orderId, quoteId).getKB2() && useMandatoryFlag) {
            long gruopingRule = EGroupingRuleUTL.StandardBehaviour.getCode();
            if (scForGroupings != null)
                gruopingRule = scForGroupings.getGrouping2Rule();
            else if (hoursCostRegistrationSC != 0L) {
                gruopingRule = SalaryCodeCacheBLL.getInstance().getSalaryCode(hoursCostRegistrationSC).getGrouping2Rule();
            }
            if (gruopingRule == EGroupingRuleUTL.StandardBehaviour.getCode()) {
                inputRequired = getOrderOrQuote(orderId, quoteId).getKBInputKreves() > 0L;
            } else inputRequired = gruopingRule == EGroupingRuleUTL.Mandatory.getCode();
        }
        return inputRequired;
    }

    public static boolean isGrouping3Required(long orderId, long quoteId, long hoursCostRegistrationSC, boolean useMandatoryFlag, SalaryCodeVO scForGroupings) {
        boolean inputRequired = false;
        if (getOrderOrQuote(orderId, quoteId).getFase() != 0L && useMandatoryFlag) {
            long gruopingRule = EGroupingRuleUTL.StandardBehaviour.getCode();
            if (scForGroupings != null)
                gruopingRule = scForGroupings.getGrouping3Rule();
            else if (hoursCostRegistrationSC != 0L) {
                gruopingRule = SalaryCodeCacheBLL.getInstance().getSalaryCode(hoursCostRegistrationSC).getGrouping3Rule();
            }
            if (gruopingRule == EGroupingRuleUTL.StandardBehaviour.getCode()) {
                inputRequired = getOrderOrQuote(orderId, quoteId).getKBInputKreves() > 0L;
            } else inputRequired = gruopingRule == EGroupingRuleUTL.Mandatory.getCode();

        }
        return inputRequired;
    }

    public static String getKBHeader(long orderId, long quoteId) {
        String label = null;

        OrdreVO order = null;

        if (orderId != 0) {
            order = GroupingsUTL.getOrderOrQuote(orderId, quoteId);
            label = order.getLabelKBHeading();
            if (label != null && label.length() > 0)
                return label;
        }

        TerminologyCacheBLL manager = TerminologyCacheBLL.getInstance();

        TerminologyVO terminology = manager.getTerminology();

        if (terminology != null) {
            label = terminology.getKBHeading();

            if (!StringUTL.isBlank(label)) {
                return label;
            }
        }

        label = ResourceUTL.getString(R.string.custom_kb_header_standard);
        return label;
    }

    public static List<GroupingVO> getGroupings(byte[] data, boolean isNew) {
        return getGroupings(BlobParserUTL.parseData(data, true), isNew);
    }

    public static List<GroupingVO> getGroupings(String data, boolean isNew) {
        return getGroupings(BlobParserUTL.parseData(data, true), isNew);
    }

    private static List<GroupingVO> getGroupings(List<String> groupingsList, boolean isNew) {
        List<GroupingVO> groupings = new ArrayList<>();
        if (groupingsList.size() % 4 == 0) {
            for (Iterator<String> groupingsIterator = groupingsList.iterator(); groupingsIterator.hasNext(); ) {
                GroupingVO groupingVO = new GroupingVO();
                groupingVO.setValue(groupingsIterator.next());
                groupingVO.setParent(groupingsIterator.next());
                groupingVO.setDescription(groupingsIterator.next());
                groupingVO.setFixedPrice(Double.valueOf(groupingsIterator.next()));
                groupingVO.setNewValue(isNew);
                groupings.add(groupingVO);
            }
        }
        return groupings;
    }

    public static String removeGrouping(String groupingsListStr, String groupingToRemove) {
        List<GroupingVO> groupings = getGroupings(BlobParserUTL.parseData(groupingsListStr, true), true);

        boolean valueRemoved = false;


        for (Iterator<GroupingVO> groupingsIterator = groupings.iterator(); groupingsIterator.hasNext(); ) {
            GroupingVO groupingVO = groupingsIterator.next();

            if (groupingVO.getValue().equals(groupingToRemove)) {
                groupingsIterator.remove();
                valueRemoved = true;
                break;
            }

        }
        // value removed, update blob
        if (valueRemoved) {
            BlobParserUTL blobParser = new BlobParserUTL();
            for (GroupingVO groupingVO : groupings) {
                addGroupingRow(blobParser, groupingVO);
            }
            groupingsListStr = blobParser.serialize();
        }
        return groupingsListStr;
    }

    public static void addGroupingRow(BlobParserUTL blobParser, GroupingVO groupingVO) {
        blobParser.addRow(groupingVO.getValue() + Character.toString('\u0009') + groupingVO.getParent()
                + Character.toString('\u0009') + groupingVO.getDescription() + Character.toString('\u0009')
                + groupingVO.getFixedPrice() + Character.toString('\r'));
    }

    public static void setLastUsedGroupings(PickerModelGroupings m) {
        if (m != null) {
            SettingsLocalCacheBLL.getInstance().updateLastUsedGroupings(m.getkB1(), m.getkB2(), m.getFase());
        }
    }

    public static boolean isShowDefaultValueButton(FormControlModel controlModel, long orderId, long quoteId) {
        OrdreVO order = GroupingsUTL.getOrderOrQuote(orderId, quoteId);

        return controlModel.getMode() != FormControlModel.Mode.VIEW
                && ((!StringUTL.isBlank(order.getStdKB1()) && order.getKB1()
                || (!StringUTL.isBlank(order.getStdKB2()) && order.getKB2()) || (!StringUTL.isBlank(order.getStdFase())
                && order.getFase() > 0)));
    }

    public static GroupingsVisibilityModel getGroupingsVisibility(PickerModelGroupings groupingsModel) {
        long orderId = groupingsModel.getOrderId();
        long quoteId = groupingsModel.getQuoteId();

        OrdreVO order = GroupingsUTL.getOrderOrQuote(orderId, quoteId);
        boolean ShowKB1, ShowKB2, ShowFase;

        ShowKB1 = order.getKB1() && (groupingsModel.getHoursCostRegistrationSC() == 0L
                || SalaryCodeCacheBLL.getInstance().getSalaryCode(groupingsModel.getHoursCostRegistrationSC()).getGrouping1Rule() != EGroupingRuleUTL.Hidden.getCode())
                && (groupingsModel.getScForGroupings() == null ||
                groupingsModel.getScForGroupings().getGrouping1Rule() != EGroupingRuleUTL.Hidden.getCode());

        ShowKB2 = order.getKB2() && (groupingsModel.getHoursCostRegistrationSC() == 0L
                || SalaryCodeCacheBLL.getInstance().getSalaryCode(groupingsModel.getHoursCostRegistrationSC()).getGrouping2Rule() != EGroupingRuleUTL.Hidden.getCode())
                && (groupingsModel.getScForGroupings() == null ||
                groupingsModel.getScForGroupings().getGrouping2Rule() != EGroupingRuleUTL.Hidden.getCode());
        ShowFase = (order.getFase() > 0) && (groupingsModel.getHoursCostRegistrationSC() == 0L
                || SalaryCodeCacheBLL.getInstance().getSalaryCode(groupingsModel.getHoursCostRegistrationSC()).getGrouping3Rule() != EGroupingRuleUTL.Hidden.getCode())
                && (groupingsModel.getScForGroupings() == null ||
                groupingsModel.getScForGroupings().getGrouping3Rule() != EGroupingRuleUTL.Hidden.getCode());
        return new GroupingsVisibilityModel(ShowKB1, ShowKB2, ShowFase);
    }

    public static void initGroupingControls(FormScreenModel subscreenModel, FormControlModel controlModel, PickerModelGroupings groupings, GroupingsVisibilityModel groupingsVisibilities, boolean isShowKB) {
        String kb1Label = getKB1Label(controlModel);
        String kb2Label = getKB2Label(controlModel);
        String faseLabel = getKB3Label(controlModel);
        long orderId = groupings.getOrderId();
        long quoteId = groupings.getQuoteId();


        boolean inputRequired = GroupingsUTL.isGrouping1Required(orderId, quoteId, groupings.getHoursCostRegistrationSC(), groupings.isUseMandatoryFlag(), groupings.getScForGroupings());
        GroupingsUTL.initializeGroupingsGroup(subscreenModel, controlModel, orderId, quoteId,
                R.id.groupings_kb1_text,
                R.id.groupings_kb1_numeric,
                R.id.groupings_kb1_dropdown_label,
                R.id.groupings_kb1_dropdown,
                kb1Label,
                groupings.getkB1(),
                groupingsVisibilities.isShowKB1(),
                inputRequired, isShowKB);
        inputRequired = GroupingsUTL.isGrouping2Required(orderId, quoteId, groupings.getHoursCostRegistrationSC(), groupings.isUseMandatoryFlag(), groupings.getScForGroupings());
        GroupingsUTL.initializeGroupingsGroup(subscreenModel, controlModel, orderId, quoteId,
                R.id.groupings_kb2_text,
                R.id.groupings_kb2_numeric,
                R.id.groupings_kb2_dropdown_label,
                R.id.groupings_kb2_dropdown,
                kb2Label,
                groupings.getkB2(),
                groupingsVisibilities.isShowKB2(),
                inputRequired, isShowKB);
        inputRequired = GroupingsUTL.isGrouping3Required(orderId, quoteId, groupings.getHoursCostRegistrationSC(), groupings.isUseMandatoryFlag(), groupings.getScForGroupings());
        GroupingsUTL.initializeGroupingsGroup(subscreenModel, controlModel, orderId, quoteId,
                R.id.groupings_fase_text,
                R.id.groupings_fase_numeric,
                R.id.groupings_fase_dropdown_label,
                R.id.groupings_fase_dropdown,
                faseLabel,
                groupings.getFase(),
                groupingsVisibilities.isShowFase(),
                inputRequired, isShowKB);
    }

    public static String getKB1Label(FormControlModel controlModel) {
        String label = null;
        if (controlModel != null) {
            label = getOrderOrQuote(controlModel).getLabelKB1();
            if (label != null && label.length() > 0)
                return label;
        }

        TerminologyCacheBLL manager = TerminologyCacheBLL.getInstance();

        TerminologyVO terminology = manager.getTerminology();

        if (terminology != null) {
            label = terminology.getKB1();

            if (label.length() > 0) {
                return label;
            }
        }

        label = ResourceUTL.getString(R.string.custom_kb1_standard);
        return label;
    }

    public static String getKB2Label(FormControlModel controlModel) {
        String label = null;
        if (controlModel != null) {
            label = getOrderOrQuote(controlModel).getLabelKB2();
            if (label != null && label.length() > 0)
                return label;
        }


        TerminologyCacheBLL manager = TerminologyCacheBLL.getInstance();

        TerminologyVO terminology = manager.getTerminology();
        if (terminology != null) {
            label = terminology.getKB2();

            if (label.length() > 0) {
                return label;
            }
        }

        label = ResourceUTL.getString(R.string.custom_kb2_standard);
        return label;
    }

    public static String getKB3Label(FormControlModel controlModel) {
        String label = null;
        if (controlModel != null) {
            label = getOrderOrQuote(controlModel).getLabelFase();
            if (label != null && label.length() > 0) {

                return label;
            }
        }

        TerminologyCacheBLL manager = TerminologyCacheBLL.getInstance();

        TerminologyVO terminology = manager.getTerminology();

        if (terminology != null) {
            label = terminology.getKB3();

            if (label.length() > 0) {
                return label;
            }
        }


        label = ResourceUTL.getString(R.string.custom_faser_standard);
        return label;
    }

    private static void initializeGroupingsGroup(FormScreenModel subscreenModel, FormControlModel controlModel,
                                                 long orderId,
                                                 long quoteId,
                                                 int editTextId,
                                                 int editNumberId,
                                                 int labelPickerId,
                                                 int pickerId,
                                                 String label, String value,
                                                 boolean visibility,
                                                 boolean inputRequired,
                                                 boolean isShowDefaultValueButton
    ) {
        if (value == null) {
            value = "";
        }

        Double dValue = null;
        if (value.length() > 0) {
            try {
                dValue = Double.valueOf(value);
            } catch (NumberFormatException e) {
                // nothing
            }
        }
        ActionButton actionButton = new ActionButton(new Icon(R.drawable.general_icon_smallarrow_down), new ActionModel(816));
        Background background = new Background(R.color.custom_grouping_button_back_color);
        background.setMarginLeft(3);
        background.setMarginTop(3);
        background.setMarginRight(3);
        background.setMarginBottom(3);
        background.setPaddingLeft(2);
        background.setPaddingTop(2);
        background.setPaddingRight(2);
        background.setPaddingBottom(2);
        actionButton.setBackground(background);

        EditStringFieldModel mEditText = new EditStringFieldModel(new Label(label), value);

        if (isShowDefaultValueButton)
            mEditText.setButton(actionButton);
        subscreenModel.addField(editTextId, mEditText);

        EditNumberFieldModel mEditNumber = new EditNumberFieldModel(new Label(label), dValue);

        if (isShowDefaultValueButton)
            mEditNumber.setButton(actionButton);
        subscreenModel.addField(editNumberId, mEditNumber);

        AFieldModel mLabelPicker = new LabelFieldModel<>(new Label(label));
        subscreenModel.addField(labelPickerId, mLabelPicker);

        ButtonFieldModel mPicker = addGroupingPicker(subscreenModel, controlModel, pickerId, orderId,
                quoteId, value);

        if (isShowDefaultValueButton)
            mPicker.setButton(actionButton);


        if (inputRequired) {
            mEditText.addOrReplaceValidator(new BlankValidator());
            mEditNumber.addOrReplaceValidator(new BlankNumberValidator());
            mPicker.addOrReplaceValidator(new ButtonPickerEmptyValidator(mPicker));
        }
        long numItems = 0;

        if (quoteId != 0) {
            QuoteCacheBLL cache = QuoteCacheBLL.getInstance();
            if (pickerId == R.id.groupings_kb1_dropdown)
                numItems = cache.getGroupings1(quoteId).size();
            else if (pickerId == R.id.groupings_kb2_dropdown)
                numItems = cache.getGroupings2(quoteId).size();
            else if (pickerId == R.id.groupings_fase_dropdown)
                numItems = cache.getGroupings3(quoteId).size();
        } else {
            OrderCacheBLL cache = OrderCacheBLL.getInstance();
            if (pickerId == R.id.groupings_kb1_dropdown)
                numItems = cache.getGroupings1(orderId).size();
            else if (pickerId == R.id.groupings_kb2_dropdown)
                numItems = cache.getGroupings2(orderId).size();
            else if (pickerId == R.id.groupings_fase_dropdown)
                numItems = cache.getGroupings3(orderId).size();
        }

        if (controlModel.getMode() == FormControlModel.Mode.VIEW) {
            mEditText.setEnabled(false);
            mEditNumber.setEnabled(false);
            mPicker.setEnabled(false);
            mLabelPicker.setEnabled(false);

        }

        if (!visibility) {
            mEditText.setVisibility(EVisibility.GONE);
            mEditNumber.setVisibility(EVisibility.GONE);
            mPicker.setVisibility(EVisibility.GONE);
            mLabelPicker.setVisibility(EVisibility.GONE);

        } else {

            if (numItems > 0L) {
                mEditText.setVisibility(EVisibility.GONE);
                mEditNumber.setVisibility(EVisibility.GONE);
            } else {
                mPicker.setVisibility(EVisibility.GONE);
                mLabelPicker.setVisibility(EVisibility.GONE);
                Integer product = (int) SettingsCacheBLL.getInstance().getSettings().getProdukt();

                // numeric input for all groupings on UniMicro, only for fase on EMData
                if (EProductUTL.PR_UniMicro(product)
                        || (EProductUTL.PR_EMData(product) && editNumberId == R.id.groupings_fase_numeric)) {

                    mEditText.setVisibility(EVisibility.GONE);
                    mEditNumber.setVisibility(EVisibility.VISIBLE);
                } else {
                    mEditText.setVisibility(EVisibility.VISIBLE);
                    mEditNumber.setVisibility(EVisibility.GONE);
                }
            }
        }
    }

    public static void updateGroupings1Dependant(FormScreenModel subscreenModel, FormControlModel controlModel, long orderId,
                                                 long quoteId) {
        updateGroupingPicker(subscreenModel, controlModel, R.id.groupings_kb2_dropdown, orderId, quoteId, null);
        updateGroupings2Dependant(subscreenModel, controlModel, orderId, quoteId);
    }

    public static void updateGroupings2Dependant(FormScreenModel subscreenModel, FormControlModel controlModel, long orderId,
                                                 long quoteId) {
        updateGroupingPicker(subscreenModel, controlModel, R.id.groupings_fase_dropdown, orderId, quoteId, null);
        updateGroupings3Dependant(subscreenModel, controlModel, orderId, quoteId);
    }

    public static void updateGroupings3Dependant(FormScreenModel subscreenModel, FormControlModel controlModel, long orderId,
                                                 long quoteId) {
    }

    private static ButtonFieldModel addGroupingPicker(FormScreenModel subscreenModel, FormControlModel controlModel,
                                                      int groupingPickerId,
                                                      long orderId,
                                                      long quoteId,
                                                      String value) {
        ExpandableDataListModel model = PickerUTL.getDefaultPickerModel();

        // add extra group for empty value
        PickerUTL.addExtraGroup(model, new DataModel(0, ResourceUTL.getString(R.string.custom_empty)));

        PickerParameters pickerParams = PickerUTL.getDefaultPickerParameters();

        List<SortFieldModel> sortKeys = new LinkedList<>();
        sortKeys.add(SortFieldModel.PICKER_NAME_WITHOUTPREFIXCHECK);

        pickerParams.setSorterFields(sortKeys);

        ButtonFieldModel picker = PickerUTL.getPicker(pickerParams, model);
        subscreenModel.addField(groupingPickerId, picker);

        updateGroupingPicker(subscreenModel, controlModel, groupingPickerId, orderId,
                quoteId, value);
        return picker;
    }

    private static String getValue(ButtonFieldModel groupingPicker) {
        return groupingPicker != null ? getValue(PickerUTL.getSelectedItem(groupingPicker)) : "";
    }

    private static String getValue(DataModel dataModel) {
        return (dataModel != null && dataModel.getItemContent() != null) ? ((GroupingVO) dataModel
                .getItemContent()).getValue() : "";
    }

    private static void updateGroupingPicker(FormScreenModel subscreenModel,
                                             FormControlModel controlModel, int groupingPickerId,
                                             long orderId,
                                             long quoteId,
                                             String value) {
        ButtonFieldModel groupingPicker = (ButtonFieldModel) subscreenModel.getFieldFromId(groupingPickerId);

        List<GroupingVO> groupings = null;
        List<DataModel> dataModelList;

        OrderCacheBLL orderBLL = OrderCacheBLL.getInstance();
        QuoteCacheBLL quoteBLL = QuoteCacheBLL.getInstance();
        ButtonFieldModel parentGroupingPicker = null;

        boolean isQuote = (quoteId != 0);

        switch (groupingPickerId) {
            case R.id.groupings_kb1_dropdown: {
                groupings = isQuote ? quoteBLL.getGroupings1(quoteId) : orderBLL.getGroupings1(orderId);
                break;
            }
            case R.id.groupings_kb2_dropdown: {
                groupings = isQuote ? quoteBLL.getGroupings2(quoteId) : orderBLL.getGroupings2(orderId);
                parentGroupingPicker = (ButtonFieldModel) subscreenModel
                        .getFieldFromId(R.id.groupings_kb1_dropdown);
                break;
            }
            case R.id.groupings_fase_dropdown: {
                groupings = isQuote ? quoteBLL.getGroupings3(quoteId) : orderBLL.getGroupings3(orderId);
                parentGroupingPicker = (ButtonFieldModel) subscreenModel
                        .getFieldFromId(R.id.groupings_kb2_dropdown);
                break;
            }
            default: {
                return;
            }
        }
        // get value
        String val = StringUTL.isBlank(value) ? getValue(groupingPicker) : value;

        long currentItemId = 0;
        long itemId = 0;
        dataModelList = new ArrayList<>();

        for (GroupingVO grouping : groupings) {
            ++itemId;

            // check parent, no model for parent picker, do not add
            String parentVal = getValue(parentGroupingPicker);
            if (grouping.getParent().length() > 0 && !grouping.getParent().equalsIgnoreCase(parentVal)) {
                continue;
            }

            if (grouping.getValue().equalsIgnoreCase(val)) {
                currentItemId = itemId;
            }

            DataModel dataModel;
            if (grouping.getDescription().length() > 0) {
                String shownValue;

                shownValue = String.format("%s - %s", grouping.getValue(), grouping.getDescription());

                dataModel = new DataModel(itemId, shownValue);
            } else
                dataModel = new DataModel(itemId, grouping.getValue());


            dataModel.setItemContent(grouping);
            dataModelList.add(dataModel);
        }

        PickerUTL.setItemsToGroup(groupingPicker, 0L, dataModelList);

        // if previously selected value exists preserve it
        PickerUTL.selectItem(groupingPicker, currentItemId);
        groupingPicker.setDirty(true);
    }

    public static void useStandardValues(FormScreenModel subscreenModel, FormControlModel controlModel, long orderId,
                                         long quoteId) {
        OrdreVO order = getOrderOrQuote(orderId, quoteId);
        if (order.getKB1() && !StringUTL.isBlank(order.getStdKB1())) {
            setGroupingValue(subscreenModel, R.id.groupings_kb1_text, R.id.groupings_kb1_numeric,
                    R.id.groupings_kb1_dropdown, order.getStdKB1());
            updateGroupings1Dependant(subscreenModel, controlModel, orderId, quoteId);
        }
        if (order.getKB2() && !StringUTL.isBlank(order.getStdKB2())) {
            setGroupingValue(subscreenModel, R.id.groupings_kb2_text, R.id.groupings_kb2_numeric,
                    R.id.groupings_kb2_dropdown, order.getStdKB2());
            updateGroupings2Dependant(subscreenModel, controlModel, orderId, quoteId);
        }
        if (order.getFase() > 0 && !StringUTL.isBlank(order.getStdFase())) {
            setGroupingValue(subscreenModel, R.id.groupings_fase_text, R.id.groupings_fase_numeric,
                    R.id.groupings_fase_dropdown, order.getStdFase());
            updateGroupings3Dependant(subscreenModel, controlModel, orderId, quoteId);
        }
    }

    private static void setGroupingValue(FormScreenModel subscreenModel, int textFieldId, int numericFieldId,
                                         int dropdownFieldId, String value) {
        EditStringFieldModel groupingText = (EditStringFieldModel) subscreenModel.getFieldFromId(textFieldId);
        EditNumberFieldModel groupingNumeric = (EditNumberFieldModel) subscreenModel
                .getFieldFromId(numericFieldId);
        ButtonFieldModel groupingDropDown = (ButtonFieldModel) subscreenModel.getFieldFromId(dropdownFieldId);

        if (groupingText.isVisible()) {
            groupingText.setValue(value);
            groupingText.setDirty(true);
        } else if (groupingNumeric.isVisible()) {
            Double dValue;
            try {
                dValue = Double.valueOf(value);
                groupingNumeric.setValue(dValue);
                groupingNumeric.setDirty(true);
            } catch (NumberFormatException e) {
                return;
            }

        } else if (groupingDropDown.isVisible()) {

            long val = 0;
            for (DataModel item : PickerUTL.getPickerModel(groupingDropDown).getAllItems()) {
                if (getValue(item).equalsIgnoreCase(value)) {
                    val = item.getItemId();
                    break;
                }
            }
            PickerUTL.selectItem(groupingDropDown, val);
            groupingDropDown.setDirty(true);
        }
    }

    private static String getGroupingValue(FormScreenModel subscreenModel, int textFieldId, int numericFieldId,
                                           int dropdownFieldId) {
        EditStringFieldModel groupingText = (EditStringFieldModel) subscreenModel.getFieldFromId(textFieldId);
        String value;
        if (groupingText.isVisible() && groupingText.getValue() != null) {
            value = groupingText.getValue();
        } else {
            EditNumberFieldModel groupingNumeric = (EditNumberFieldModel) subscreenModel
                    .getFieldFromId(numericFieldId);
            if (groupingNumeric.isVisible() && groupingNumeric.getValue() != null) {
                value = groupingNumeric.getValue().toString();
            } else {
                ButtonFieldModel groupingDropDown = (ButtonFieldModel) subscreenModel.getFieldFromId(dropdownFieldId);
                value = groupingDropDown.isVisible() ? getValue(groupingDropDown) : "";
            }

        }

        return value;
    }

    public static void saveGroupings(FormScreenModel subscreenModel, FormControlModel controlModel,
                                     PickerModelGroupings groupings) {
        groupings.setkB1(getGroupingValue(subscreenModel, R.id.groupings_kb1_text, R.id.groupings_kb1_numeric,
                R.id.groupings_kb1_dropdown));
        groupings.setkB2(getGroupingValue(subscreenModel, R.id.groupings_kb2_text, R.id.groupings_kb2_numeric,
                R.id.groupings_kb2_dropdown));
        groupings.setFase(getGroupingValue(subscreenModel, R.id.groupings_fase_text, R.id.groupings_fase_numeric,
                R.id.groupings_fase_dropdown));
        if (groupings.getChecklistID() != 0) {
            OrderChecklistDataListPVL checklistDataList = new OrderChecklistDataListPVL();
            checklistDataList.updateGroupings(groupings.getChecklistID(), groupings.getkB1(), groupings.getkB2(), groupings.getFase());
        }
    }

    public static byte[] updatePrice(byte[] buffer, Map<String, Double> baseValuePrices) {
        List<GroupingVO> groupings = getGroupings(buffer, true);
        for (GroupingVO groupingVO : groupings) {
            Double fixedPrice = baseValuePrices.get(groupingVO.getValue());
            if (fixedPrice != null) {
                groupingVO.setFixedPrice(fixedPrice);
            }
        }
        BlobParserUTL blobParser = new BlobParserUTL();
        for (GroupingVO groupingVO : groupings) {
            addGroupingRow(blobParser, groupingVO);
        }
        return blobParser.serialize().getBytes();
    }
}
