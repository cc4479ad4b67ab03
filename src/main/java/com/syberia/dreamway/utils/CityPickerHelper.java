/*
 * Drives a linked pair of province and city pickers from a remote area service. Construction seeds
 * both pickers with a placeholder entry and requests the provinces of the given country. It also
 * requests cities when an initial city code was passed, and it wires the selection listeners.
 * Picking a province fetches that province's cities. Responses go to ProvinceHandler or
 * CityHandler, which rebuild the name lists and, on the first load, reselect the preset codes.
 * Each change reports a display address and a province-city code string to LocationChangeListener.
 */
package com.syberia.dreamway.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.editor.TextJoiner;
import com.syberia.dreamway.merchant.product.views.PickerView;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CityPickerHelper {
    private final String TAG = "LocationInformation";
    private Context context;

    /**
     * Raw category lists from the last successful province and city responses; findCodeByName
     * searches them to map a picked name back to its code.
     */
    private List<Category> provinces;
    private List<Category> cities;

    private String selectedProvince;
    private String selectedCity;

    /**
     * Start as the preset codes passed to the constructor; selections and the reset methods
     * overwrite them, and they are read when building the reported code string.
     */
    private String selectedProvinceCode;
    private String selectedCityCode;

    private String fullAddress = "";

    private PickerView provincePicker;
    private PickerView cityPicker;

    /**
     * Names shown in the pickers; after initPickers, index 0 holds the placeholder, so a size
     * below 2 means nothing has been loaded.
     */
    private ArrayList<String> provinceNames = new ArrayList<>();
    private ArrayList<String> cityNames = new ArrayList<>();

    private String placeholder = "";

    private LocationChangeListener changeListener;
    private String apiUrl = "http://api.travelapp.example/others/area";
    /**
     * Chooses which Category fields are read: getName/getId for the default service,
     * getClasssys1/getClasssys0 for any other URL.
     */
    private boolean defaultAreaApi = true;

    /**
     * One-shot flags: only the first successful province or city response tries to restore a
     * preset code, and later responses select index 0 instead.
     */
    private boolean needProvinceInit = true;
    private boolean needCityInit = true;
    private SelectionListener selectionListener;

    /**
     * Every overload funnels into the nine-argument constructor, passing null for whatever it
     * omits; a null apiUrl keeps the default service.
     */
    public CityPickerHelper(Context context, PickerView provinceV, PickerView cityV,
                            LocationChangeListener listener) {
        this(context, provinceV, cityV, null, null, null, listener);
    }

    public CityPickerHelper(Context context, PickerView provinceV, PickerView cityV, String countryId,
                            String proviceCode, String cityCode, LocationChangeListener listener) {
        this(null, context, provinceV, cityV, countryId, proviceCode, cityCode, listener);
    }

    public CityPickerHelper(Context context, PickerView provinceV, PickerView cityV, String countryCode,
                            String proCode, String cityCode, LocationChangeListener listener,
                            SelectionListener selectionListener) {
        this(null, context, provinceV, cityV, countryCode, proCode, cityCode, listener, selectionListener);
    }

    public CityPickerHelper(String apiUrl, Context context, PickerView provinceV, PickerView cityV,
                            String countryId, String proviceCode, String cityCode, LocationChangeListener listener) {
        this(apiUrl, context, provinceV, cityV, countryId, proviceCode, cityCode, listener, null);
    }

    public CityPickerHelper(String apiUrl, Context context, PickerView provinceV, PickerView cityV,
                            String countryId, LocationChangeListener listener) {
        this(apiUrl, context, provinceV, cityV, countryId, null, null, listener);
    }

    public CityPickerHelper(String apiUrl, Context context, PickerView provinceV, PickerView cityV,
                            String countryId, String proviceCode, String cityCode, LocationChangeListener listener,
                            SelectionListener selectionListener) {
        if (apiUrl != null) {
            this.apiUrl = apiUrl;
        }
        // The comparison is by string content, so passing the default URL explicitly still counts
        // as the default service.
        if (!this.apiUrl.equals("http://api.travelapp.example/others/area")) {
            defaultAreaApi = false;
        }
        this.selectionListener = selectionListener;
        LogUtil.debug(TAG, "CityPickerHelper: isCities" + defaultAreaApi);

        this.context = context;
        this.provincePicker = provinceV;
        this.cityPicker = cityV;
        this.selectedProvinceCode = proviceCode;
        this.selectedCityCode = cityCode;
        this.changeListener = listener;
        // The pickers must hold the placeholder before any asynchronous response replaces their
        // lists.
        initPickers();
        loadProvinces(countryId);
        // Cities are fetched eagerly only when a preset city code exists, and they are requested
        // with the preset province code rather than after the province picker restores a
        // selection.
        if (selectedCityCode != null) {
            loadCities(proviceCode);
        }
        bindPickerListeners();
        // The country name lookup is only requested when a SelectionListener exists to receive it.
        if (this.selectionListener != null && countryId != null) {
            loadCountryName(countryId);
        }
    }

    private void initPickers() {
        provinceNames.add(placeholder);
        cityNames.add(placeholder);
        provincePicker.setData(provinceNames);
        cityPicker.setData(cityNames);
    }

    private void loadCountryName(String countryId) {
        LogUtil.debug(TAG, countryId + "");
        Map<String, String> params = new HashMap<>();
        params.put("ids", countryId);
        // Success needs JSON with status "1" and a data object keyed by the requested id; for
        // example, asking for id 5 succeeds only if data has a non-empty "5" entry.
        HttpHelper.getInstance().requestWithParams("http://api.travelapp.example/others/getareaname", params, new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String result) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    json = null;
                    reportFailure();
                }
                // A parse failure leaves json null, so it falls into the same failure path as a
                // status other than "1".
                if (json == null || !"1".equals(json.optString("status"))) {
                    reportFailure();
                    return;
                }
                LogUtil.verbose(TAG, "国家name获取成功：" + result);
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    reportFailure();
                    return;
                }
                String name = data.optString(countryId);
                if (!TextUtils.isEmpty(name) && selectionListener != null) {
                    selectionListener.onCountryNameLoaded(countryId, name);
                } else {
                    reportFailure();
                }
            }

            private void reportFailure() {
                showToast("获取国家名称失败");
            }

            @Override
            public void onError(int responseCode, String url, Object tag,
                                Exception e, int statusCode, long contentLength) {
                LogUtil.verbose(TAG, "获取国家名称失败：");
                reportFailure();
            }
        }, this);
    }

    /**
     * With no network only a toast is shown and the pickers keep their current lists.
     */
    private void loadProvinces(String countryId) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast(context.getString(R.string.net_no_internet));
        } else {
            // The bare URL is requested only when no country id is given and no provinces are
            // loaded yet; every other case sends the country id as pid.
            if (TextUtils.isEmpty(countryId) && provinceNames.size() < 2) {
                ProvinceHandler provinceHandler = new ProvinceHandler();
                HttpHelper.getInstance().requestSimple(apiUrl, provinceHandler, this);
            } else {
                final String finalCountryId = countryId;
                ProvinceHandler provinceHandler = new ProvinceHandler();
                // The parameters are an anonymous HashMap subclass whose initializer captures the
                // final copy of the id.
                HttpHelper.getInstance().requestWithParams(apiUrl, new HashMap<String, String>() {{
                    put("pid", finalCountryId);
                }}, provinceHandler, this);
            }
        }
    }

    /**
     * Requests the children of a province by sending its code as pid, with the results going to
     * CityHandler.
     */
    private void loadCities(String proCode) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast(context.getString(R.string.net_no_internet));
        } else {
            LogUtil.debug(TAG, "CityPickerHelper: ProvinceCode:" + proCode);

            final String finalProCode = proCode;
            CityHandler cityHandler = new CityHandler();
            HttpHelper.getInstance().requestWithParams(apiUrl, new HashMap<String, String>() {{
                put("pid", finalProCode);
            }}, cityHandler, this);
        }
    }

    /**
     * Switches to another country. Both pickers are cleared first, and each reset notifies the
     * change listener. Then that country's provinces are requested. Because needProvinceInit is
     * normally already false, the response selects the placeholder rather than a preset province.
     */
    public void loadCountryCities(String countryId) {
        LogUtil.verbose(TAG, "获取国家城市：" + countryId);
        resetProvinces();
        resetCities();
        final String finalCountryId = countryId;
        ProvinceHandler provinceHandler = new ProvinceHandler();
        HttpHelper.getInstance().requestWithParams(apiUrl, new HashMap<String, String>() {{
            put("pid", finalCountryId);
        }}, provinceHandler, this);
    }

    private void bindPickerListeners() {
        provincePicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String selected) {
                // This sets selectedProvinceCode synchronously and starts the city request. The
                // listener call below therefore already sees the new code.
                selectCityByName(selected, provinces, new CityHandler());
                selectedProvince = selected;
                fullAddress = TextJoiner.valueUnless(selectedProvince, placeholder);
                if (changeListener != null) {
                    // A province pick reports "11-" when the name maps to code 11, and just "-"
                    // when no code was found.
                    changeListener.onLocationChanged(fullAddress, (selectedProvinceCode == null ? "-" : selectedProvinceCode + "-"));
                }
                LogUtil.debug(TAG, fullAddress + ";code:" + selectedProvinceCode);
            }
        });
        cityPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String selected) {
                selectedCityCode = findCodeByName(selected, cities);
                selectedCity = selected;
                fullAddress = TextJoiner.joinSegments(selectedProvince, selectedCity, placeholder);
                if (changeListener != null) {
                    // Codes form province-city: both missing gives "-", only a province gives e.g.
                    // "11-", and both give e.g. "11-1101".
                    if (selectedProvinceCode == null && selectedCityCode == null) {
                        changeListener.onLocationChanged(fullAddress, "-");
                    } else if (selectedCityCode == null) {
                        changeListener.onLocationChanged(fullAddress, (selectedProvinceCode + "-"));
                    } else {
                        changeListener.onLocationChanged(fullAddress, (selectedProvinceCode + "-" + selectedCityCode));
                    }
                }
                LogUtil.debug(TAG, fullAddress + ";code:" + selectedProvinceCode + "-" + selectedCityCode);
            }
        });
    }

    /**
     * Maps a province name to its code and stores it as selectedProvinceCode. On a match it
     * requests that province's cities with the given handler. An unmatched name, including the
     * placeholder, clears the city picker instead.
     */
    private void selectCityByName(String name, List<Category> categories, CityHandler handler) {
        selectedProvinceCode = findCodeByName(name, categories);
        if (selectedProvinceCode == null) {
            resetCities();
        } else {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                showToast(context.getString(R.string.net_no_internet));
            } else {
                final String finalName = selectedProvinceCode;
                HttpHelper.getInstance().requestWithParams(apiUrl, new HashMap<String, String>() {{
                    put("pid", finalName);
                }}, handler, this);
            }
        }
    }

    /**
     * Linear search that returns the code of the first entry whose name equals the given one. The
     * placeholder, a null list or no match yields null.
     */
    private String findCodeByName(String name, List<Category> categories) {
        if (name.equals(placeholder)) {
            return null;
        }
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (defaultAreaApi) {
                    if (categories.get(i).getName().equals(name)) {
                        return categories.get(i).getId();
                    }
                } else {
                    if (categories.get(i).getClasssys1().equals(name)) {
                        return categories.get(i).getClasssys0();
                    }
                }
            }
        }
        return null;
    }

    private void showToast(String msg) {
        if (context != null) {
            ToastUtil.showShort(context, msg);
        }
    }

    /**
     * Puts only the province picker back to its placeholder and tells the listener the address is
     * blank with code "-"; the city picker is left to resetCities.
     */
    private void resetProvinces() {
        provinceNames.clear();
        provinceNames.add(placeholder);
        selectedProvinceCode = "";
        selectedProvince = "";
        provincePicker.setData(provinceNames);
        if (changeListener != null) {
            changeListener.onLocationChanged("", "-");
        }
    }

    /**
     * Reports the still-selected province with only its own code, e.g. "11-".
     */
    private void resetCities() {
        cityNames.clear();
        cityNames.add(placeholder);
        selectedCityCode = "";
        selectedCity = "";
        cityPicker.setData(cityNames);
        if (changeListener != null) {
            changeListener.onLocationChanged(selectedProvince, selectedProvinceCode + "-");
        }
    }

    /**
     * Cancels in-flight requests tagged with this instance and drops the context. Both handlers
     * check the context first, so any callback that still arrives does nothing.
     */
    public void release() {
        HttpHelper.getInstance().cancelByTag(this);
        context = null;
    }

    /**
     * Parses the body as an ApiResponse of a Category list. Status "1" rebuilds the province names
     * behind the placeholder and pushes them to the picker. Anything else, including an
     * unparseable body, resets the provinces.
     */
    private class ProvinceHandler implements ResponseCallback<String> {
        @Override
        public void onResult(int what, String responseBody) {
            if (context == null) return;
            Type provinceType = new TypeToken<ApiResponse<ArrayList<Category>>>() {
            }.getType();
            ApiResponse<ArrayList<Category>> response = DataParser.INSTANCE.fromJsonType(responseBody, provinceType);
            LogUtil.verbose(TAG, "provinceHandler:");
            if (response != null && ("1").equals(response.getStatus())) {
                provinceNames.clear();
                provinceNames.add(placeholder);
                provinces = response.getData();
                // Names are added in response order, so picker entry n+1 corresponds to provinces
                // entry n.
                for (ListIterator<Category> iterator = provinces.listIterator(); iterator.hasNext(); ) {
                    if (defaultAreaApi) {
                        provinceNames.add(iterator.next().getName());
                    } else {
                        provinceNames.add(iterator.next().getClasssys1());
                    }
                }
                LogUtil.verbose(TAG, "province:obj" + provinceNames);
                provincePicker.setData(provinceNames);
                // Restoring happens only on the first successful load and only with a preset code;
                // the matched province is selected, stored and reported to the SelectionListener.
                if (needProvinceInit && !TextUtils.isEmpty(selectedProvinceCode)) {
                    for (Category province : provinces) {
                        if (defaultAreaApi) {
                            if (province.getId().equals(selectedProvinceCode)) {
                                selectedProvince = province.getName();
                                provincePicker.setSelected(province.getName());
                                if (selectionListener != null) {
                                    selectionListener.onProvinceRestored(province.getName());
                                }
                                break;
                            }
                        } else {
                            // Here the match uses endsWith, so preset "11" matches a code such as
                            // "8611", while the default service requires an exact id.
                            if (province.getClasssys0().endsWith(selectedProvinceCode)) {
                                selectedProvince = province.getClasssys1();
                                provincePicker.setSelected(province.getClasssys1());
                                if (selectionListener != null) {
                                    selectionListener.onProvinceRestored(province.getClasssys1());
                                }
                                break;
                            }
                        }
                    }
                } else {
                    // Without a restore, the picker moves to index 0, the placeholder.
                    provincePicker.setSelected(0);
                }

                // Cleared after the first successful response whether or not a preset code
                // matched, so a later load never retries the restore.
                if (needProvinceInit) {
                    needProvinceInit = false;
                }

            } else {
                resetProvinces();
            }
        }

        @Override
        public void onError(int responseCode, String url, Object tag,
                            Exception e, int statusCode, long contentLength) {
            if (context == null) return;
            resetProvinces();
            showToast(context.getString(R.string.net_fail));
        }
    }

    /**
     * Works like ProvinceHandler but for the city picker, with a failure resetting only the
     * cities.
     */
    private class CityHandler implements ResponseCallback<String> {
        @Override
        public void onResult(int what, String responseBody) {
            if (context == null) return;
            Type type = new TypeToken<ApiResponse<ArrayList<Category>>>() {
            }.getType();
            ApiResponse<ArrayList<Category>> response = DataParser.INSTANCE.fromJsonType(responseBody, type);
            if (response == null || !("1").equals(response.getStatus())) {
                resetCities();
            } else {
                cityNames.clear();
                cityNames.add(placeholder);
                cities = response.getData();
                for (Category city : cities) {
                    if (defaultAreaApi) {
                        cityNames.add(city.getName());
                    } else {
                        cityNames.add(city.getClasssys1());
                    }
                }
                cityPicker.setData(cityNames);
                // The preset city is restored only on the first successful city load.
                if (needCityInit && !TextUtils.isEmpty(selectedCityCode)) {
                    for (Category city : cities) {
                        if (defaultAreaApi) {
                            if (city.getId().equals(selectedCityCode)) {
                                selectedCity = city.getName();
                                cityPicker.setSelected(city.getName());
                                if (selectionListener != null) {
                                    selectionListener.onCityRestored(city.getName());
                                }
                                break;
                            }
                        } else {
                            // Unlike the province restore, both services require an exact code
                            // match here.
                            if (city.getClasssys0().equals(selectedCityCode)) {
                                selectedCity = city.getClasssys1();
                                cityPicker.setSelected(city.getClasssys1());
                                if (selectionListener != null) {
                                    selectionListener.onCityRestored(city.getClasssys1());
                                }
                                break;
                            }
                        }
                    }
                } else {
                    cityPicker.setSelected(0);
                }
                if (needCityInit) {
                    needCityInit = false;
                }
            }
        }

        @Override
        public void onError(int responseCode, String url, Object tag,
                            Exception e, int statusCode, long contentLength) {
            if (context == null) return;
            resetCities();
            showToast(context.getString(R.string.net_fail));
        }
    }

    public interface LocationChangeListener {
        void onLocationChanged(String address, String codes);
    }

    public interface SelectionListener {
        void onCountryNameLoaded(String countryId, String name);
        void onProvinceRestored(String provinceName);
        void onCityRestored(String cityName);
    }
}
