/*
 * Context menu popup whose rows are bound with TimersMenuBLL.TimerInfo entries looked up from an
 * integer-keyed map. It reuses the base popup but supplies a timers-specific view binder whose
 * item click closes the popup.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.TimersMenuBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.ContextMenuViewBinder;
import com.velreza.handyman.ui.adapter.TimersMenuViewBinder;
import com.velreza.handyman.ui.model.MenuItem;

import java.util.List;
import java.util.Map;

/**
 * List of timers menu.
 */
public class TimersContextMenuPopupWindow extends ContextMenuPopupWindow {

    private Map<Integer, TimersMenuBLL.TimerInfo> timersMap;

    public TimersContextMenuPopupWindow(final Context context, final List<MenuItem> itemsList, final Map<Integer, TimersMenuBLL.TimerInfo> timersMap, final ClickListenerProvider clickListenerProvider) {
        super(context, itemsList, clickListenerProvider);
        this.timersMap = timersMap;
    }

    @Override
    protected ContextMenuViewBinder getViewBinder() {
        // The map is passed through a provider that reads the field on each call. The binder
        // therefore sees whatever timersMap holds when it binds, even if the binder was built
        // before the constructor assigned the field.
        return new TimersMenuViewBinder(R.layout.listitem_timers_menuitem, true, new TimersMenuViewBinder.TimersMapProvider() {
            @Override
            public Map<Integer, TimersMenuBLL.TimerInfo> getTimersMap() {
                return timersMap;
            }
        }) {
            @Override
            protected void onMenuItemClick(final View view) {
                // close popup
                TimersContextMenuPopupWindow.this.dismiss();
            }
        };
    }
}
