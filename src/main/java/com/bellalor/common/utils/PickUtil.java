/*
 * Builds and shows bottom pickers from the pickerview library: a three-column province, city and
 * area picker read from an assets JSON file, a date picker and a two-item sex picker. The options
 * pickers read the public static lists options1Items to options3Items, which every call shares.
 * The province picker refills all three lists before building, and the sex picker refills only the
 * first. initJsonData turns the parsed ProvinceBean list into three index-aligned lists that
 * setPicker links column to column.
 */
package com.bellalor.common.utils;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.bellalor.common.R;
import com.gardalix.base.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PickUtil {

    public static void showPickerView(Context context, OnOptionsSelectListener listener) {// 弹出选择器
        // The lists are reloaded on every call, so the picker shows the asset data and not
        // leftover sex-picker entries.
        initJsonData(context);
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, listener)
                .setTitleText("")//标题
                .setCancelText("取消")
                .setSubmitText("选定")
                .setTextColorCenter(Color.BLACK)
                .setTitleBgColor(context.getResources().getColor(R.color.color_FFFFFF))
                .setDividerColor(Color.WHITE)
                .setSubmitColor(context.getResources().getColor(R.color.color_222222))
                .setCancelColor(context.getResources().getColor(R.color.color_999999))
                .setOutSideCancelable(false)
                .setContentTextSize(16)
                .build();
        // Linked mode: choosing province i shows options2Items[i] as cities, and choosing city j
        // shows options3Items[i][j] as areas.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    public static List<String> options1Items = new ArrayList<>();
    public static List<List<String>> options2Items = new ArrayList<>();
    public static List<List<List<String>>> options3Items = new ArrayList<>();

    private static void initJsonData(Context context) {//解析数据
        // The lists are cleared first because they are static and would otherwise grow with each
        // show.
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        String jsonData = FileUtils.INSTANCE.getJsonFromAssets(context, "province_data.json");
        ArrayList<ProvinceBean> provinceBeans = parseData(jsonData);//用Gson 转成实体
        // 添加省份数据
        for (int i = 0; i < provinceBeans.size(); i++) {
            // Each province appends exactly one entry to all three lists, so index i stays
            // aligned: its name, its city names, and one area list per city.
            options1Items.add(provinceBeans.get(i).getName());
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            List<List<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            for (int j = 0; j < provinceBeans.get(i).getCity().size(); j++) {
                List<ProvinceBean.CityBean> city = provinceBeans.get(i).getCity();
                cityList.add(city.get(j).getName());

                ArrayList<String> province_AreaList_c = new ArrayList<>();//该城市的所有地区列表
                // A city without areas gets a single empty string, so the third column still has
                // one row for it. For example, a province with 2 cities, one lacking areas, gives
                // [[a1, a2], [""]].
                if (city.get(j).getArea() == null || city.get(j).getArea().size() == 0) {
                    province_AreaList_c.add("");
                } else {
                    province_AreaList_c.addAll(city.get(j).getArea());
                }
                province_AreaList.add(province_AreaList_c);
            }
            options2Items.add(cityList);
            options3Items.add(province_AreaList);
        }
    }

    public static ArrayList<ProvinceBean> parseData(String result) {//Gson 解析
        ArrayList<ProvinceBean> detail = new ArrayList<>();
        try {
            // Any parse failure is caught and printed, and the method returns the provinces added
            // before it, possibly none.
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // Each array element is turned back into a string and mapped by Gson onto
                // ProvinceBean.
                ProvinceBean entity = gson.fromJson(data.optJSONObject(i).toString(), ProvinceBean.class);
                detail.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return detail;
    }

    //时间
    public static void showTimePickerView(Context context, OnTimeSelectListener listener) {//弹出日期选择器
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(context, listener)
                .setTitleBgColor(context.getResources().getColor(R.color.color_FFFFFF))

                .setDividerColor(Color.WHITE)
                .setSubmitColor(context.getResources().getColor(R.color.color_222222))
                .setCancelColor(context.getResources().getColor(R.color.color_999999))
                .build();
        // Builder defaults are used for range, fields and labels; only colors are set.
        pvTime.show();
    }

    public static void showSexPickView(Context context, OnOptionsSelectListener listener) {
        // Only the first list is replaced, so options2Items and options3Items keep any province
        // data loaded earlier.
        options1Items.clear();
        options1Items.add("男");
        options1Items.add("女");
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, listener)
                .setTitleBgColor(context.getResources().getColor(R.color.color_FFFFFF))
                .setContentTextSize(22)
                .setDividerColor(Color.WHITE)
                .setSubmitColor(context.getResources().getColor(R.color.color_222222))
                .setCancelColor(context.getResources().getColor(R.color.color_999999))
                .build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }
}
