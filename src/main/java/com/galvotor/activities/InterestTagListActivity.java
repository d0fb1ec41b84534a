/*
 * Shows the interest tag picker and decides where the user goes after saving or skipping. When
 * isHome() is true, a skip button is shown and both actions move forward to account confirmation
 * or conference data download, then close this screen. Otherwise both actions just go back. Saving
 * asks the tag list fragment to store its selection and then reuses the skip path for the
 * navigation.
 */
package com.galvotor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.fragments.InterestTagListFragment;

public class InterestTagListActivity extends BaseActivity {

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_tag_list);

        // The skip button must exist in this layout; it is made visible only in the isHome() case.
        View v = findViewById(R.id.skip_button);
        if (isHome()) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }

        ButterKnife.bind(this);
    }

    @OnClick(R.id.select_tags)
    public void saveSelection(View v) {
        final InterestTagListFragment fragment =
                (InterestTagListFragment) getFragment(R.id.interest_tag_list_fragment);
        fragment.saveSelection();
        // Passing null works because skip never reads its view argument, so saving and skipping
        // share one navigation path.
        skip(null);
    }

    @OnClick(R.id.skip_button)
    public void skip(View v) {
        if (isHome()) {
            // for private, open branded apps next is the Confirmation screen,
            // otherwise it's the Conference Data Download screen
            if (getConfig().isBrandedApp() && !getConfig().getConference().isPublic() &&
                    getConfig().getConference().isOpen()) {
                final Intent intent = new Intent(this, AccountConfirmationActivity.class);
                intent.putExtra("is_home", true);
                startActivity(intent);
            } else {
                final Intent intent =
                        new Intent(InterestTagListActivity.this, ConferenceDataDownloadActivity.class);
                startActivity(intent);
            }
            // Finishing keeps this screen out of the back stack once the next step has started.
            finish();
        } else {
            onBackPressed();
        }
    }

}
