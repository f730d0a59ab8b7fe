/*
 * Extends the context menu binder so rows also show a timer whose state comes from the item
 * content. After the parent bind, content must be a TimerTypeUTL or null; null hides and stops the
 * timer. A BREAK type also presets the timer to the break time before it is activated.
 */
package com.velreza.handyman.ui.adapter;

import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.view.TimerTimeRounder;
import com.velreza.handyman.ui.view.TimerView;
import com.velreza.handyman.utl.enums.TimerTypeUTL;

public abstract class SimpleTimersMenuViewBinder extends ContextMenuViewBinder {

    public SimpleTimersMenuViewBinder(int layoutResource, boolean leftContext) {
        super(layoutResource, leftContext);
        // The timer view is registered as static, presumably so the base binder's handling of
        // static views leaves it to this bindView.
        staticViews.add(R.id.timerView);
    }

    public SimpleTimersMenuViewBinder(int layoutResource, boolean leftContext, MenuSizeProvider sizeProvider) {
        super(layoutResource, leftContext, sizeProvider);
        staticViews.add(R.id.timerView);
    }

    @Override
    public void bindView(View root, MenuItem item, int position) {
        super.bindView(root, item, position);

        // The cast throws ClassCastException for any other content type.
        TimerTypeUTL timerType = (TimerTypeUTL)item.getContent();

        boolean active = (timerType != null);

        TimerView timerView = (TimerView)root.findViewById(R.id.timerView);
        // A new rounder is set on every bind, so a recycled view never keeps one from a previous
        // row.
        timerView.setTimeRounder(new TimerTimeRounder());
        if (timerType == TimerTypeUTL.BREAK) {
            timerView.setTime(TimerTimeRounder.TIME_IN_SECONDS_BREAK_TIMER);
        }
        // Activity, animation and visibility all follow the same flag, so an inactive timer is
        // also hidden.
        timerView.setActive(active);
        timerView.setAnimate(active);
        timerView.setVisibility(active?View.VISIBLE:View.GONE);
    }
}
