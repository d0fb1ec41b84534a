/*
 * Serializes the typed fields under the server's snake_case keys. A field left null is omitted
 * from the JSON, because put with a null value removes the key.
 */
package com.galvotor.api.forms;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A person's details as typed in a form: a user signing up or a lead.
 */
public class UserForm {
    public String firstName;
    public String lastName;
    public String email;
    public String password;

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("first_name", firstName).put("last_name", lastName).put("email", email)
                .put("password", password);
    }
}
