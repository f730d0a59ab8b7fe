/*
 * A date and time picker dialog that builds its wheel columns from a date format string and keeps
 * the chosen moment in one Calendar. show(Map) takes the format, and updateContent rebuilds the
 * columns in the order their pattern letters first appear. When the user scrolls a wheel,
 * WheelListener copies the wheels into the calendar and refreshes the header and the range check.
 * When the value is set from code, updateWheels works the other way and mutes the listener while
 * it positions the wheels. On OK or cancel, the registered ValueInputChangedListener is told the
 * result and the dialog dismisses itself along with its nested time input dialog.
 */
package com.velreza.handyman.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.view.form.TimeInputDialog;
import com.velreza.handyman.ui.view.form.ValueInputDialog;
import com.velreza.handyman.ui.view.wheel.ArrayWheelAdapter;
import com.velreza.handyman.ui.view.wheel.NumericWheelAdapter;
import com.velreza.handyman.ui.view.wheel.OnWheelChangedListener;
import com.velreza.handyman.ui.view.wheel.WheelView;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Allow to chose date and time..
 */
public class DateTimeDialog extends AlertDialog implements ValueInputDialog<Date> {
    /**
     * Key in the request map read by show(Map); its value is the pattern that decides the columns,
     * the header and the comparison precision.
     */
    public static final String DATE_FORMAT = "DATE-FORMAT";
    /**
     * Fallback warning text used when no template is set: a localized "from" or "to" label, then
     * the formatted bound.
     */
    public static final String DATE_RANGE_FORMAT = "%s: %s";
    /**
     * Second header line: the localized week title followed by the calendar's WEEK_OF_YEAR number.
     */
    public static final String WEEK_FORMAT = "%s %d";

    /**
     * One listener instance shared by every wheel, so updateWheels can mute all of them at once
     * with disable and enable.
     */
    private WheelListener wheelListener;
    /**
     * Zero-pads wheel labels to two digits, so 7 shows as "07".
     */
    protected final String VALUE_FORMAT = "%02d";
    /**
     * The single source of truth for the picked moment; the wheels, header, validation and
     * getCurrentValue all read from it.
     */
    protected Calendar datetime;
    /**
     * Starts from a resource pattern and is replaced by show(Map); a letter that is absent means
     * its wheel is never built and its field is dropped by getNormalizedTime.
     */
    protected String datetimeFormat = ResourceUTL.getString(R.string.datetime_year2min);

    /**
     * Queried again on every validate, so the bounds may change between checks; a null provider
     * leaves that side unbounded.
     */
    protected ValueProvider<Date> minValueProvider;
    protected ValueProvider<Date> maxValueProvider;

    /**
     * Format strings that get one argument, the formatted bound: greatTemplate is used below the
     * minimum and lessTemplate above the maximum.
     */
    private String lessTemplate;
    private String greatTemplate;

    private ValueInputChangedListener<Date> valueInputChangedListener;

    private ViewGroup content;

    /**
     * Each wheel is set when updateContent adds its column; updateDatetime and updateWheels skip
     * any that is null.
     */
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView hours;
    private WheelView minutes;

    private TextView title1;
    private TextView title2;

    /**
     * Read by updateContent: the hours and minutes columns and the shared date section take these
     * flags, while the single date wheels are always built without titles or buttons.
     */
    private boolean showTitle = false;
    private boolean showButtons = true;

    private View warningContainer;
    private TextView warningLabel;

    /**
     * Reused nested time input, opened by tapping the hours or minutes wheel and cancelled in
     * dismiss.
     */
    TimeInputDialog timeDialog;

    private ButtonView nowButton;

    /**
     * Inflates the layout, wires the OK, Cancel and "now" buttons, then builds the columns from
     * the default pattern so the dialog is usable even if show(Map) is never called.
     */
    public DateTimeDialog(Context context) {
        super(context);
        wheelListener = new WheelListener();
        timeDialog = new TimeInputDialog(getContext());

        // Initial value comes from DateUTL rather than Calendar.getInstance; setValue(null) later
        // uses the plain current time instead.
        datetime = DateUTL.getNormalizedCalendar(null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // OK reports the calendar's current value to the listener before dismissing.
        setButton(BUTTON_POSITIVE, context.getText(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setValue();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getText(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCancel();
            }
        });
        LayoutInflater inflate = ModelViewUTL.getLayoutInflater(getContext());
        View view = inflate.inflate(R.layout.dialog_datetime, null);
        content = (ViewGroup) view.findViewById(R.id.content);
        nowButton = (ButtonView) view.findViewById(R.id.now);
        // "Now" goes through setValue(Date), so the wheels, header and OK button state are all
        // refreshed.
        nowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                setValue(new Date());
            }
        });

        // Zero spacing leaves all padding to the inflated layout.
        setView(view, 0, 0, 0, 0);

        title1 = (TextView) view.findViewById(R.id.title1);
        title2 = (TextView) view.findViewById(R.id.title2);
        warningContainer = view.findViewById(R.id.warning_container);
        warningLabel = (TextView) view.findViewById(R.id.warning_label);
        updateTitle();
        updateContent();
    }

    /**
     * AlertDialog creates its buttons only during show, so styling has to run after super.show().
     */
    @Override
    public void show() {
        super.show();
        changeStyle(this.getButton(DialogInterface.BUTTON_POSITIVE));
        changeStyle(this.getButton(DialogInterface.BUTTON_NEGATIVE));
    }

    /**
     * Applies the dialog text color, a bold variant of the current typeface, and a pixel text size
     * taken from a dimension resource.
     */
    private void changeStyle(Button button) {
        button.setTextColor(getContext().getResources().getColor(R.color.color_dialog_text));
        button.setTypeface(Typeface.create(button.getTypeface(), Typeface.BOLD));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.layout_default_button_text));
    }

    /**
     * Rebuilds every column from datetimeFormat. The first index of each letter is the key of a
     * TreeMap, so iteration follows the pattern order. For example, "dd.MM.yyyy HH:mm" puts d at
     * 0, M at 3, y at 6, H at 11 and m at 14, which gives day, month, year, a space and hours,
     * then a colon and minutes.
     */
    private void updateContent() {
        // Label mentions time whenever the pattern has an H or m letter; otherwise it reads as
        // date only.
        nowButton.setText(getContext().getString(datetimeFormat.contains("H") || datetimeFormat.contains("m") ? R.string.dialog_datetime_current_datetime : R.string.dialog_datetime_current_date));
        content.removeAllViews();


        Map<Integer, Integer> order = new TreeMap<Integer, Integer>();
        int index;
        index = datetimeFormat.indexOf("y");
        if (index >= 0) {
            order.put(index, 1);
        }
        index = datetimeFormat.indexOf("M");
        if (index >= 0) {
            order.put(index, 2);
        }
        index = datetimeFormat.indexOf("d");
        if (index >= 0) {
            order.put(index, 3);
        }
        index = datetimeFormat.indexOf("H");
        if (index >= 0) {
            order.put(index, 4);
        }
        index = datetimeFormat.indexOf("m");
        if (index >= 0) {
            order.put(index, 5);
        }

        // Smaller wheel text is used only when the pattern mixes at least one date letter with at
        // least one time letter.
        boolean smallSize=((order.containsValue(1)||order.containsValue(2)||order.containsValue(3)) && (order.containsValue(4)||order.containsValue(5)));

        // Stays null until the first date letter; addDateContainer then creates one shared
        // section, and later date wheels are added to it.
        ViewGroup dateContainer = null;
        for (Integer value : order.values()) {
            switch (value) {
                case 1:
                    dateContainer = addDateContainer(content, dateContainer, showButtons, showTitle);
                    year = addYear(dateContainer, false, false, wheelListener,smallSize);
                    break;
                case 2:
                    dateContainer = addDateContainer(content, dateContainer, showButtons, showTitle);
                    month = addMonth(dateContainer, false, false, wheelListener,smallSize);
                    break;
                case 3:
                    dateContainer = addDateContainer(content, dateContainer, showButtons, showTitle);
                    day = addDay(dateContainer, false, false, wheelListener,smallSize);
                    break;
                case 4:
                    addSeparator(content, SeparatorType.SPACE);
                    hours = addHours(content, showTitle, showButtons, wheelListener,smallSize);
                    break;
                case 5:
                    addSeparator(content, SeparatorType.COLON);
                    minutes = addMinutes(content, showTitle, showButtons, wheelListener,smallSize);
                    break;
            }
        }
        // The new wheels start at their first items, so they are positioned from datetime before
        // the header and range check run.
        updateWheels();
        updateTitle();
        validate();
    }

    /**
     * Inflates the date section only on the first call and returns the existing one afterwards.
     * Its plus and minus buttons shift datetime by whole days through Calendar.add, which rolls
     * month and year as needed, so the wheels are repositioned from the calendar afterwards.
     */
    private ViewGroup addDateContainer(final ViewGroup container, ViewGroup dateContainer, boolean showButtons, boolean showTitle) {
        ViewGroup result;
        if (dateContainer == null) {
            LayoutInflater inflate = ModelViewUTL.getLayoutInflater(getContext());
            View root = inflate.inflate(R.layout.dialog_datetime_section, content, false);
            container.addView(root);
            result = (ViewGroup) root.findViewById(R.id.wheels);
            final View plusButton = root.findViewById(R.id.plus);
            final View minusButton = root.findViewById(R.id.minus);
            if (showButtons) {
                plusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        datetime.add(Calendar.DAY_OF_MONTH, 1);
                        updateWheels();
                        updateTitle();
                        validate();
                    }
                });
                minusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        datetime.add(Calendar.DAY_OF_MONTH, -1);
                        updateWheels();
                        updateTitle();
                        validate();
                    }
                });
            } else {
                plusButton.setVisibility(View.GONE);
                minusButton.setVisibility(View.GONE);
            }

            TextView title = (TextView) root.findViewById(R.id.title);
            if (showTitle) {
                title.setText(getContext().getString(R.string.dialog_datetime_group2));
            } else {
                title.setVisibility(View.GONE);
            }
        } else {
            result = dateContainer;
        }
        return result;
    }

    private enum SeparatorType {
         SPACE,
         COLON
    }

    /**
     * Appends a spacer layout before hours or a colon layout before minutes.
     */
    private void addSeparator(final ViewGroup container, SeparatorType type) {
        int layoutId=R.layout.dialog_datetime_space;
        switch (type) {
            case COLON:
                layoutId=R.layout.dialog_datetime_colon;
                break;
            case SPACE:
                layoutId=R.layout.dialog_datetime_space;
                break;
        }
        LayoutInflater inflate = ModelViewUTL.getLayoutInflater(getContext());
        View root = inflate.inflate(layoutId, container, false);
        container.addView(root);
    }

    /**
     * Inflates one wheel cell, registers the shared change listener and appends the cell to the
     * container. A null title hides the label, and the plus and minus buttons step the wheel by
     * one item.
     */
    private WheelView addWheel(final ViewGroup container, String titleString, boolean showButtons, OnWheelChangedListener wheelListener,boolean smallSize) {
        LayoutInflater inflate = ModelViewUTL.getLayoutInflater(getContext());
        View root = inflate.inflate(R.layout.dialog_wheel, container, false);
        final WheelView wheel = (WheelView) root.findViewById(R.id.wheel);
        wheel.setTextSize( getContext().getResources().getDimensionPixelSize(smallSize?R.dimen.layout_datetime_input_text_small:R.dimen.layout_datetime_input_text));
        final View plusButton = root.findViewById(R.id.plus);
        final View minusButton = root.findViewById(R.id.minus);

        TextView title = (TextView) root.findViewById(R.id.title);
        if (titleString!=null) {
            title.setText(titleString);
        } else {
            title.setVisibility(View.GONE);
        }
        if (!showButtons) {
            plusButton.setVisibility(View.GONE);
            minusButton.setVisibility(View.GONE);
        } else {
            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wheel.setCurrentItem(wheel.getCurrentItem()+1);
                }
            });
            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wheel.setCurrentItem(wheel.getCurrentItem()-1);
                }
            });
        }

        wheel.addChangingListener(wheelListener);
        container.addView(root);
        return wheel;
    }

    /**
     * Item index is year minus 1970, covering 1970 through 3000; updateDatetime and updateWheels
     * rely on that offset.
     */
    private WheelView addYear(final ViewGroup container, boolean showTitle, boolean showButtons, OnWheelChangedListener wheelListener,boolean smallSize) {
        WheelView wheel = addWheel(container, showTitle?getContext().getString(R.string.datetime_year):null, showButtons, wheelListener,smallSize);
        wheel.setAdapter(new NumericWheelAdapter(1970, 3000));
        wheel.setCyclic(true);
        return wheel;
    }

    /**
     * Passes the longest month name (at least 1) to the adapter along with the names.
     */
    private WheelView addMonth(final ViewGroup container, boolean showTitle, boolean showButtons, OnWheelChangedListener wheelListener,boolean smallSize) {
        WheelView wheel = addWheel(container, showTitle?getContext().getString(R.string.datetime_month):null, showButtons, wheelListener,smallSize);
        String[] months = getMonths();
        int maxLen = 1;
        for (String month : months) {
            maxLen = Math.max(month.length(), maxLen);
        }
        wheel.setAdapter(new ArrayWheelAdapter<String>(months, maxLen));
        wheel.setCyclic(true);
        return wheel;
    }

    /**
     * Array index equals the Calendar month constant, JANUARY being 0, so month.getCurrentItem()
     * can be stored directly in Calendar.MONTH.
     */
    private String[] getMonths() {
        return new String[]{
                getMonthName(0), getMonthName(1), getMonthName(2), getMonthName(3), getMonthName(4),
                getMonthName(5), getMonthName(6), getMonthName(7), getMonthName(8), getMonthName(9),
                getMonthName(10), getMonthName(11)
        };
    }


    /**
     * Maps a Calendar month constant to its localized name; anything outside the twelve constants
     * throws IllegalArgumentException.
     */
    private String getMonthName(int i) {
        String result;
        switch (i) {
            case Calendar.JANUARY: result = getContext().getString(R.string.JAN);break;
            case Calendar.FEBRUARY: result = getContext().getString(R.string.FEB);break;
            case Calendar.MARCH: result = getContext().getString(R.string.MAR);break;
            case Calendar.APRIL: result = getContext().getString(R.string.APR);break;
            case Calendar.MAY: result = getContext().getString(R.string.MAY);break;
            case Calendar.JUNE: result = getContext().getString(R.string.JUN);break;
            case Calendar.JULY: result = getContext().getString(R.string.JUL);break;
            case Calendar.AUGUST: result = getContext().getString(R.string.AUG);break;
            case Calendar.SEPTEMBER: result = getContext().getString(R.string.SEP);break;
            case Calendar.OCTOBER: result = getContext().getString(R.string.OCT);break;
            case Calendar.NOVEMBER: result = getContext().getString(R.string.NOV);break;
            case Calendar.DECEMBER: result = getContext().getString(R.string.DEC);break;
            default: throw new IllegalArgumentException("Wrong month");
        }
        return result;
    }

    /**
     * Takes Calendar.DAY_OF_WEEK values, SUNDAY through SATURDAY; any other value throws
     * IllegalArgumentException.
     */
    private String getDayOfWeekName(int i) {
        String result ;
        switch (i) {
            case Calendar.SUNDAY: result = getContext().getString(R.string.SUN);break;
            case Calendar.MONDAY: result = getContext().getString(R.string.MON);break;
            case Calendar.TUESDAY: result = getContext().getString(R.string.TUE);break;
            case Calendar.WEDNESDAY: result = getContext().getString(R.string.WED);break;
            case Calendar.THURSDAY: result = getContext().getString(R.string.THU);break;
            case Calendar.FRIDAY: result = getContext().getString(R.string.FRI);break;
            case Calendar.SATURDAY: result = getContext().getString(R.string.SAT);break;
            default: throw new IllegalArgumentException("Wrong day of week");
        }
        return result;
    }

    /**
     * Starts with 31 days; updateDatetime and updateWheels swap in an adapter sized to the actual
     * month. The item index is the day minus 1.
     */
    private WheelView addDay(final ViewGroup container, boolean showTitle, boolean showButtons, OnWheelChangedListener wheelListener,boolean smallSize) {
        WheelView wheel = addWheel(container, showTitle?getContext().getString(R.string.datetime_day):null, showButtons, wheelListener,smallSize);
        wheel.setAdapter(new NumericWheelAdapter(1, 31, VALUE_FORMAT));
        wheel.setCyclic(true);
        return wheel;
    }

    /**
     * Item index equals the hour of day. A tap opens the nested time dialog instead of scrolling.
     */
    private WheelView addHours(final ViewGroup container, boolean showTitle, boolean showButtons, OnWheelChangedListener wheelListener,boolean smallSize) {
        WheelView wheel = addWheel(container, showTitle?getContext().getString(R.string.datetime_hour):null, showButtons, wheelListener,smallSize);
        wheel.setAdapter(new NumericWheelAdapter(0, 23, VALUE_FORMAT));
        wheel.setCyclic(true);
        wheel.setOnClickListener(new TimeClickListener());
        return wheel;
    }

    private WheelView addMinutes(final ViewGroup container, boolean showTitle, boolean showButtons, OnWheelChangedListener wheelListener,boolean smallSize) {
        WheelView wheel = addWheel(container, showTitle?getContext().getString(R.string.datetime_minute):null, showButtons, wheelListener,smallSize);
        wheel.setAdapter(new NumericWheelAdapter(0, 59, VALUE_FORMAT));
        wheel.setCyclic(true);
        wheel.setOnClickListener(new TimeClickListener());
        return wheel;
    }

    /**
     * Opens the time input with the current time as minutes since midnight and limits it to
     * 0–1440. On confirm the value is split back, so 875 gives 875 % 60 = 35 minutes and (875 -
     * 35) / 60 = 14 hours, and the dialog is resynced. Cancel leaves datetime untouched.
     */
    private class TimeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Map<String, Object> timeDialogParams = new HashMap<String, Object>();
            timeDialogParams.put("UNIT_BUTTONS", TimeInputDialog.DEFAULT_TIME_UNITS);
            timeDialogParams.put("DEFAULT_UNIT_BUTTON", TimeInputDialog.DEFAULT_TIME_UNITS.size() - 1);
            timeDialogParams.put("NULLABLE", false);
            timeDialog.setRestrictions(0L, 1440L);
            timeDialog.setShowTitle(false);
            int hours = datetime.get(Calendar.HOUR_OF_DAY);
            int minutes = datetime.get(Calendar.MINUTE);
            timeDialog.setValue(hours * 60L + minutes);
            timeDialog.setValueInputChangedListener(new ValueInputChangedListener<Long>() {
                @Override
                public void onValueSet(Long value) {
                    long minutes = value % 60;
                    long hours = (value - minutes) / 60;
                    datetime.set(Calendar.HOUR_OF_DAY, (int) hours);
                    datetime.set(Calendar.MINUTE, (int) minutes);
                    updateWheels();
                    updateTitle();
                    validate();
                }

                @Override
                public void onValueCancel() {
                }
            });
            timeDialog.show(timeDialogParams);
        }
    }

    /**
     * Copies the wheel positions into datetime. DAY_OF_MONTH is set to 1 before the month length
     * is read, so a leftover day 31 cannot push the new month into the next one. A day that is too
     * large is then clamped: day 31 on a 28-day month becomes 28, and the day adapter is rebuilt
     * and repositioned at index 27.
     */
    private void updateDatetime() {
        if (year != null) {
            datetime.set(Calendar.YEAR, year.getCurrentItem() + 1970);
        }
        if (month != null) {
            datetime.set(Calendar.MONTH, month.getCurrentItem());
        }
        if (day != null) {
            int cDay = day.getCurrentItem() + 1;
            datetime.set(Calendar.DAY_OF_MONTH, 1);
            int maxDays = datetime.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (cDay>maxDays) cDay = maxDays;
            NumericWheelAdapter adapter = (NumericWheelAdapter) day.getAdapter();
            if (adapter.getMaxValue() != maxDays) {
                day.setAdapter(new NumericWheelAdapter(1, maxDays, VALUE_FORMAT));
                day.setCurrentItem(cDay-1);
            }
            datetime.set(Calendar.DAY_OF_MONTH, cDay);
        }
        if (hours != null) {
            datetime.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem());
        }
        if (minutes != null) {
            datetime.set(Calendar.MINUTE, minutes.getCurrentItem());
        }
    }

    private void updateTitle() {
        if ( datetimeFormat.contains("d")||datetimeFormat.contains("M")||datetimeFormat.contains("y")) {
            String titleFormatString = getContext().getString(R.string.datetime_header);
            titleFormatString = titleFormatString.replaceAll("M+", "'@M'");
            titleFormatString = titleFormatString.replaceAll("E+", "'@E'");
            titleFormatString = titleFormatString.replace("@M", getMonthName(datetime.get(Calendar.MONTH)));
            titleFormatString = titleFormatString.replace("@E", getDayOfWeekName(datetime.get(Calendar.DAY_OF_WEEK)));

            String headerString = DateUTL.format(titleFormatString, datetime.getTime());
            title1.setText(headerString);

            title2.setVisibility(View.VISIBLE);
            title2.setText(String.format(WEEK_FORMAT, getContext().getString(R.string.datetime_week_title), datetime.get(Calendar.WEEK_OF_YEAR)));
        } else {
            title1.setText(DateUTL.format(datetimeFormat, datetime.getTime()));
            title2.setVisibility(View.GONE);
        }
    }

    /**
     * OK is enabled only while the value is within range. getButton is null before the first show,
     * so only the warning changes in that case.
     */
    private void validate() {
        boolean valid = inRange(minValueProvider, maxValueProvider, datetime.getTime());
        Button ok = getButton(BUTTON_POSITIVE);
        if (ok != null) {
            ok.setEnabled(valid);
        }
        setWarning(valid);
    }

    /**
     * Positions each wheel from datetime while WheelListener is disabled. Change events fired
     * during this are therefore ignored and cannot write half-updated wheels back into the
     * calendar. The day adapter is first resized to the month's actual length, for example 29 for
     * February in a leap year.
     */
    private void updateWheels() {
        wheelListener.disable();
        if (year != null) {
            year.setCurrentItem(datetime.get(Calendar.YEAR) - 1970);
        }
        if (month != null) {
            month.setCurrentItem(datetime.get(Calendar.MONTH));
            datetime.set(Calendar.MONTH, month.getCurrentItem());
        }
        if (day != null) {
            int maxDays = datetime.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (((NumericWheelAdapter) day.getAdapter()).getMaxValue() != maxDays) {
                day.setAdapter(new NumericWheelAdapter(1, maxDays, VALUE_FORMAT));
            }
            day.setCurrentItem(datetime.get(Calendar.DAY_OF_MONTH) - 1);
        }

        if (hours != null) {
            hours.setCurrentItem(datetime.get(Calendar.HOUR_OF_DAY));
        }
        if (minutes != null) {
            minutes.setCurrentItem(datetime.get(Calendar.MINUTE));
        }
        wheelListener.enable();
    }


    /**
     * Reports the current calendar value and closes the dialog; the OK button uses this.
     */
    protected void setValue() {
        notifyValueInputChangedListener(datetime.getTime());
        dismiss();
    }

    protected void onCancel() {
        notifyValueInputChangedListenerCancel();
        dismiss();
    }

    public void notifyValueInputChangedListener(final Date value) {
        if (valueInputChangedListener != null) {
            valueInputChangedListener.onValueSet(value);
        }
    }

    public void notifyValueInputChangedListenerCancel() {
        if (valueInputChangedListener != null) {
            valueInputChangedListener.onValueCancel();
        }
    }


    /**
     * The map must hold a String under DATE_FORMAT, because updateContent calls contains on it
     * right away. The columns are rebuilt before the dialog appears.
     */
    @Override
    public void show(Map<String, Object> requestParameters) {
        datetimeFormat = (String) requestParameters.get(DATE_FORMAT);
        updateContent();
        show();
    }

    @Override
    public void setValue(Date value) {
        if (value == null) {
            datetime = Calendar.getInstance();
        } else {
            datetime.setTime(value);
        }
        updateWheels();
        updateTitle();
        validate();
    }

    /**
     * Also closes the nested time dialog so it does not outlive this one.
     */
    @Override
    public void dismiss() {
        if (timeDialog.isShowing()) {
            timeDialog.cancel();
        }
        super.dismiss();
    }

    /**
     * Calendar.getTime creates a new Date, so callers cannot change the internal calendar through
     * it.
     */
    @Override
    public Date getCurrentValue() {
        return datetime.getTime();
    }

    @Override
    public void setValueInputChangedListener(final ValueInputChangedListener<Date> dateValueInputChangedListener) {
        this.valueInputChangedListener = dateValueInputChangedListener;
    }

    @Override
    public void setRestrictions(final ValueProvider<Date> minValueProvider, final ValueProvider<Date> maxValueProvider) {
        this.minValueProvider = minValueProvider;
        this.maxValueProvider = maxValueProvider;
        validate();
    }

    @Override
    public void setRestrictionLabels(String lessTemplate, String greatTemplate, String betweenTemplate) {
        this.lessTemplate = lessTemplate;
        this.greatTemplate = greatTemplate;
    }


    /**
     * Hides the warning while the value is valid; otherwise it shows the message for whichever
     * bound is violated.
     */
    private void setWarning(boolean valid) {
        if (valid) {
            warningContainer.setVisibility(View.GONE);
        } else {
            warningContainer.setVisibility(View.VISIBLE);
            warningLabel.setText(getWarningMessage());
        }
    }

    protected Date getMinValue() {
        return minValueProvider != null ? minValueProvider.getValue() : null;
    }

    protected Date getMaxValue() {
        return maxValueProvider != null ? maxValueProvider.getValue() : null;
    }


    /**
     * Checks the minimum before the maximum, comparing at the pattern's precision. For example,
     * with "HH:mm", a minimum of 09:30 and a current 09:15, the message is greatTemplate applied
     * to "09:30", or "<from>: 09:30" if the template is blank. Returns null when neither bound is
     * violated.
     */
    private String getWarningMessage() {
        Date minValue = getMinValue();
        Date maxValue = getMaxValue();


        String result = null;
        long currentValue = getNormalizedTime(datetime.getTime());
        if (minValue != null && (getNormalizedTime(minValue)) > currentValue) {
            if (!StringUTL.isBlank(greatTemplate)) {
                result = String.format(greatTemplate, DateUTL.format(datetimeFormat,minValue));
            } else {
                result = String.format(DATE_RANGE_FORMAT, getContext().getString(R.string.from), DateUTL.format(datetimeFormat,minValue));
            }
        } else if (maxValue != null && (getNormalizedTime(maxValue)) < currentValue) {
            if (!StringUTL.isBlank(lessTemplate)) {
                result = String.format(lessTemplate, DateUTL.format(datetimeFormat,maxValue));
            } else {
                result = String.format(DATE_RANGE_FORMAT, getContext().getString(R.string.to), DateUTL.format(datetimeFormat,maxValue));
            }
        }
        return result;
    }


    /**
     * Inclusive range check at the pattern's precision. A missing minimum counts as 0 and a
     * missing maximum as Long.MAX_VALUE.
     */
    private boolean inRange(ValueProvider<Date> minimum, ValueProvider<Date> maximum, Date value) {
        long min = minimum == null ? 0 : getNormalizedTime(minimum.getValue());
        long max = maximum == null ? Long.MAX_VALUE : getNormalizedTime(maximum.getValue());
        long current = getNormalizedTime(value);
        return (current >= min && current <= max);
    }

    /**
     * Formats the date with datetimeFormat and parses it back, so fields absent from the pattern
     * are discarded. With "HH:mm", 14:35:27 and 14:35:02 become the same value.
     */
    private long getNormalizedTime(final Date date) {
        return  DateUTL.getDate(datetimeFormat, DateUTL.format(datetimeFormat,date)).getTime();
    }

    /**
     * Forwards user scrolls from any wheel to the calendar, header and validation; updateWheels
     * switches it off while it positions the wheels from code.
     */
    private class WheelListener implements OnWheelChangedListener {
        private boolean enabled = true;

        public void enable() {
            enabled = true;
        }

        public void disable() {
            enabled = false;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (enabled) {
                updateDatetime();
                updateTitle();
                validate();
            }
        }
    }

}
