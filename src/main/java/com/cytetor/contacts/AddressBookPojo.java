package com.cytetor.contacts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One phone number of a contact. toString gives the entry as a JSON object, so a list of them
 * prints as a JSON array.
 */
public class AddressBookPojo {
    private final String name;
    private final String phone;
    private final String contactsId;

    public AddressBookPojo(String name, String phone, String contactsId) {
        this.name = name;
        this.phone = phone;
        this.contactsId = contactsId;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name == null ? "" : name);
            json.put("phone", phone);
            json.put("contactsId", contactsId);
        } catch (JSONException e) {
            // the keys are constant strings, so put cannot fail
        }
        return json.toString();
    }
}
