package picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date picker that slides up from the bottom of the screen: wheels for year, month and day (and
 * hour and minute for the longer types), "取消" and "确定". On "确定" the listener gets the picked
 * date and its text ("yyyy-MM-dd", or "yyyy-MM-dd HH:mm" with the time).
 */
public class TimePickerView {

    public enum TimeType {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, String text);
    }

    private static final int START_YEAR = 1900;

    private final Dialog dialog;
    private final TimeType type;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, TimeType type) {
        this.type = type;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.parseColor("#EEEEEE"));
        TextView cancel = makeButton(context, "取消");
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#323232"));
        title.setText("选择日期");
        TextView submit = makeButton(context, "确定");
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 44)));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = addWheel(context, wheels, START_YEAR, Calendar.getInstance().get(Calendar.YEAR) + 50);
        monthPicker = addWheel(context, wheels, 1, 12);
        dayPicker = addWheel(context, wheels, 1, 31);
        hourPicker = addWheel(context, wheels, 0, 23);
        minutePicker = addWheel(context, wheels, 0, 59);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        boolean hasDate = type != TimeType.HOURS_MINS;
        boolean hasTime = type == TimeType.ALL || type == TimeType.HOURS_MINS || type == TimeType.MONTH_DAY_HOUR_MIN;
        yearPicker.setVisibility(hasDate && type != TimeType.MONTH_DAY_HOUR_MIN ? View.VISIBLE : View.GONE);
        monthPicker.setVisibility(hasDate ? View.VISIBLE : View.GONE);
        dayPicker.setVisibility(hasDate && type != TimeType.YEAR_MONTH ? View.VISIBLE : View.GONE);
        hourPicker.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(hasTime ? View.VISIBLE : View.GONE);

        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearPicker.setOnValueChangedListener(fixDays);
        monthPicker.setOnValueChangedListener(fixDays);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    Date date = getDate();
                    listener.onTimeSelect(date, format(date));
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setTime(new Date());
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static TextView makeButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.parseColor("#0077CC"));
        button.setPadding(dp(context, 16), 0, dp(context, 16), 0);
        return button;
    }

    private static NumberPicker addWheel(Context context, LinearLayout parent, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateDays() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Date getDate() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        boolean hasTime = type == TimeType.ALL || type == TimeType.HOURS_MINS || type == TimeType.MONTH_DAY_HOUR_MIN;
        cal.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
                hasTime ? hourPicker.getValue() : 0, hasTime ? minutePicker.getValue() : 0);
        return cal.getTime();
    }

    private String format(Date date) {
        boolean hasTime = type == TimeType.ALL || type == TimeType.HOURS_MINS || type == TimeType.MONTH_DAY_HOUR_MIN;
        return new SimpleDateFormat(hasTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Whether the wheels wrap round from the last value to the first.
     */
    public void setCyclic(boolean cyclic) {
        yearPicker.setWrapSelectorWheel(cyclic);
        monthPicker.setWrapSelectorWheel(cyclic);
        dayPicker.setWrapSelectorWheel(cyclic);
        hourPicker.setWrapSelectorWheel(cyclic);
        minutePicker.setWrapSelectorWheel(cyclic);
    }

    /**
     * Whether a touch outside or the back key closes the picker.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date == null ? new Date() : date);
        yearPicker.setValue(Math.max(START_YEAR, cal.get(Calendar.YEAR)));
        monthPicker.setValue(cal.get(Calendar.MONTH) + 1);
        updateDays();
        dayPicker.setValue(Math.min(cal.get(Calendar.DAY_OF_MONTH), dayPicker.getMaxValue()));
        hourPicker.setValue(cal.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(cal.get(Calendar.MINUTE));
    }

    /**
     * Sets the wheels from "yyyy-MM-dd" (a longer text such as "yyyy-MM-dd HH:mm:ss" is read by
     * its date); an empty or unreadable text leaves them as they are.
     */
    public void setTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return;
        }
        try {
            setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
