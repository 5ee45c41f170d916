/*
 * Binds a country name and a "+"-prefixed dialling code from each Prefix into a row whose layout
 * the caller supplies. That layout must contain tv_country_name and tv_country_code.
 */
package com.fenrovio.login.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.login.R;
import com.fenrovio.login.bean.Prefix;

public class CountryCodeAdapter extends BaseQuickAdapter<Prefix, BaseViewHolder> {
    public CountryCodeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Prefix prefix) {

        TextView countryName = baseViewHolder.getView(R.id.tv_country_name);
        TextView countryCode = baseViewHolder.getView(R.id.tv_country_code);
        countryName.setText(prefix.getEsName());
        // The prefix is an int, so a value of 44 shows as "+44" and a leading zero can't be kept.
        countryCode.setText("+"+prefix.getPrefix());

    }
}
