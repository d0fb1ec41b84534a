/*
 * Shows the account confirmation layout and, when the finished button is pressed, moves on to the
 * conference data download screen.
 */
package com.galvotor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;

public class AccountConfirmationActivity extends BaseActivity {
    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        setContentView(R.layout.activity_account_confirmation);

        ButterKnife.bind(this);
    }

    @Override
    public boolean isHome() {
        return true;
    }

    /**
     * Calling finish after starting the download screen removes this one from the back stack, so
     * Back does not return here.
     */
    @OnClick(R.id.finished_button)
    public void showDashboard(View v) {
        Intent intent = new Intent(this, ConferenceDataDownloadActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public String getScreenName() {
        return "/benefits";
    }
}
