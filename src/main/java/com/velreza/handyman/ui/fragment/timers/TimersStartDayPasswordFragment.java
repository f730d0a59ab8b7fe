/*
 * Shows the start-of-day screen with an unlock button. Saving the form launches the start/end-day
 * timer form, and on return the screen either moves on or resets, depending on whether
 * TimerCacheBLL now holds a start-day timer. The hideContent flag says whether the content should
 * stay hidden while that timer form is in use. Each refresh passes hideContent-or-short-mode to
 * TimerStartDayPasswordBLL.updateScreenAfterStartDayPresses and then calls updateAndValidate(0).
 * The flag is set on save and recomputed from FragmentPool on resume. It is cleared when the timer
 * form returns without a timer or when a subscreen opens.
 */
package com.velreza.handyman.ui.fragment.timers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.TimerStartDayPasswordBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.ui.activity.FragmentPool;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.activity.MainTabActivity;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.Collapsible;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.BarModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.view.form.ButtonFieldView;
import com.velreza.handyman.utl.FragmentUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.FrameSize;

import java.util.List;

public class TimersStartDayPasswordFragment extends FormFragment implements Collapsible {

    /**
     * Combined with isShortMode whenever the screen content is updated; it is also read inside the
     * Runnable that updateExpandButton posts.
     */
    private volatile boolean hideContent;

    @Override
    protected void initToolBar() {
        super.initToolBar();

        Boolean popupModeObj = (Boolean) controlModel.getParameter("com.velreza.handyman.POPUP_MODE");
        // A missing POPUP_MODE parameter counts as false, so the toolbar appears only when popup
        // mode is passed as true.
        boolean popupMode = popupModeObj == null ? false : popupModeObj.booleanValue();

        toolBar.setVisibility(popupMode ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        ButtonFieldView unlockButton = (ButtonFieldView) findViewById(R.id.btnUnlock);
        unlockButton.setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(852)));

        ScrollView scrollView = (ScrollView)findViewById(R.id.form_content_vertical);
        // The scroll view fills the viewport only when the BLL reports that the password is not
        // visible.
        scrollView.setFillViewport(!((TimerStartDayPasswordBLL) formBLL).isPasswordVisible());
    }

    private boolean isTabLocation() {
        return (getLocation() == FragmentLocation.TAB) || (getLocation() == FragmentLocation.TAB_CONTENT);
    }

    @Override
    protected void saveForm() throws HandymanException {

        if (formScreenModel != null) {
            // Content is hidden before the timer form starts; handleResults, onResume and
            // openSubscreen later decide whether it stays hidden.
            hideContent = true;
            ((TimerStartDayPasswordBLL) formBLL).updateScreenAfterStartDayPresses(formScreenModel, hideContent || isShortMode());
            updateAndValidate(0);
        }

        Bundle extras = new Bundle();
        // The next form runs screen_timers_day_end in START mode with this screen's secondary and
        // third ids, and its result returns under request code 70.
        FormControlModel startDayTimerModel = new FormControlModel(R.layout.screen_timers_day_end);
        startDayTimerModel.setMode(FormControlModel.Mode.START);
        startDayTimerModel.setSecondaryId(controlModel.getSecondaryId());
        startDayTimerModel.setThirdId(controlModel.getThirdId());
        extras.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", startDayTimerModel);
        extras.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(R.string.BTN_MAIN_MENU));
        startFragmentForResult(FragmentType.TIMERS_START_END_DAY_TIMER, extras, 70);
    }

    @Override
    protected void performBackClick() {
        finish();
    }

    @Override
    public void onResume() {

        // This runs before super.onResume. The content stays hidden for as long as any
        // TIMERS_START_END_DAY_TIMER fragment is still held in FragmentPool.
        if (formScreenModel != null) {
            ((TimerStartDayPasswordBLL) formBLL).showUnlockButton(formScreenModel);

            List<GenericFragment> startDayTimerFragments = FragmentPool.getInstance().getFragments(FragmentType.TIMERS_START_END_DAY_TIMER);
            hideContent = startDayTimerFragments != null && startDayTimerFragments.size() > 0;
            ((TimerStartDayPasswordBLL) formBLL).updateScreenAfterStartDayPresses(formScreenModel, hideContent || isShortMode());
            updateAndValidate(0);
        }

        super.onResume();
    }

    /**
     * Repeats the refresh done in onResume, computing hideContent before showing the unlock
     * button, and does not make the lifecycle call to super.
     */
    public void onResumeFromGroupFragment() {
        if (formScreenModel != null) {
            List<GenericFragment> startDayTimerFragments = FragmentPool.getInstance().getFragments(FragmentType.TIMERS_START_END_DAY_TIMER);
            hideContent = startDayTimerFragments != null && startDayTimerFragments.size() > 0;
            ((TimerStartDayPasswordBLL) formBLL).showUnlockButton(formScreenModel);
            ((TimerStartDayPasswordBLL) formBLL).updateScreenAfterStartDayPresses(formScreenModel, hideContent || isShortMode());
            updateAndValidate(0);
        }
    }


    @Override
    public boolean isCollapsible() {
        return isTabLocation();
    }

    @Override
    public boolean isGesturesAllowed() {
        return true;
    }

    @Override
    public void updateExpandButton(FrameSize frameSize) {
        if (!isTabLocation()) {
            return;
        }
        // Only tab placements get here; the screen update is posted so it runs on a later pass of
        // the Handler's message queue.
        FragmentUTL.updateExpandButton(this, frameSize);

        if (formScreenModel != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ((TimerStartDayPasswordBLL) formBLL).updateScreenAfterStartDayPresses(formScreenModel, hideContent || isShortMode());
                    ((TimerStartDayPasswordBLL) formBLL).updateReportButton(formScreenModel, isShortMode());
                    updateAndValidate(0);
                }
            });
        }
    }

    private boolean isShortMode() {
        // Any frame size other than NORMAL or BIG counts as short. Outside a collapsible placement
        // in a MainTabActivity, getCurrentMenuSize returns NORMAL, so short mode is then false.
        return !FrameSize.NORMAL.equals(getCurrentMenuSize()) && !FrameSize.BIG.equals(getCurrentMenuSize());
    }

    @Override
    protected void postInitNavigationBar() {
        super.postInitNavigationBar();

        // Only collapsible (tab) placements get the expand action 1201 and have its button set to
        // the current frame size.
        if (isCollapsible()) {
            BarModel barModel = navigationBar.getBarModel();
            barModel.addAction(R.id.expand_button, new ActionModel(1201));
            updateExpandButton(getCurrentMenuSize());
            navigationBar.invalidate();
        }
    }

    protected FrameSize getCurrentMenuSize() {
        GenericActivity activity = getGenericActivity();

        if (!isCollapsible() || !(activity instanceof MainTabActivity)) {
            return FrameSize.NORMAL;
        }
        return ((MainTabActivity) activity).getCurrentMenuSize();
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {

        // Request 70 is the timer form launched by saveForm; resultCode is not checked. If a
        // start-day timer now exists, the tab's TimersGroupFragment loads TIMERS_MENU in a posted
        // Runnable, and any other placement finishes with RESULT_OK. With no timer, the content is
        // shown again. Results for request code 21 are dropped without reaching super.
        if (70 == requestCode) {
            if (TimerCacheBLL.getInstance().getStartDayTimer() != null) {
                GenericFragment fragment = getGenericActivity().getActiveFragment(FragmentLocation.TAB);

                if (fragment instanceof TimersGroupFragment) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            ((TimersGroupFragment) fragment).loadScreen(FragmentType.TIMERS_MENU);
                        }
                    });
                } else {
                    finish(Activity.RESULT_OK);
                }
            } else if (formScreenModel != null) {
                hideContent = false;
                ((TimerStartDayPasswordBLL) formBLL).updateScreenAfterStartDayPresses(formScreenModel, hideContent || isShortMode());
                updateAndValidate(0);
            }

        } else if (21 == requestCode) {
            // Nothing
        } else {
            super.handleResults(requestCode, resultCode, data);
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new TimersStartDayPasswordClickListenerProvider(this);
    }

    @Override
    protected void openSubscreen(ButtonFieldModel fieldModel, int fieldModelId) {

        // Before any subscreen opens, the unlock button is shown and the content revealed.
        if (formScreenModel != null) {
            ((TimerStartDayPasswordBLL) formBLL).showUnlockButton(formScreenModel);

            hideContent = false;
            ((TimerStartDayPasswordBLL) formBLL).updateScreenAfterStartDayPresses(formScreenModel, hideContent || isShortMode());
            updateAndValidate(0);
        }

        super.openSubscreen(fieldModel, fieldModelId);
    }

    protected class TimersStartDayPasswordClickListenerProvider extends FormClickListenerProvider {

        public TimersStartDayPasswordClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(ActionModel actionModel) {
            View.OnClickListener listener;

            switch (actionModel.getId()) {
                // Action 852 is the one initView binds to btnUnlock. It notifies the BLL and
                // refreshes the form; inside a MainTabActivity it also switches to the main menu
                // tab.
                case 852: {
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((TimerStartDayPasswordBLL) formBLL).unlockButtonPressed(formScreenModel);
                            updateAndValidate(0);
                            GenericActivity activity = getGenericActivity();
                            if (activity instanceof MainTabActivity) {
                                ((MainTabActivity)activity).selectTab(FragmentType.MAIN_MENU.name());
                            }
                        }
                    };
                    break;
                }
                default: {
                    listener = super.getClickListener(actionModel);
                }
            }

            return listener;
        }
    }
}
