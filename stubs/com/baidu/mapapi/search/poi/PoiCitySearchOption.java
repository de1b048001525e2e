// Stand-in for the Baidu map search SDK: PoiCitySearchOption (keyword search in a city, by pages).
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    /**
     * Drops the value and returns itself, unlike the SDK's option, which keeps the city, keyword
     * and page for the search.
     */
    public PoiCitySearchOption city(String city) {
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        return this;
    }

    public PoiCitySearchOption pageCapacity(int capacity) {
        return this;
    }
}
