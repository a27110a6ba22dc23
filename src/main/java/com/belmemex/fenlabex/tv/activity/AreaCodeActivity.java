/*
 * Shows the list of country calling codes so the user can pick one. Callers launch it for a result
 * through start, which passes the currently selected code. initContent uses the cached
 * calling-code response when it has entries and otherwise fetches the list from the API behind a
 * loading indicator. showCountries fills the adapter and scrolls to the preselected code, so it
 * needs bindViews to have set up the adapter and selectedCode first. Picking a country returns its
 * code under RESULT_AREA_CODE and finishes the activity.
 */
package com.belmemex.fenlabex.tv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tordevio.core.util.CollectionUtils;
import com.tordevio.core.util.ToastUtils;
import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.adapter.CountryAdapter;
import com.belmemex.fenlabex.tv.widget.recyclerview.VerticalRecyclerView;
import com.brivotra.shadowsocks.api.ApiClient;
import com.brivotra.shadowsocks.api.ApiError;
import com.brivotra.shadowsocks.api.callback.ApiCallback;
import com.brivotra.shadowsocks.entity.RspBase;
import com.brivotra.shadowsocks.entity.RspCallingCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 国际区号
 */

public class AreaCodeActivity extends TvContainerActivity implements CountryAdapter.OnCountrySelectListener {
    /**
     * Request code that start passes to startActivityForResult; callers match it in their
     * onActivityResult.
     */
    public static int REQUEST_CODE = 10001;
    public static String RESULT_AREA_CODE = "AREA_CODE";
    public static String EXTRA_SELECT = "SELECT";

    private VerticalRecyclerView countryList;

    private CountryAdapter countryAdapter;
    private ArrayList<RspCallingCode.Country> countries = new ArrayList<>();

    private String selectedCode;

    private void fetchCountries() {
        showLoading();
        ApiClient.getCallingCodes(new ApiCallback<RspCallingCode>() {
            @Override
            public void onFailure(ApiError e) {
                dismissLoading();
                // A failure with no message only hides the loading indicator, leaving the list
                // empty.
                if (e != null && !TextUtils.isEmpty(e.getErrorMessage())) {
                    ToastUtils.show(AreaCodeActivity.this, e.getErrorMessage());
                }
            }

            @Override
            public void onSuccess(RspCallingCode o) {
                dismissLoading();
                showCountries(o.getList());
            }
        });
    }

    private void showCountries(List<RspCallingCode.Country> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Entries are appended to the shared list rather than replacing it.
        countries.addAll(list);
        countryAdapter.setData(countries);
        // The position defaults to the top: for example, with selectedCode "86" at index 3 it
        // becomes 3, while a null or unmatched code leaves 0. The loop does not stop early, so the
        // last match wins.
        int selectedPos = 0;
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getCalling_code().equals(selectedCode)) {
                selectedPos = i;
            }
        }
        //回到指定的位置
        countryList.C1(selectedPos);
    }

    /**
     * The context is cast to Activity so the result comes back to it; passing any other kind of
     * context fails the cast.
     */
    public static void start(Context context, String selected) {
        Intent intent = new Intent(context, AreaCodeActivity.class);
        intent.putExtra(EXTRA_SELECT, selected);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCountrySelect(String code) {
        Intent data = new Intent();
        data.putExtra(RESULT_AREA_CODE, code);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        RspCallingCode callingCode = RspBase.getCache(RspCallingCode.class);
        // Uses the cache first and calls the API only when there is no cached response or its list
        // is empty.
        if (callingCode == null || CollectionUtils.isEmpty(callingCode.getList())) {
            fetchCountries();
        } else {
            showCountries(callingCode.getList());
        }
    }

    @Override
    protected void bindViews() {
        countryList = (VerticalRecyclerView) findViewById(R.id.line_root);
        //1、设置layoutManager
        countryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //2、创建适配器
        countryAdapter = new CountryAdapter(this);
        //3、设置适配器
        countryList.setAdapter(countryAdapter);
        countryAdapter.setOnCountrySelectListener(this);

        // Null when the caller passed no extra; the adapter is then not told of a selected code.
        selectedCode = getIntent().getStringExtra(EXTRA_SELECT);

        if (!TextUtils.isEmpty(selectedCode)) {
            countryAdapter.setSelectedCode(selectedCode);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_area_code;
    }


}
