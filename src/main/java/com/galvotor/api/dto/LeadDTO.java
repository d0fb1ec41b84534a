/*
 * A lead as read from a server reply. Missing fields come out as 0 for the id and as an empty
 * string for the names.
 */
package com.galvotor.api.dto;

import org.json.JSONObject;

public class LeadDTO {
    public long id;
    public String firstName;
    public String lastName;

    public static LeadDTO fromJson(JSONObject json) {
        LeadDTO lead = new LeadDTO();
        lead.id = json.optLong("id");
        lead.firstName = json.optString("first_name");
        lead.lastName = json.optString("last_name");
        return lead;
    }
}
