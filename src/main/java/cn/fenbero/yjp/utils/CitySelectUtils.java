/*
 * Shows a bottom-anchored dialog of three linked NumberPicker columns built from a CitysBean, and
 * reports the chosen province, city and area names to a CityCallBack. Setting the callback is what
 * builds and shows the dialog. show fills the province column, then refreshCity and refreshArea
 * cascade so each column to the right is refilled and reset to its first row. The three String
 * arrays always mirror what each picker displays, so confirm can read them by the pickers' current
 * values, and fill keeps those values in range by never leaving a column empty.
 */
package cn.fenbero.yjp.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.my.model.CitysBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / area picker (dialog_city_select), shown by setCityCallBack.
 * Changing a column refills the columns to its right.
 */
public class CitySelectUtils {
    private Context context;
    private CitysBean citysBean;
    private CityCallBack cityCallBack;
    private Dialog dialog;
    private NumberPicker npProvince;
    private NumberPicker npCity;
    private NumberPicker npArea;
    /**
     * Labels shown in each column, where index i is the label of picker value i; fill reassigns
     * them every time a column is refilled.
     */
    private String[] provinces = new String[0];
    private String[] cities = new String[0];
    private String[] areas = new String[0];

    public interface CityCallBack {
        void city(String province, String city, String area);

        void cancle();
    }

    public CitySelectUtils(Context context, CitysBean citysBean) {
        this.context = context;
        this.citysBean = citysBean;
    }

    /**
     * Store the callback before show runs, because the confirm and cancel listeners read this
     * field only when clicked.
     */
    public void setCityCallBack(CityCallBack cityCallBack) {
        this.cityCallBack = cityCallBack;
        show();
    }

    private void show() {
        dialog = new Dialog(context, R.style.custom_dialog_style);
        dialog.setContentView(R.layout.dialog_city_select);
        npProvince = dialog.findViewById(R.id.npProvince);
        npCity = dialog.findViewById(R.id.npCity);
        npArea = dialog.findViewById(R.id.npArea);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvConfirm = dialog.findViewById(R.id.tvConfirm);
        // Blocking descendant focus keeps the picker's text field from taking focus, so rows can
        // only be scrolled, not typed into.
        for (NumberPicker picker : new NumberPicker[]{npProvince, npCity, npArea}) {
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setWrapSelectorWheel(false);
        }

        List<String> names = new ArrayList<>();
        // A null bean or null data gives zero provinces; fill then shows one blank row, and the
        // cascade gives blank city and area columns.
        int count = citysBean != null && citysBean.getData() != null ? citysBean.getData().size() : 0;
        for (int i = 0; i < count; i++) {
            names.add(citysBean.getData().get(i).getName());
        }
        provinces = fill(npProvince, names);
        // Must follow the province fill, because cityList reads npProvince's value to pick the
        // province.
        refreshCity();

        npProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshCity();
            }
        });
        npCity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshArea();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cityCallBack != null) {
                    cityCallBack.cancle();
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no data every column holds one blank row, so confirm reports three empty
                // strings instead of indexing past an array.
                dialog.dismiss();
                if (cityCallBack != null) {
                    cityCallBack.city(provinces[npProvince.getValue()], cities[npCity.getValue()],
                            areas[npArea.getValue()]);
                }
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    // 省份变化：刷新城市列表
    private void refreshCity() {
        List<String> names = new ArrayList<>();
        // Example: for a province with two cities, npCity gets two rows and its first row is
        // selected, then the area column follows that first city.
        for (CitysBean.CityBean city : cityList()) {
            names.add(city.getName());
        }
        cities = fill(npCity, names);
        refreshArea();
    }

    // 城市变化：刷新区县列表
    private void refreshArea() {
        List<String> names = new ArrayList<>();
        List<CitysBean.CityBean> cityList = cityList();
        // The size check covers an empty city list, where npCity shows only the blank row at value
        // 0; a city whose area list is null gets a blank area column.
        if (cityList.size() > 0 && cityList.get(npCity.getValue()).getArea() != null) {
            names.addAll(cityList.get(npCity.getValue()).getArea());
        }
        areas = fill(npArea, names);
    }

    // Cities of the selected province (empty when there are none)
    private List<CitysBean.CityBean> cityList() {
        if (citysBean == null || citysBean.getData() == null || citysBean.getData().size() == 0
                || citysBean.getData().get(npProvince.getValue()).getCity() == null) {
            return new ArrayList<>();
        }
        return citysBean.getData().get(npProvince.getValue()).getCity();
    }

    // An empty column shows one blank entry, so getValue() always indexes the array.
    private static String[] fill(NumberPicker picker, List<String> names) {
        if (names.isEmpty()) {
            names.add("");
        }
        String[] values = names.toArray(new String[0]);
        // Clearing the old labels before changing the range keeps the picker from pairing a new
        // range with an older, shorter label array, as when a column grows from 1 row to 5.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Always reselects the first row; this is what resets the columns to the right whenever a
        // column to their left changes.
        picker.setValue(0);
        return values;
    }
}
