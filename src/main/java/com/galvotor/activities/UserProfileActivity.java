/*
 * Declares only the intent extra key under which callers pass the user id.
 */
package com.galvotor.activities;

/**
 * The user's profile. Only its key for the user id is in this app: the profile itself is not.
 */
public class UserProfileActivity extends BaseActivity {
    public static final String USER_ID = "user_id";
}
