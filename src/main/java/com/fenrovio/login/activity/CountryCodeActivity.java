/*
 * Shows a searchable list of phone country prefixes and returns the chosen one to the caller as an
 * activity result. initView builds the adapter and loads the full list for the current language
 * type into allPrefixes. Empty search text restores that full list; other text rebuilds
 * filteredPrefixes from it. The adapter shows whichever list was last passed to setList. Tapping a
 * row finishes with RESULT_OK and the "code" and "show" extras.
 */
package com.fenrovio.login.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.fenrovio.login.R;
import com.fenrovio.login.adapter.CountryCodeAdapter;
import com.fenrovio.login.bean.Prefix;
import com.fenrovio.login.databinding.ActivityCountryCodeBinding;
import com.fenrovio.login.utils.InternationalizationHelper;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeActivity extends BaseActivity<ActivityCountryCodeBinding> {

    /**
     * The full list for the current language, filled by loadPrefixes. Filtering reads it but never
     * changes it.
     */
    public List<Prefix> allPrefixes = new ArrayList<>();
    /**
     * Reused for every search and cleared at the start of each filterPrefixes call.
     */
    public List<Prefix> filteredPrefixes = new ArrayList<>();
    public CountryCodeAdapter adapter;
    /**
     * Values 1 and 2 make filterPrefixes try localized keyword matching first.
     */
    public int languageType;

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.rv);
        mTvCenterTitle.setText(R.string.country_code_page_title);

        // Read before loadPrefixes runs, because the prefix list is fetched for this language
        // type.
        languageType = MultiLanguageUtil.getInstance().getLanguageType();
        adapter = new CountryCodeAdapter(R.layout.item_country);
        mBinding.rv.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rv.setAdapter(adapter);

        loadPrefixes();
    }

    private void loadPrefixes() {
        List<Prefix> prefixList = InternationalizationHelper.getPrefixList(languageType);
        allPrefixes.clear();
        allPrefixes.addAll(prefixList);
        adapter.setList(allPrefixes);
    }

    private void filterPrefixes(String searchText) {
        filteredPrefixes.clear();
        // Whitespace-only text matches nothing, so the list stays empty and no rows show. Only
        // length 0 restores the full list.
        if (!StringUtils.isTrimEmpty(searchText)) {
            // The else-if chain adds each prefix at most once. The number is checked first, so
            // typing "86" matches any prefix whose digits contain 86, such as 86 and 886.
            for (Prefix prefix : allPrefixes) {
                // 搜索前缀数字
                if (("" + prefix.getPrefix()).contains(searchText)) {
                    filteredPrefixes.add(prefix);
                } else if (languageType == 1 && com.fenrovio.jimsdk.utils.StringUtils.matchesLocalizedKeyword(prefix.getEsName(), searchText)) {
                    filteredPrefixes.add(prefix);
                } else if (languageType == 2 && com.fenrovio.jimsdk.utils.StringUtils.matchesLocalizedKeyword(prefix.getEsName(), searchText)) {
                    filteredPrefixes.add(prefix);
                } else if (com.fenrovio.jimsdk.utils.StringUtils.matchesKeyword(prefix.getEsName(), searchText)) {
                    filteredPrefixes.add(prefix);
                }
            }
        }
        adapter.setList(filteredPrefixes);
    }

    @Override
    public void onEvent() {
        // Clearing the text fires afterTextChanged with length 0. That hides this button and shows
        // allPrefixes again.
        click(mBinding.btClear, view -> mBinding.etSearch.setText(""));

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // The position indexes getData(), the list currently shown, so it picks the right
            // prefix in both filtered and full views.
            Prefix prefix = adapter.getData().get(position);
            if (prefix != null) {
                Intent intent = new Intent();
                // "code" carries the bare digits and "show" the display form. For example, prefix
                // 44 gives "44" and "+44".
                intent.putExtra("code", prefix.getPrefix() + "");
                intent.putExtra("show", "+" + prefix.getPrefix());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mBinding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                mBinding.btClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);

                // Empty text skips filterPrefixes and hands the full list straight to the adapter.
                if (s.length() == 0) {
                    adapter.setList(allPrefixes);
                } else {
                    filterPrefixes(s.toString());
                }
            }
        });
    }
}
