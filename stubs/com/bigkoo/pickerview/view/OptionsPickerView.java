// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): 1 or 3 linked wheels; the 2nd/3rd lists follow the selection before them.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView extends BasePickerView {
    private WheelView w1, w2, w3;
    private List<?> l2, l3;

    public OptionsPickerView(PickerOptions o) {
        super(o);
    }

    public void setPicker(List<?> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<?> options1, List<?> options2, List<?> options3) {
        l2 = options2;
        l3 = options3;
        w1 = addWheel();
        w1.setAdapter(new ArrayWheelAdapter<>(options1));
        if (options2 == null) return;
        w2 = addWheel();
        if (options3 != null) w3 = addWheel();
        w1.setOnItemSelectedListener(i -> link2());
        if (w3 != null) w2.setOnItemSelectedListener(i -> link3());
        link2();
    }

    private void link2() {
        w2.setAdapter(new ArrayWheelAdapter<>(sub(l2, w1.getCurrentItem())));
        w2.setCurrentItem(0);
        if (w3 != null) link3();
    }

    private void link3() {
        w3.setAdapter(new ArrayWheelAdapter<>(sub(sub(l3, w1.getCurrentItem()), w2.getCurrentItem())));
        w3.setCurrentItem(0);
    }

    private static List<?> sub(List<?> list, int i) {
        return i < list.size() ? (List<?>) list.get(i) : Collections.emptyList();
    }

    @Override
    protected void onSubmit(View v) {
        o.optionsListener.onOptionsSelect(w1.getCurrentItem(), w2 == null ? 0 : w2.getCurrentItem(), w3 == null ? 0 : w3.getCurrentItem(), v);
    }
}
