/*
 * Callback that receives one CountryModel through its single method, onCountrySelected.
 */
package com.jalrolix.keeng.callback;

import com.jalrolix.keeng.model.CountryModel;

public interface CountrySelectListener {
    void onCountrySelected(CountryModel country);
}
