/*
 * A user as exchanged with the server and kept in the account's user data, going out through
 * toJson and back in through fromJson.
 */
package com.galvotor.api.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDTO {
    public static final String STATE_UNACTIVATED = "unactivated";
    public static final String STATE_SETTING_PASSWORD = "setting_password";

    public Long id;
    public String email;
    public String firstName;
    public String lastName;
    public String state;

    public static UserDTO fromJson(JSONObject json) {
        UserDTO user = new UserDTO();
        // optLong never yields null: a missing id becomes 0, and missing strings become empty.
        user.id = json.optLong("id");
        user.email = json.optString("email");
        user.firstName = json.optString("first_name");
        user.lastName = json.optString("last_name");
        user.state = json.optString("state");
        return user;
    }

    public JSONObject toJson() {
        try {
            // A null field is left out of the object, because JSONObject.put with a null value
            // removes the key.
            return new JSONObject().put("id", id).put("email", email).put("first_name", firstName)
                    .put("last_name", lastName).put("state", state);
        } catch (JSONException e) {
            // The keys are fixed non-null strings and the values are strings or a Long, so this is
            // not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
