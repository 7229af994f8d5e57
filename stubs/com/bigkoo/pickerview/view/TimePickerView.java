// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): year/month/day wheels (1900-2100), starting at today.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int FIRST_YEAR = 1900;
    private final WheelView year, month, day;

    /**
     * Only year, month and day wheels are built, and of the options only timeListener is read, so
     * type, preset date and date range are ignored here, unlike the library, which honours them.
     */
    public TimePickerView(PickerOptions o) {
        super(o);
        Calendar now = Calendar.getInstance();
        year = wheel(FIRST_YEAR, 2100, "年");
        year.setCurrentItem(now.get(Calendar.YEAR) - FIRST_YEAR);
        month = wheel(1, 12, "月");
        month.setCurrentItem(now.get(Calendar.MONTH));
        day = addWheel();
        year.setOnItemSelectedListener(i -> days());
        month.setOnItemSelectedListener(i -> days());
        days();
        day.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private WheelView wheel(int from, int to, String label) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) items.add(i + label);
        WheelView wheel = addWheel();
        wheel.setAdapter(new ArrayWheelAdapter<>(items));
        return wheel;
    }

    private void days() {
        int n = picked(1).getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> items = new ArrayList<>();
        for (int i = 1; i <= n; i++) items.add(i + "日");
        day.setAdapter(new ArrayWheelAdapter<>(items));
    }

    private Calendar picked(int dayOfMonth) {
        return new GregorianCalendar(FIRST_YEAR + year.getCurrentItem(), month.getCurrentItem(), dayOfMonth);
    }

    @Override
    protected void onSubmit(View v) {
        o.timeListener.onTimeSelect(picked(day.getCurrentItem() + 1).getTime(), v);
    }
}
