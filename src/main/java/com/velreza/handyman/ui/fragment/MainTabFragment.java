/*
 * Builds the main tab screen around a FragmentTabHost with a menu tab, an optional timers tab, a
 * synchronise tab and a settings tab. A second set of four clickable views switches the same tabs
 * by tag, and a separate view takes the place of the tab widget in small menu mode. initView runs
 * the setup in order: it prepares the host, lets updateTabs add the tabs, selects the tab from
 * getPreselectedTab, and wires the listeners. It then schedules delayed follow-ups, requests
 * permissions and registers a receiver for sync-finished events; onDestroy unregisters that
 * receiver. Tab indexes shift by one depending on whether a timer salary code exists. The hosting
 * MainTabActivity reports menu size changes through beforeSizeChange and onSizeChanged.
 */
package com.velreza.handyman.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.velreza.handyman.bll.caches.SalaryCodeCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.activity.FragmentManagerStrategy;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.activity.MainTabActivity;
import com.velreza.handyman.ui.event.GenericBroadcastReceiverEvent;
import com.velreza.handyman.ui.event.GenericEvent;
import com.velreza.handyman.ui.event.SyncFinishedEvent;
import com.velreza.handyman.ui.fragment.main.MenuGroupFragment;
import com.velreza.handyman.ui.fragment.settings.SettingsFragment;
import com.velreza.handyman.ui.fragment.synchronize.SynchroniseFragment;
import com.velreza.handyman.ui.fragment.timers.TimersGroupFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.view.TimerTimeRounder;
import com.velreza.handyman.ui.view.TimerView;
import com.velreza.handyman.utl.ApiUTL;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.PixelUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.FrameSize;
import com.velreza.handyman.vo.TimerVO;

import java.util.ArrayList;
import java.util.List;

public class MainTabFragment extends GenericFragment implements MainTabActivity.MenuSizeChangeListener {
   
   /**
    * Assigned in initView, and every tab method below dereferences it, so none of them may run
    * before initView.
    */
   private FragmentTabHost tabHost;
   
   /**
    * Registered in initView and unregistered in onDestroy; the SyncFinishedEvent listener added to
    * it lives as long as the fragment.
    */
   private GenericBroadcastReceiverEvent receiver = new GenericBroadcastReceiverEvent();
   
   /**
    * Static so a request survives fragment recreation, and volatile so writes from other threads
    * are seen. getPreselectedTab reads and clears it, so one request moves only the next tab
    * selection to the sync tab.
    */
   private static volatile boolean activateSyncAfterStart;
   
   @Override
   protected int getLayoutId() {
      return 2130903362;
   }
   
   /**
    * Geeft de huidige menu grootte.
    */
   protected FrameSize getCurrentMenuSize() {
      // The instanceof test is also false for a null activity, so a detached fragment gets NORMAL
      // as well.
      GenericActivity activity = getGenericActivity();
      if (activity instanceof MainTabActivity) {
         return ((MainTabActivity) activity).getCurrentMenuSize();
      }
      return FrameSize.NORMAL;
   }
   
   protected void changeMenuSize(FrameSize menuSize) {
      // Does nothing when the host is not a MainTabActivity, so a tab switch then leaves the menu
      // size alone.
      GenericActivity activity = getGenericActivity();
      if (activity instanceof MainTabActivity) {
         ((MainTabActivity) activity).changeMenuSize(menuSize);
      }
   }
   
   public void onExternalFragmentAttach(GenericFragment fragment) {
      // TabHost registers itself as a touch-mode listener on its view tree; removing it stops the
      // host from reacting to touch-mode changes while the external fragment is attached.
      tabHost.getViewTreeObserver().removeOnTouchModeChangeListener(tabHost);
   }
   
   @Override
   protected void initView(View view) {
      super.initView(view);
      
      tabHost = (FragmentTabHost) view.findViewById(2131494309);
      // Must run before updateTabs, because tab fragments are placed in the container that the
      // FragmentManagerStrategy returns for the TAB location.
      tabHost.setup(getActivity(), getActivity().getSupportFragmentManager(), getGenericActivity().getFragmentManagerStrategy().getContainer(FragmentLocation.TAB, getGenericActivity()));
      // Tabs must exist before the preselected index is applied below, or setCurrentTab would
      // point past the last tab.
      updateTabs();
      
      final View mainTabsLayout = findViewById(2131494312);
      // Selected before the change listener is attached, so this first selection does not reset
      // the menu size or notify the activity.
      tabHost.setCurrentTab(getPreselectedTab());
      tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
         
         @Override
         public void onTabChanged(String tabId) {
            // Any tab switch, whether by click or by selectTab, puts the menu back to NORMAL size.
            changeMenuSize(FrameSize.NORMAL);
            // Keeps the selected state of the four button views in step with the tab that was just
            // chosen.
            updateTabButtons(tabId);
            MainTabFragment.this.onTabChanged();
            
            // swipen activeren of deactiveren
            updateGestures();
         }
      });
      mainTabsLayout.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
            // Tags are the FragmentType names given in addTab, so the name here matches the tab
            // added for MENU_GROUP.
            tabHost.setCurrentTabByTag(FragmentType.MENU_GROUP.name());
         }
      });
      findViewById(2131494313).setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
            // updateTabs hides this view when there is no timers tab, so a click normally happens
            // only while the TIMERS_GROUP tag exists.
            tabHost.setCurrentTabByTag(FragmentType.TIMERS_GROUP.name());
         }
      });
      findViewById(2131494314).setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
            tabHost.setCurrentTabByTag(FragmentType.SYNCHRONISE.name());
         }
      });
      findViewById(2131494315).setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
            tabHost.setCurrentTabByTag(FragmentType.SETTINGS.name());
         }
      });
      
      // als er nog geen klant is geselecteerd, dan gaan we direct naar het selecteren ervan
      if (SettingsCacheBLL.getInstance().getSettings().getIdKl() == 0) {
         // Waits 500 ms, so the settings tab that getPreselectedTab chose for the same getIdKl()
         // == 0 case can become the active TAB fragment. Action 100021 fires only if the activity
         // still exists and that fragment is a SettingsFragment.
         new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
               // Null once the fragment has left its activity during the delay, and then nothing
               // is done.
               GenericActivity activity = getGenericActivity();
               if (activity != null) {
                  GenericFragment activeFragment = activity.getActiveFragment(FragmentLocation.TAB);
                  if (activeFragment instanceof SettingsFragment) {
                     activeFragment.executeAction(new ActionModel(100021));
                  }
               }
            }
         }, 500);
      }
      
      // Changelog
      new Handler().postDelayed(new Runnable() {
         
         @Override
         public void run() {
            // The flag is only cleared when the network check passes. Without a network, or when
            // the fragment was detached (rotated or left) within the second, the changelog is
            // tried again on a later start. Once it is cleared, it is never shown twice.
            if (isAdded() && AppConfigUTL.getInstance().isShowChangeLog()) {
               if (hasNetwork(getString(2131166469))) {
                  AppConfigUTL.getInstance().setShowChangeLog(false);
                  
                  Bundle attributes = new Bundle();
                  attributes.putBoolean("com.velreza.handyman.POPUP_MODE", true);
                  attributes.putBoolean("com.velreza.handyman.OUTSIDE_TOUCHABLE", false);
                  // Padding of 15.0 is passed through PixelUTL before it is stored, so the dialog
                  // receives a pixel value.
                  attributes.putInt("com.velreza.handyman.POPUP_PADDING", PixelUTL.getInPixels(15.0));
                  // Opened as popup dialog content with outside touches off, so only the dialog
                  // itself can close it.
                  startFragment(FragmentType.SETTINGS_CHANGE_LOG, FragmentLocation.DIALOG_CONTENT, attributes);
               }
            }
         }
      }, 1000);
      
      // Permissies
      requestRequiredPermissions();
      
      // broadcast receiver
      registerReceiver(receiver, GenericEvent.getDefaultIntentFilter());
      // The listener is looked up by the "SyncFinishedEvent" key. The posted Runnable needs the
      // event object, but inside it this refers to the Runnable, so the event is captured first as
      // o.
      receiver.addEventListener("SyncFinishedEvent", new GenericEvent() {
         
         @Override
         public void execute() {
            final GenericEvent o = this;
            // Posting defers the work to a later message on the current thread's looper instead of
            // running it inside the receive callback.
            new Handler().post(new Runnable() {
               
               @Override
               public void run() {
                  // Here getClass() is that of the anonymous Runnable, so the log is tagged with
                  // that class and not MainTabFragment.
                  LoggerUTL.d(getClass(), "MainTabActivity: received sync finished.");
                  SyncFinishedEvent syncFinishedEvent = new SyncFinishedEvent(o);
                  // An after-action of 1 opens the purchase order list and 2 opens the next-action
                  // screen; any other value does nothing.
                  if (syncFinishedEvent.getAfterAction() == 1) {
                     // start de ontvang inkoopopdrachten dialog
                     Bundle storeMovementsBundle = new Bundle();
                     // getActiveFragment never returns null, because it falls back to this
                     // fragment.
                     GenericFragment activeFragment = getActiveFragment();
                     // The button label depends on whether the active fragment is the main menu,
                     // so the list shows a label suited to the screen it returns to.
                     storeMovementsBundle.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", activeFragment.getType() == FragmentType.MAIN_MENU ? getString(2131166361) : getString(2131165958));
                     storeMovementsBundle.putSerializable("com.velreza.handyman.PRESELECTED_FILTER_BUTTON", FilterButtonModel.RECEIVE_PURCHASE_ORDER.name());
                     // Started from the active fragment with request code 174, so that fragment,
                     // not this one, receives the result.
                     activeFragment.startFragmentForResult(FragmentType.PURCHASE_ORDER_DATA_LIST, storeMovementsBundle, 174);
                  } else if (syncFinishedEvent.getAfterAction() == 2) {
                     // open het volgende actie scherm
                     Bundle nextActionBundle  = new Bundle();
                     FormControlModel nextActionControlModel = new FormControlModel(2130903197);
                     nextActionBundle.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", nextActionControlModel);
                     // The next-action screen also returns to the active fragment under the same
                     // request code 174.
                     getActiveFragment().startFragmentForResult(FragmentType.TIMERS_NEXT_ACTION, nextActionBundle, 174);
                  }
               }
            });
         }
      });
   }
   
   /**
    * The two storage permissions are always requested. The four phone and calendar permissions are
    * added only while isAskPermissionsOnStartup is true, and the result handler clears that flag.
    */
   private void requestRequiredPermissions() {
      List<String> permissions = new ArrayList<String>();
      permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
      if (AppConfigUTL.getInstance().isAskPermissionsOnStartup()) {
         permissions.add(Manifest.permission.CALL_PHONE);
         permissions.add(Manifest.permission.READ_PHONE_STATE);
         permissions.add(Manifest.permission.READ_CALENDAR);
         permissions.add(Manifest.permission.WRITE_CALENDAR);
      }
      // Request code 209 must match the check in onRequestPermissionsResult, or the flag and the
      // toast below never apply.
      requestPermissionsOnActivity(209, permissions.toArray(new String[0]));
   }
   
   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      
      if (requestCode == 209) {
         // Cleared on any result for 209, whether granted or not, so later starts ask only for the
         // storage permissions.
         AppConfigUTL.getInstance().setAskPermissionsOnStartup(false);
         
         // toon een melding als de bestand permissies niet zijn gegeven
         if (!GenericActivity.isPermissionsGranted(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Toast.makeText(getActivity(), 2131166675, Toast.LENGTH_LONG).show();
         }
      }
   }
   
   /**
    * Looks up TAB_CONTENT first, then TAB, then falls back to this fragment, so callers may use
    * the result without a null check.
    */
   private GenericFragment getActiveFragment() {
      GenericFragment activeFragment = getGenericActivity().getActiveFragment(FragmentLocation.TAB_CONTENT);
      if (activeFragment == null) {
         activeFragment = getGenericActivity().getActiveFragment(FragmentLocation.TAB);
      }
      if (activeFragment == null) {
         activeFragment = this;
      }
      return activeFragment;
   }
   
   /**
    * Verwijderd en voegt opnieuw tabs toe aan de tabhost op basis of er timers zijn of niet.
    */
   public void updateTabs() {
      // Rebuilds only when the current count differs from the expected one: 4 with a timer salary
      // code, 3 without. For example, when a sync adds a timer code, 3 ≠ 4 and all tabs are
      // recreated; an equal count leaves the tabs and the selection untouched.
      int tabsCount = tabHost.getTabWidget().getChildCount();
      boolean hasTimers = SalaryCodeCacheBLL.getInstance().hasTimerSalaryCode();
      
      if (tabsCount != (hasTimers ? 4 : 3)) {
         // After the clear and re-add, the selection sits at index 0 (the menu), whatever was
         // selected before.
         tabHost.setCurrentTab(0);
         tabHost.clearAllTabs();
         // The adding order fixes the positions: menu 0, timers 1 if present, then sync, then
         // settings. getPreselectedTab, getSyncTabPosition and getSettingsTabPosition hard-code
         // these indexes.
         addTab(getLayoutInflater(), FragmentType.MENU_GROUP, 2131166320, 2130837724, MenuGroupFragment.class, 2131492924);
         if (hasTimers) {
            addTab(getLayoutInflater(), FragmentType.TIMERS_GROUP, 2131165958, 2130838094, TimersGroupFragment.class, 2131492927);
         }
         addTab(getLayoutInflater(), FragmentType.SYNCHRONISE, 2131166313, 2130837726, SynchroniseFragment.class, 2131492926);
         addTab(getLayoutInflater(), FragmentType.SETTINGS, 2131166386, 2130837725, SettingsFragment.class, 2131492925);
         // Hides the timers button view to match, so it cannot select a tag that does not exist.
         final View timerTab = findViewById(2131494313);
         timerTab.setVisibility(hasTimers ? View.VISIBLE : View.GONE);
      }
   }
   
   public String getCurrentTabTag() {
      return tabHost.getCurrentTabTag();
   }
   
   public interface TabChangeListener {
      
      void onTabChanged();
   }
   
   /**
    * The one-shot global layout listener is registered before the switch, so the callback runs on
    * the layout pass that follows the tab change rather than immediately.
    */
   public void selectTab(final String tabTag, final TabChangeListener tabChangeListener) {
      // nadat de layout is gewijzigd
      View container = findViewById(FragmentManagerStrategy.getContainer(FragmentLocation.TAB, getGenericActivity()));
      container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
         
         @Override
         public void onGlobalLayout() {
            // alleen 1x uitvoeren
            ApiUTL.removeLayoutListener(findViewById(FragmentManagerStrategy.getContainer(FragmentLocation.TAB, getGenericActivity())), this);
            
            if (tabChangeListener != null) {
               tabChangeListener.onTabChanged();
            }
         }
      });
      selectTab(tabTag);
   }
   
   public void selectTab(String tabTag) {
      // A blank tag falls back to getPreselectedTab, which can also consume the static sync flag.
      if (StringUTL.isBlank(tabTag)) {
         tabHost.setCurrentTab(getPreselectedTab());
      } else {
         tabHost.setCurrentTabByTag(tabTag);
      }
   }
   
   /**
    * At most one view is selected: the one whose FragmentType name equals tabId. A null or unknown
    * tabId leaves all four unselected.
    */
   private void updateTabButtons(String tabId) {
      findViewById(2131494312).setSelected(FragmentType.MENU_GROUP.name().equals(tabId));
      findViewById(2131494313).setSelected(FragmentType.TIMERS_GROUP.name().equals(tabId));
      findViewById(2131494314).setSelected(FragmentType.SYNCHRONISE.name().equals(tabId));
      findViewById(2131494315).setSelected(FragmentType.SETTINGS.name().equals(tabId));
   }
   
   private void onTabChanged() {
      GenericActivity a = getGenericActivity();
      if (a instanceof MainTabActivity) {
         ((MainTabActivity) a).onTabChanged();
      }
   }
   
   private void updateGestures() {
      GenericActivity a = getGenericActivity();
      if (a instanceof MainTabActivity) {
         ((MainTabActivity) a).updateGestures();
      }
   }
   
   /**
    * Maakt een nieuwe tab aan.
    * 
    * @param inflater
    *           De inflater.
    * @param fragmentType
    *           Het toe te voegen fragment type.
    * @param label
    *           De toe te voegen label (string resource id).
    * @param icon
    *           De toe te voegen afbeelding (drawable resource id).
    * @param clazz
    *           De klasse van het toe te voegen {@link Fragment}.
    * @param tabId
    *           Het id van de tab view.
    */
   private void addTab(LayoutInflater inflater, FragmentType fragmentType, int label, int icon, Class<? extends Fragment> clazz, int tabId) {
      // Inflated without a parent. The timers tab gets its own indicator layout, which holds the
      // TimerView that updateTimerButton looks up.
      View tabIndicator = inflater.inflate(tabId != 2131492927 ? 2130903234 : 2130903235, null);
      ImageView imageview = (ImageView) tabIndicator.findViewById(2131494056);
      imageview.setImageResource(icon);
      TextView title = (TextView) tabIndicator.findViewById(2131494057);
      // A repeat limit of -1 lets the marquee run endlessly; marquee needs a single-line text,
      // hence setSingleLine.
      title.setMarqueeRepeatLimit(-1);
      title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      title.setSingleLine();
      title.setText(getString(label));
      // The timers indicator gets the id that updateTimerButton uses to find it in the tab widget.
      tabIndicator.setId(tabId);
      
      // naam tab wordt later nog gebruikt
      TabHost.TabSpec tabSpec = tabHost.newTabSpec(fragmentType.name()).setIndicator(tabIndicator);
      // Each tab fragment receives its own empty argument Bundle.
      tabHost.addTab(tabSpec, clazz, new Bundle());
   }
   
   /**
    * Geeft de tab die als eerste geselecteerd wordt.
    * 
    * @return De index van de te selecteren tab.
    */
   private int getPreselectedTab() {
      // Checks run in priority order. With a timer code, a pending sync request gives 2; a
      // getIdKl() of 0 gives 3. Without a timer code these become 1 and 2. Otherwise it is 1 when
      // timers and continuous timers are in use but no start-day timer exists, and 0 in every
      // other case.
      int preselectedTab = 0;
      
      if (isActivateSyncAfterStart()) {
         // Cleared right away, so only this one selection jumps to the sync tab.
         MainTabFragment.setActivateSyncAfterStart(false);
         preselectedTab = getSyncTabPosition();
      } else if (SettingsCacheBLL.getInstance().getSettings().getIdKl() == 0) {
         preselectedTab = getSettingsTabPosition();
      } else if (SalaryCodeCacheBLL.getInstance().hasTimerSalaryCode() && SettingsCacheBLL.getInstance().isTmsAndContinuousTimersInUse() && TimerCacheBLL.getInstance().getStartDayTimer() == null) {
         // Geen dagregistratie timer actief, timers laten zien.
         preselectedTab = 1;
      }
      
      return preselectedTab;
   }
   
   /**
    * The timers tab at index 1 pushes sync from 1 to 2.
    */
   int getSyncTabPosition() {
      return SalaryCodeCacheBLL.getInstance().hasTimerSalaryCode() ? 2 : 1;
   }
   
   /**
    * Likewise settings moves from 2 to 3 when the timers tab exists.
    */
   int getSettingsTabPosition() {
      return SalaryCodeCacheBLL.getInstance().hasTimerSalaryCode() ? 3 : 2;
   }
   
   @Override
   public void beforeSizeChange(FrameSize oldSize, FrameSize newSize) {
      // When minimizing is not allowed, size changes leave all these views as they are.
      if (AppConfigUTL.getInstance().isAllowMinimizeMenu()) {
         // handmatig de gebruikers knoppen afhankelijk van de menu modus
         switch (newSize) {
            case INVISIBLE:
               // INVISIBLE hides only this view and leaves the tab widget and button view as they
               // were.
               findViewById(2131494417).setVisibility(View.GONE);
               break;
            case SMALL:
               findViewById(2131494311).setVisibility(View.VISIBLE);
               findViewById(android.R.id.tabs).setVisibility(View.GONE);
               findViewById(2131494417).setVisibility(View.VISIBLE);
               updateTabButtons(tabHost.getCurrentTabTag());
               break;
            case NORMAL:
            case BIG:
               findViewById(2131494311).setVisibility(View.GONE);
               findViewById(2131494311).invalidate();
               findViewById(android.R.id.tabs).setVisibility(View.VISIBLE);
               // In NORMAL and BIG this view stays hidden when two frames are supported.
               findViewById(2131494417).setVisibility(supportTwoFrames() ? View.GONE : View.VISIBLE);
               updateTabButtons(tabHost.getCurrentTabTag());
               break;
         }
      }
   }
   
   public void showTabs(final boolean show) {
      // Posted, so the menu size is read when the Runnable runs, not when showTabs is called.
      new Handler().post(new Runnable() {
         
         @Override
         public void run() {
            boolean mainTabs = false;
            boolean buttonTabs = false;
            switch (getCurrentMenuSize()) {
               // Both flags stay false, so INVISIBLE hides the tab widget and the button view
               // alike.
               case INVISIBLE:
                  break;
               case SMALL:
                  mainTabs = false;
                  buttonTabs = show;
                  break;
               case NORMAL:
               case BIG:
                  mainTabs = show;
                  buttonTabs = false;
                  break;
            }
            findViewById(android.R.id.tabs).setVisibility(mainTabs ? View.VISIBLE : View.GONE);
            findViewById(2131494311).setVisibility(buttonTabs ? View.VISIBLE : View.GONE);
         }
      });
   }
   
   @Override
   public void onSizeChanged(FrameSize oldSize, FrameSize newSize) {
      // Runs after the size change, unlike beforeSizeChange, so the tab and center fragments
      // refresh for the new size.
      updateExpandButton(newSize);
      invalidateFragmentContent(newSize);
   }
   
   /**
    * Voert {@link Collapsible#updateExpandButton(FrameSize)} uit.
    * 
    * @param newSize
    *           Het nieuwe frame size.
    */
   public void updateExpandButton(FrameSize newSize) {
      GenericFragment menuFragment = getGenericActivity().getActiveFragment(FragmentLocation.TAB);
      // The null check is redundant next to instanceof, but either way a non-Collapsible fragment
      // is skipped.
      if (menuFragment != null && menuFragment instanceof Collapsible) {
         ((Collapsible) menuFragment).updateExpandButton(newSize);
      }
   }
   
   /**
    * Voert {@link GenericFragment#invalidateToolBar()} en {@link GenericFragment#invalidateContent()} uit.
    * 
    * @param newSize
    *           Het nieuwe frame size.
    */
   public void invalidateFragmentContent(FrameSize newSize) {
      // Only the CENTER fragment is refreshed; with no fragment there, nothing happens.
      GenericFragment centerFragment = getGenericActivity().getActiveFragment(FragmentLocation.CENTER);
      if (centerFragment != null) {
         centerFragment.invalidateToolBar();
         centerFragment.invalidateContent();
      }
   }
   
   @Override
   public void enableTabs(boolean enable) {
      tabHost.getTabWidget().setEnabled(enable);
   }
   
   @Override
   public void onResume() {
      super.onResume();
      // Refreshed on every resume, because a timer may have started or stopped while another
      // screen was in front.
      updateTimerButton();
   }
   
   /**
    * Herlaadt de timer button in de tab.
    */
   @Override
   public void updateTimerButton() {
      // Null when there is no timers tab, and then the whole update is skipped.
      View timerTab = tabHost.getTabWidget().findViewById(2131492927);
      if (timerTab != null) {
         TimerVO runningTimer = TimerCacheBLL.getInstance().getRunningTimer();
         
         // timer icoontje
         ImageView imageView = (ImageView) timerTab.findViewById(2131494056);
         // The running and idle icons swap with whether TimerCacheBLL has a running timer.
         imageView.setImageResource(runningTimer != null ? 2130838095 : 2130838094);
         
         // timer waarde
         TimerView timerView = (TimerView) timerTab.findViewById(2131494058);
         timerView.setVisibility(runningTimer != null ? View.VISIBLE : View.GONE);
         // The running state, animation and a new rounder are set only when a timer runs;
         // otherwise the view is just hidden.
         if (runningTimer != null) {
            timerView.setActive(true);
            timerView.setAnimate(true);
            timerView.setTimeRounder(new TimerTimeRounder());
         }
         
         // timer text
         TextView textView = (TextView) timerTab.findViewById(2131494057);
         // The label and the TimerView are shown mutually exclusively: the label appears only when
         // no timer runs.
         textView.setVisibility(runningTimer == null ? View.VISIBLE : View.GONE);
      }
   }
   
   public static boolean isActivateSyncAfterStart() {
      return activateSyncAfterStart;
   }
   
   public static void setActivateSyncAfterStart(boolean activateSyncAfterStart) {
      MainTabFragment.activateSyncAfterStart = activateSyncAfterStart;
   }
   
   @Override
   public void onDestroy() {
      // The receiver is unregistered before super.onDestroy, matching its registration in
      // initView.
      unregisterReceiver(receiver);
      super.onDestroy();
   }
   
}
