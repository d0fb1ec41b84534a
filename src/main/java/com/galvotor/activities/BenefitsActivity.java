/*
 * Shows the benefits screen with a login button and, for open conferences, a sign-up button that
 * opens UserEditActivity. It names AuthorizationFilter as a filter to skip and makes the home
 * button act as Back.
 */
package com.galvotor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.filters.AuthorizationFilter;
import com.galvotor.filters.Filter;

import java.util.ArrayList;
import java.util.List;

public class BenefitsActivity extends BaseActivity {
    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);

        this.setDefaultTitle(getConfig().t(R.string.resources_benefits_title));
        setContentView(R.layout.activity_benefits);

        // getConference() is used without a null check, so a conference must already be loaded
        // before this screen starts.
        View view = findViewById(R.id.signup_button);
        if (getConference().isOpen()) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

        // Binding runs after setContentView so both buttons exist. A hidden sign-up button is
        // still found and bound, because visibility does not affect the lookup.
        ButterKnife.bind(this);
    }

    @Override
    public List<Class<? extends Filter>> getFiltersToSkip() {
        List<Class<? extends Filter>> list = new ArrayList<>();

        list.add(AuthorizationFilter.class);

        return list;
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.login_button)
    public void login(View v) {
        getRouter().showLogin();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.signup_button)
    public void signup(View v) {
        Intent intent = new Intent(this, UserEditActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        // The toolbar's home item is treated as Back and marked as consumed; every other item goes
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    public String getScreenName() {
        return "/benefits"; // NON-NLS
    }
}
