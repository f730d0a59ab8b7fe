/*
 * Binds DataModel groups and children into rows of an ExpandableDataListView. Each bind first
 * resets the recycled row, then fills labels, icons and icon groups keyed by view id, and finally
 * attaches click listeners from the ClickListenerProvider, so views created while building icon
 * groups also receive their actions. In non-menu mode the row's selection, marking, button bar and
 * slide animation come from the list view's current and previous selection. Child button groups
 * are limited to what fits the list width, and the rest go behind a "more" button whose listener
 * receives them as menu items. The list view must be set before children are bound, because child
 * binding reads its selection.
 */
package com.velreza.handyman.ui.adapter;

import android.support.compat.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.view.ExpandableDataListView;
import com.velreza.handyman.ui.view.Groupable;
import com.velreza.handyman.ui.view.HighlightedTextView;
import com.velreza.handyman.ui.view.ViewClickVelocityController;
import com.velreza.handyman.utl.AnimationUTL;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.PictureUTL;
import com.velreza.handyman.utl.ResourceUTL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpandableDataListViewBinder implements SeparableViewBinder<DataModel, DataModel> {
    /**
     * Resource dimensions and the screen width are read once, when the class loads, and shared by
     * every instance, so getMargin never sees a later change in screen width.
     */
    private static float SCREEN_LIMIT = ResourceUTL.getResources().getDimensionPixelSize(2131230739);
    private static float BUTTON_MARGIN_LIMIT = ResourceUTL.getResources().getDimensionPixelSize(2131230738);
    private static float DEFAULT_BUTTON_MARGIN = ResourceUTL.getResources().getDimensionPixelSize(2131230736);
    private static float NARROW_BUTTON_MARGIN = ResourceUTL.getResources().getDimensionPixelSize(2131230737);
    private static float SCREEN_WIDTH = ResourceUTL.getScreenWidth();


    /**
     * Holds the ids of views whose text or image clear() leaves untouched; every constructor adds
     * the arrow id, so the arrow keeps its content across rebinds.
     */
    protected Set<Integer> staticViews = new HashSet<>();
    protected int childLayoutId;
    protected int groupLayoutId;
    /**
     * While this is true, initializeStyleAndAnimation does nothing, so no selection styling,
     * button bar or animation is applied.
     */
    protected boolean menuMode = true;
    protected ExpandableDataListView listView;
    protected boolean pickerMode;
    /**
     * Stored only in wrapped form; see setClickListenerProvider.
     */
    protected ClickListenerProvider clickListenerProvider;
    protected HighlightsProvider highlightsProvider;
    /**
     * Read only when a provider is wrapped, so it must be set before setClickListenerProvider to
     * take effect.
     */
    protected long clickTimeout = ViewClickVelocityController.ONE_CLICK_TIMEOUT;

    /**
     * Uses the default group layout and leaves menuMode true.
     */
    public ExpandableDataListViewBinder(int childLayoutId) {
        staticViews.add(getArrowId());
        this.childLayoutId = childLayoutId;
        this.groupLayoutId = 2130903292;
    }

    public ExpandableDataListViewBinder(int childLayoutId, int groupLayoutId, boolean menuMode) {
        staticViews.add(getArrowId());
        this.childLayoutId = childLayoutId;
        this.groupLayoutId = groupLayoutId;
        this.menuMode = menuMode;
    }


    public ExpandableDataListViewBinder(int childLayoutId, boolean menuMode) {
        staticViews.add(getArrowId());
        this.childLayoutId = childLayoutId;
        this.groupLayoutId = 2130903292;
        this.menuMode = menuMode;
    }


    public ExpandableDataListViewBinder(int childLayoutId, int groupLayoutId) {
        staticViews.add(getArrowId());
        this.childLayoutId = childLayoutId;
        this.groupLayoutId = groupLayoutId;
    }

    protected int getArrowId() {
        return 2131492950;
    }

    protected int getArrowHolderId() {
        return 2131494107;
    }

    protected int getGroupSizeId() {
        return 2131494172;
    }

    @Override
    public int getGroupLayoutId() {
        return groupLayoutId;
    }

    @Override
    public int getChildLayoutId() {
        return childLayoutId;
    }

    public int getChildMainLayoutId() {
        return 2131494106;
    }

    public int getChildButtonsLayoutId() {
        return 2131494129;
    }

    protected int getChildButtonsGroupId() {
        return 2131494130;
    }

    /**
     * Shows the group's child count, formatted by NumberUTL, in the view found by getGroupSizeId;
     * bindGroupView calls it only when the list view and its adapter are available.
     */
    protected void bindGroupSizeLabel(View view, DataModel groupData, int groupPosition, int groupSize) {
        initLabel((TextView) view.findViewById(getGroupSizeId()), new Label(NumberUTL.format(Integer.valueOf(groupSize))));
    }

    @Override
    public void bindGroupView(View view, DataModel groupData, int groupPosition) {
        // A recycled row may still carry text, images and listeners from another row, so
        // everything is reset before binding.
        clear(view);

        initializeStyleAndAnimation(view, groupPosition, -1, menuMode, groupData.isMarked(), false);

        if (listView != null && listView.getExpandableListAdapter() != null) {
            SeparableAdapter<DataModel, DataModel> adapter = listView.getExpandableListAdapter();
            int groupSize = adapter.getChildrenCount(groupPosition);
            bindGroupSizeLabel(view, groupData, groupPosition, groupSize);
        }

        for (Map.Entry<Integer, Label> entry : groupData.getLabelsMap().entrySet()) {
            TextView labelText = (TextView) view.findViewById(entry.getKey());
            initLabel(labelText, entry.getValue());
        }

        for (Map.Entry<Integer, List<Icon>> entry : groupData.getIconGroupsMap().entrySet()) {
            // Key -1 means the icons have no container; each icon is looked up in the row by its
            // own icon id.
            if (entry.getKey() == -1) {
                initIcons(view, entry.getValue());
            } else {
                initIconsGroup((ViewGroup) view.findViewById(entry.getKey()), entry.getValue(), false, false);
            }
        }

        // Actions are bound only when a provider is set; otherwise the listeners that clear()
        // removed stay null.
        if (clickListenerProvider != null) {
            for (Map.Entry<Integer, ActionModel> entry : groupData.getActionsMap().entrySet()) {
                View v = view.findViewById(entry.getKey());

                if (v != null) {
                    View.OnClickListener listener = clickListenerProvider.getClickListener(entry.getValue());
                    v.setOnClickListener(listener);
                }
            }
        }
    }

    @Override
    public void bindChildView(View view, DataModel groupData, DataModel itemData, int groupPosition, int childPosition) {
        clear(view);

        initializeStyleAndAnimation(view, groupPosition, childPosition, menuMode, itemData.isMarked(), hasButtons(itemData));
        // True only for the child that is the list view's current selection; a button group is
        // filled only for that row.
        boolean isSelectedGroup = listView.getSelectedGroupPosition() == groupPosition && listView.getSelectedChildPosition() == childPosition;

        View action = view.findViewById(getArrowId());
        if (action != null) {
            // The arrow is shown only when the item has an action and the list is not in picker
            // mode.
            action.setVisibility(hasItemAction(itemData) && !pickerMode ? View.VISIBLE : View.GONE);
        }

        for (Map.Entry<Integer, Label> entry : itemData.getLabelsMap().entrySet()) {
            TextView labelView = (TextView) view.findViewById(entry.getKey());
            initLabel(labelView, entry.getValue());
        }

        for (Map.Entry<Integer, List<Icon>> entry : itemData.getIconGroupsMap().entrySet()) {
            if (entry.getKey() == -1) {
                initIcons(view, entry.getValue());
            } else {
                // Only the group keyed by getChildButtonsGroupId is treated as buttons; the call
                // returns the icons that did not fit, or null.
                List<Icon> moreIcons = initIconsGroup((ViewGroup) view.findViewById(entry.getKey()), entry.getValue(), entry.getKey() == getChildButtonsGroupId(), isSelectedGroup);

                if (moreIcons != null) {
                    List<Serializable> moreItems = new ArrayList<>();

                    for (Icon icon : moreIcons) {
                        // Each overflow icon becomes a menu item that carries the action stored
                        // under that icon's id, or null if there is none.
                        MenuItem menuItem = new MenuItem();
                        menuItem.setItemAction(itemData.getActionsMap().get(icon.getIconId()));
                        menuItem.addIcon(R.id.icon, icon);
                        moreItems.add(menuItem);
                    }

                    // This id matches the "more" icon created in initIconsGroup, so the view found
                    // here is the button that was just added.
                    View v = view.findViewById(2131492893);
                    if (v != null && clickListenerProvider != null) {
                        View.OnClickListener listener = clickListenerProvider.getClickListener(new ActionModel(212, moreItems));
                        v.setOnClickListener(listener);

                    }

                }
            }
        }

        // Runs after the icon groups are built, so views created there, found by their icon ids,
        // receive their listeners too.
        if (clickListenerProvider != null) {
            for (Map.Entry<Integer, ActionModel> entry : itemData.getActionsMap().entrySet()) {
                View v = view.findViewById(entry.getKey());

                if (v != null) {
                    View.OnClickListener listener = clickListenerProvider.getClickListener(entry.getValue());

                    // A click on the arrow holder first selects this child and then runs the
                    // action; a null listener is set unchanged.
                    if (entry.getKey() == getArrowHolderId() && listener != null) {
                        v.setOnClickListener(new ArrowHolderActionWrapper(listener, groupPosition, childPosition));
                    } else {
                        v.setOnClickListener(listener);
                    }
                }
            }
        }

        ModelViewUTL.expandRightArrowClickableArea(view, getArrowHolderId());
    }


    /**
     * current, selected and previouslySelected are flat positions from the adapter's getPosition,
     * so rows can be compared across groups. Only rows with buttons are animated. Example: the
     * selection moves from 7 to 3. Row 7 gets -0.5 because it is the previous row and the new one
     * is above it. Rows 4 to 6 get -0.5 because they lie between the two. Row 3 gets nothing
     * because 3 is not greater than 7.
     */
    protected void initializeStyleAndAnimation(View view, int groupPosition, int childPosition, boolean menuMode, boolean isMarked, boolean hasButtons) {
        if (!menuMode) {
            int current = listView.getExpandableListAdapter().getPosition(groupPosition, childPosition);
            int selected = listView.getExpandableListAdapter().getPosition(listView.getSelectedGroupPosition(), listView.getSelectedChildPosition());
            int previouslySelected = listView.getExpandableListAdapter().getPosition(listView.getPreviousSelectedGroupPosition(), listView.getPreviousSelectedChildPosition());
            boolean isPreviouslySelectedGroupExpanded = listView.isGroupExpanded(listView.getPreviousSelectedGroupPosition());
            // When nothing was selected before, or that row's group is collapsed,
            // previouslySelected is set past the last position. The cases that need current above
            // previouslySelected then cannot fire, but rows after the new selection still meet the
            // current < previouslySelected case.
            if (previouslySelected == -1 || !isPreviouslySelectedGroupExpanded) {
                previouslySelected = listView.getExpandableListAdapter().getCount();
            }

            boolean selectedGroup = selected == current;

            if (childPosition != -1) {

                View child = view.findViewById(getChildMainLayoutId());
                if (child instanceof Groupable) {
                    ((Groupable) child).setSelectedGroup(!pickerMode && selectedGroup);
                    ((Groupable) child).setMarkedGroup(isMarked);
                }
                // In picker mode no child is shown as selected or enabled, though the marked state
                // is still applied.
                child.setEnabled(!pickerMode && selectedGroup);

            }

            // Group rows, with childPosition -1, have no button bar.
            View buttonsHolder = childPosition != -1 ? view.findViewById(getChildButtonsLayoutId()) : null;

            if (selectedGroup && !pickerMode && !menuMode && hasButtons) {
                if (buttonsHolder != null) {
                    buttonsHolder.setVisibility(View.VISIBLE);
                    // swallows clicks so they don't reach the row underneath
                    buttonsHolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                // The selected row slides in only when it lies below the previous selection.
                if (listView.isNeedAnimation() && current > previouslySelected && !pickerMode)
                    view.setAnimation(AnimationUTL.getSlideAnimation(0.33333334f));
            } else {
                if (buttonsHolder != null)
                    buttonsHolder.setVisibility(View.GONE);

                // Every other row keeps its bar hidden and is animated only by where it sits
                // between the old and new selection.
                if (listView.isNeedAnimation() && !pickerMode && !menuMode && hasButtons) {
                    if (current == previouslySelected && selected < previouslySelected) {
                        view.setAnimation(AnimationUTL.getSlideAnimation(-0.5f));
                    }
                    if (current > previouslySelected && current < selected) {
                        view.setAnimation(AnimationUTL.getSlideAnimation(0.5f));
                    }
                    if (current < previouslySelected && current > selected) {
                        view.setAnimation(AnimationUTL.getSlideAnimation(-0.5f));
                    }
                }
            }

        }

    }

    public Set<Integer> getStaticViews() {
        return staticViews;
    }

    public void setHighlightsProvider(HighlightsProvider highlightsProvider) {
        this.highlightsProvider = highlightsProvider;
    }

    /**
     * A null provider clears the field; any other provider is wrapped in
     * ViewClickVelocityClickListenerProvider with the current clickTimeout, unless it already is
     * one, so it is never wrapped twice.
     */
    public void setClickListenerProvider(ClickListenerProvider clickListenerProvider) {
        if (clickListenerProvider == null) {
            this.clickListenerProvider = null;
        } else {

            if (clickListenerProvider instanceof ViewClickVelocityClickListenerProvider) {
                this.clickListenerProvider = clickListenerProvider;
            } else {
                this.clickListenerProvider = new ViewClickVelocityClickListenerProvider(clickListenerProvider, clickTimeout);
            }
        }
    }

    public void setListView(ExpandableDataListView listView) {
        this.listView = listView;
    }


    public void setPickerMode(boolean pickerMode) {
        this.pickerMode = pickerMode;
    }

    public boolean hasItemAction(DataModel data) {

        // An item counts as actionable if it has its own item action or an action bound to the
        // arrow holder id.
        return data.getItemAction() != null || data.getActionsMap().get(getArrowHolderId()) != null;
    }

    public boolean hasButtons(DataModel data) {
        List<Icon> icons = data.getIconGroupsMap().get(getChildButtonsGroupId());

        return icons != null && !icons.isEmpty();
    }

    protected void clear(TextView label) {
        label.setText("");
        label.setHint("");
    }

    protected void clear(ImageView icon) {
        icon.setBackgroundResource(0);
        icon.setVisibility(View.GONE);
    }

    /**
     * Every view in the tree loses its listener and clickability; text views are emptied and image
     * views hidden unless their id is in staticViews.
     */
    protected void clear(View v) {
        v.setOnClickListener(null);
        v.setClickable(false);

        if (v instanceof ViewGroup) {
            ViewGroup layout = (ViewGroup) v;

            for (int i = 0; i < layout.getChildCount(); i++) {
                clear(layout.getChildAt(i));
            }
        }

        if (!staticViews.contains(v.getId())) {
            if (v instanceof TextView) {
                clear((TextView) v);
            } else if (v instanceof ImageView) {
                clear((ImageView) v);
            }
        }
    }


    protected void initLabel(TextView label, Label labelData) {
        if (label != null) {
            // Emptied first so that text from a recycled row is dropped before
            // ModelViewUTL.updateLabel applies the new data.
            label.setText("");

            ModelViewUTL.updateLabel(label, labelData);

            // Highlights are applied only when the label is a HighlightedTextView, its data asks
            // for highlighting and a provider is set.
            if (label instanceof HighlightedTextView && labelData != null && labelData.isHighlight() && highlightsProvider != null) {
                ((HighlightedTextView) label).setHighlightedStrings(highlightsProvider.getHighlights());
            }
        }
    }


    protected void initIcons(View view, List<Icon> icons) {
        if (icons != null) {
            for (Icon icon : icons) {
                ImageView iconView = (ImageView) view.findViewById(icon.getIconId());

                if (iconView != null) {
                    ModelViewUTL.updateIcon(iconView, icon);
                    iconView.setEnabled(icon.isEnabled());
                }
            }
        }
    }

    /**
     * Rebuilds the container's children from scratch and returns the overflow icons, or null.
     * Example: the width allows 10 buttons and 12 icons are given. hasMoreButton is true, so icons
     * 0 to 8 are added, a "more" button is added as the tenth, and icons 9 to 11 are returned.
     * Each button's margin is computed for 10 buttons.
     */
    private List<Icon> initIconsGroup(ViewGroup groupView, List<Icon> icons, boolean buttons, boolean isSelectedGroup) {
        List<Icon> moreButtonIcons = null;
        if (groupView != null) {
            groupView.removeAllViews();


            // A plain icon group is shown whenever it has icons; a button group is shown only on
            // the selected row.
            if (icons != null && (!buttons || isSelectedGroup)) {
                groupView.setVisibility(View.VISIBLE);


                int maxButtonsCount = getMaxButtonsCount();
                // Plain icon groups are never cut short, whatever their size.
                boolean hasMoreButton = buttons && icons.size() > maxButtonsCount;
                int iconsCount = hasMoreButton ? maxButtonsCount - 1 : icons.size();
                for (int i = 0; i < iconsCount; i++) {
                    Icon icon = icons.get(i);
                    groupView.addView(createIconView(groupView, icon, buttons, iconsCount + (hasMoreButton ? 1 : 0)));
                }

                // icons that don't fit are moved behind a "more" button
                if (hasMoreButton) {
                    Icon icon = new Icon(2130837950, 2131492893);
                    groupView.addView(createIconView(groupView, icon, buttons, iconsCount + 1));
                    moreButtonIcons = new ArrayList<>();
                    for (int i = iconsCount; i < icons.size(); i++) {
                        moreButtonIcons.add(icons.get(i));
                    }

                }
            } else {
                groupView.setVisibility(View.GONE);
            }
        }

        return moreButtonIcons;
    }

    private View createIconView(ViewGroup groupView, Icon icon, boolean button, int iconsCount) {
        View v = new ImageView(groupView.getContext());
        // Layout params are created only for buttons and for icons with explicit margins; other
        // icons get the default params that addView supplies.
        if (button || icon.getMargins() != null) {
            ViewGroup.MarginLayoutParams layoutParams = getLayoutParams(groupView);
            if (button) {
                int margin = getMargin(iconsCount);
                layoutParams.setMargins(margin, 0, margin, 0);
            } else {
                layoutParams.setMargins(icon.getMargins().getLeft(), icon.getMargins().getTop(), icon.getMargins().getRight(), icon.getMargins().getBottom());
            }
            v.setLayoutParams(layoutParams);
        }
        ModelViewUTL.updateIcon((ImageView) v, icon);
        // The image keeps the icon id, so the action binding in bindChildView finds it by that id.
        v.setId(icon.getIconId());
        v.setEnabled(icon.isEnabled());
        // A button is wrapped in a LinearLayout whose clicks are forwarded to the image, where the
        // action listener is attached.
        if (button) {
            LinearLayout l = new LinearLayout(groupView.getContext());
            l.addView(v);
            l.setOnClickListener(new ImageButtonWrapper((ImageView) v));
            v = l;
        }
        return v;
    }

    private int getMaxButtonsCount() {
        // Each button slot is the width of a reference picture plus the default margin on both
        // sides. A list width of 0, as before layout, gives Integer.MAX_VALUE / size, which in
        // effect removes the limit. Example: a width of 1080 and a slot of 120 give 9 buttons.
        int size = PictureUTL.getPictureSize(2130837884).getWidth() + (int) (2 * DEFAULT_BUTTON_MARGIN);

        return (listView.getWidth() == 0 ? Integer.MAX_VALUE : listView.getWidth()) / size;
    }

    private int getMargin(int buttonsCount) {
        // Narrow margins are used only when more than BUTTON_MARGIN_LIMIT buttons share a screen
        // no wider than SCREEN_LIMIT; the float result is rounded to whole pixels.
        return Math.round(buttonsCount > BUTTON_MARGIN_LIMIT && SCREEN_WIDTH <= SCREEN_LIMIT ? NARROW_BUTTON_MARGIN : DEFAULT_BUTTON_MARGIN);
    }

    /**
     * The params must match the container class; any container other than these three throws
     * IllegalArgumentException.
     */
    protected ViewGroup.MarginLayoutParams getLayoutParams(ViewGroup groupView) {
        ViewGroup.MarginLayoutParams layoutParams;
        if (groupView instanceof LinearLayout) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (groupView instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (groupView instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            throw new IllegalArgumentException(String.format("'%s' container type is not supported", groupView.getClass().getName()));
        }
        return layoutParams;
    }

    public void setClickTimeout(long clickTimeout) {
        this.clickTimeout = clickTimeout;
    }


    /**
     * Selects the clicked child and invalidates the list's views before calling the wrapped
     * action, so the selection is already updated when the action runs.
     */
    private class ArrowHolderActionWrapper implements View.OnClickListener {
        private View.OnClickListener listener;
        private int groupPosition;
        private int childPosition;

        private ArrowHolderActionWrapper(View.OnClickListener listener, int groupPosition, int childPosition) {
            this.listener = listener;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            listView.setSelectedChild(groupPosition, childPosition);
            listView.invalidateViews();
            listener.onClick(v);

        }
    }
}
