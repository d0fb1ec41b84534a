/*
 * Covers the two ways the lead editor adds a lead for the signed-in user: looking up an email, or
 * filling in the form. Both must end the same way, and assertLeadShown checks that ending. A toast
 * names the lead, exactly one lead is stored on the server, and a WebViewActivity opens that
 * lead's page. Because nextStarted() removes what it returns, a later assertNull sees only
 * activities started after the previous check.
 */
package com.galvotor;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galvotor.activities.LeadEditorActivity;
import com.galvotor.activities.WebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** Adding leads by email and by form. */
public class LeadEditorTest extends AppTestBase {
    private LeadEditorActivity a;

    @Before
    public void open() {
        signInReady();
        a = start(LeadEditorActivity.class);
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void assertLeadShown(String name) {
        assertEquals(name + " was added to your leads", toast());
        List<JSONObject> leads = server.leads("ann@example.com");
        // Exactly one lead: failed attempts earlier in the same test must not have added any.
        assertEquals(1, leads.size());
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL must end with the id the server gave the new lead, e.g. "/leads/1" for a
        // lead stored as 1.
        assertTrue(page.getStringExtra("url").endsWith("/leads/" + leads.get(0).optLong("id")));
    }

    /** A known email is added and its page shown; an unknown one swaps the lookup for the manual form. */
    @Test
    public void addByEmail() {
        server.addUser("bob@example.com", PASSWORD, "Bob", "Ray", "active");
        type(R.id.lead_lookup_email, "bob@example.com");
        click(a, R.id.lookup_by_email_button);
        assertLeadShown("Bob Ray");

        type(R.id.lead_lookup_email, "nobody@example.com");
        click(a, R.id.lookup_by_email_button);
        assertEquals("Couldn't find user with email nobody@example.com. Please try adding manually.", toast());
        // Null because assertLeadShown already took the page opened by the first lookup.
        assertNull(nextStarted());
        assertEquals(View.GONE, a.findViewById(R.id.add_by_email_section).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lead_editor_form).getVisibility());
    }

    /** The form shows the server's message for a blank name, else adds the lead; cancel closes. */
    @Test
    public void addByFormAndCancel() {
        type(R.id.lead_last_name, "Ray");
        click(a, R.id.lead_add_submit_button);
        // The text comes from the server's validation response, not from a local check.
        assertEquals("First name can't be blank", toast());
        assertTrue(server.leads("ann@example.com").isEmpty());

        type(R.id.lead_first_name, "Cy");
        type(R.id.lead_email, "cy@example.com");
        click(a, R.id.lead_add_submit_button);
        assertLeadShown("Cy Ray");
        assertEquals("cy@example.com", server.leads("ann@example.com").get(0).optString("email"));

        click(a, R.id.lead_add_cancel_button);
        assertTrue(a.isFinishing());
    }
}
