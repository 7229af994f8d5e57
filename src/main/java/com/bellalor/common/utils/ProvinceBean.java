/*
 * A read-only shape of the province JSON, where a province holds its cities and each city holds
 * the names of its areas. The getters return the lists as held, so they are null when the JSON
 * lacks them.
 */
package com.bellalor.common.utils;

import java.util.List;

/**
 * One province of assets/province_data.json: {"name", "city": [{"name", "area": [...]}]}.
 */
public class ProvinceBean {
    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
