/*
 * While the user is in the password-setting state, starts UserEditActivity and returns false;
 * otherwise lets the screen open.
 */
package com.galvotor.filters;

import android.content.Intent;

import com.galvotor.activities.BaseActivity;
import com.galvotor.activities.UserEditActivity;

public class SetPasswordFilter implements Filter {
    @Override
    public boolean filter(BaseActivity activity) {
        if (!activity.getConfig().isUserSettingPasswordState()) {
            return true;
        }
        activity.startActivity(new Intent(activity, UserEditActivity.class));
        return false;
    }
}
