/*
 * Passes authorized users; otherwise sends branded builds to BenefitsActivity and other builds to
 * the router's login screen, returning false in both cases.
 */
package com.galvotor.filters;

import android.content.Intent;

import com.galvotor.activities.BaseActivity;
import com.galvotor.activities.BenefitsActivity;

public class AuthorizationFilter implements Filter {
    @Override
    public boolean filter(BaseActivity activity) {
        if (activity.getConfig().isAuthorized()) {
            return true;
        }
        if (activity.isBrandedApp()) {
            activity.startActivity(new Intent(activity, BenefitsActivity.class));
        } else {
            activity.getRouter().showLogin();
        }
        return false;
    }
}
