/*
 * A province and city picker built on BirthdayItem's wheels. The first wheel is hidden, the second
 * lists provinces, and the third lists the cities of the chosen province. loadProvinces uses
 * ProvinceRepository's cached list, or loads one asynchronously when that list is empty; it wires
 * the wheels only once the list is non-empty. Each scroll or change on the province wheel rebuilds
 * that wheel and resets the city wheel to the province's first city. City wheel events rebuild the
 * city wheel at the new index. Every rebuild writes the chosen names and ids into one shared
 * Selection, which getSelection returns.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinaacc.pad.app.model.City;
import com.obdera.chinaacc.pad.app.model.Province;
import com.obdera.chinaacc.pad.app.ui.wheel.AbstractWheelAdapter;
import com.obdera.chinaacc.pad.app.ui.wheel.OnWheelChangedListener;
import com.obdera.chinaacc.pad.app.ui.wheel.OnWheelScrollListener;
import com.obdera.chinaacc.pad.app.ui.wheel.WheelView;
import com.obdera.chinaacc.pad.app.util.ProvinceRepository;
import com.obdera.chinaacc.pad.app.view.ResultCallback;

import java.util.List;

public class RegionPicker extends BirthdayItem {

    /**
     * This field is static, so every picker instance shares one list, and each loadProvinces call
     * overwrites it.
     */
    private static List<Province> provinces;
    /**
     * Cities of the province currently shown, kept so the city wheel listeners rebuild from the
     * same list.
     */
    List<City> cities;

    Selection selection;

    public RegionPicker(Context context) {
        super(context);
        firstWheel.setVisibility(View.GONE);
        // The city wheel does not wrap around from its last item to its first.
        thirdWheel.setCyclic(false);
    }

    private void updateProvinceWheel(int current) {
        // Missing or empty data leaves the wheel and the Selection unchanged.
        if (provinces == null || provinces.isEmpty()) {
            return;
        }
        try {
            // A new adapter is made on each update so that the row at current is marked as
            // selected and drawn in black.
            RegionWheelAdapter<Province> adapter = new RegionWheelAdapter<>(context, provinces, current);
            secondWheel.setViewAdapter(adapter);
            secondWheel.setCurrentItem(current, true);
            if (selection == null) {
                selection = new Selection();
            }
            selection.provinceName = adapter.getItemText(current).toString();
            selection.provinceId = provinces.get(current).getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCityWheel(List<City> citiesInThisProvince, int current) {
        if (citiesInThisProvince == null || citiesInThisProvince.isEmpty()) {
            return;
        }
        try {
            this.cities = citiesInThisProvince;
            RegionWheelAdapter<City> adapter = new RegionWheelAdapter<>(context, citiesInThisProvince, current);
            thirdWheel.setViewAdapter(adapter);
            thirdWheel.setCurrentItem(current, true);
            if (selection == null) {
                selection = new Selection();
            }
            selection.cityName = adapter.getItemText(current).toString();
            selection.cityId = citiesInThisProvince.get(current).getId();
            selection.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        // Province 0 is shown before any listener is attached. Both callers reach this method only
        // with a non-empty list, so provinces.get(0) below has an element.
        updateProvinceWheel(0);

        secondWheel.addScrollListener(new OnWheelScrollListener() {
            @Override
            public void onScrolled(WheelView wheelView, int oldValue, int newValue) {
                // The wheel is rebuilt on both scroll and change, so the highlighted row and
                // Selection follow wherever it stops. Any province move resets the city to index
                // 0.
                updateProvinceWheel(secondWheel.getCurrentItem());
                updateCityWheel(
                        provinces.get(secondWheel.getCurrentItem()).getCities(), 0);
            }
        });

        secondWheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int currentProvince) {
                updateProvinceWheel(currentProvince);
                updateCityWheel(
                        provinces.get(currentProvince).getCities(), 0);
            }
        });

        // Initial state is province 0 with its first city, so Selection.toString gives those two
        // names joined.
        updateCityWheel(provinces.get(0).getCities(), 0);

        thirdWheel.addScrollListener(new OnWheelScrollListener() {
            @Override
            public void onScrolled(WheelView wheelView, int oldValue, int newValue) {
                // Reads the cities field, so it acts on the list most recently set by
                // updateCityWheel.
                updateCityWheel(cities, thirdWheel.getCurrentItem());
            }
        });

        thirdWheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int currentCity) {
                updateCityWheel(cities, currentCity);
            }
        });
    }

    @Override
    protected void loadProvinces(Context context) {
        // When the repository list is already filled, it is used directly.
        provinces = ProvinceRepository.areaList;
        if (provinces == null || provinces.isEmpty()) {
            ProvinceRepository.loadAreaInfo(context, new ResultCallback<List<Province>>() {
                @Override
                public void onSuccess(List<Province> result) {
                    // A null or empty result leaves the wheels without adapters. onLoadStart and
                    // onFail do nothing, so Selection stays null in both cases.
                    if (result == null || result.isEmpty()) {
                        return;
                    }
                    provinces = result;
                    bindListeners();
                }

                @Override
                public void onLoadStart() {

                }

                @Override
                public void onFail(String errorMsg) {

                }
            });
        } else {
            bindListeners();
        }
    }

    /**
     * Highlights one row. getItemView records the index being built in currentIndex, and
     * styleItemText compares that index with the one given at construction.
     */
    class RegionWheelAdapter<T> extends AbstractWheelAdapter<T> {

        int selectedIndex;
        int currentIndex;

        public RegionWheelAdapter(Context context, List<T> generics, int selected) {
            super(context, generics);
            selectedIndex = selected;
            // Base text colour for every row; styleItemText switches the selected row to black.
            setTextColor(-5460820);
            setTextGravity(Gravity.CENTER);
        }

        @Override
        protected void styleItemText(TextView textView) {
            super.styleItemText(textView);
            if (this.currentIndex == this.selectedIndex) {
                textView.setTextColor(Color.BLACK);
            }
            textView.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            // Set before calling the base class, so that styleItemText sees the row being built
            // when it compares indexes.
            this.currentIndex = index;
            return super.getItemView(index, cachedView, parent);
        }

    }


    /**
     * The picker's result. The ids come from the Province and City models and the names from the
     * adapter text; both names start as empty strings.
     */
    public static class Selection {
        public int provinceId;
        public int cityId;
        public String provinceName = "";
        public String cityName = "";

        @Override
        public String toString() {
            // The province name followed directly by the city name, with no separator.
            return provinceName + cityName;
        }
    }

    /**
     * Null until a wheel update has run, for example while provinces are still loading.
     */
    public Selection getSelection() {
        return selection;
    }
}
