/*
 * Reads phone-number rows from the Android contacts provider, optionally filtered by a substring,
 * and returns them as one string. getAddressBooks queries the Phone content URI sorted by
 * sort_key. It turns each row with a non-empty number into an AddressBookPojo of name, number and
 * contact id, and returns the list's toString().
 */
package com.cytetor.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AddressBookHelper {

    private static AddressBookHelper instance;

    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            "sort_key"
    };

    public static AddressBookHelper getInstance() {
        if (instance == null) {
            synchronized (AddressBookHelper.class) {
                instance = new AddressBookHelper();
            }
        }
        return instance;
    }

     public String getAddressBooks(Context context, String searchText) {

        String selection;
        String[] selectionArgs = null;
         // A null search lists every phone row; any other value, even an empty one, adds the
         // filter.
         if (searchText == null){
             selection = null;
         } else {
             // data1 holds the number for phone rows, so the filter matches on name or number; for
             // example, searchText "138" makes both arguments "%138%".
             selection = "display_name like ? or data1 like ?";
             selectionArgs = new String[]{"%" + searchText + "%", "%" + searchText + "%"};
         }

         // The provider can return a null cursor, which leaves the list empty and gives the string
         // "[]".
         Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION,
                 selection, selectionArgs, "sort_key");

         List<AddressBookPojo> data = new ArrayList<>();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    //得到手机号码
                    String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    //当手机号码为空的或者为空字段 跳过当前循环
                    if (TextUtils.isEmpty(phone))
                        continue;

                    //得到联系人名称
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                    //联系人ID
                    Long contactsId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                    // The contact id is stored as decimal text; a contact with several numbers
                    // yields one entry per number, since each phone row is visited.
                    data.add(new AddressBookPojo(name, phone, contactsId + ""));
                }
                cursor.close();
            }
        } catch (Exception e) {
            // On a read error, the rows collected so far are still returned.
            Log.e("AddressBookHelper", e.getMessage());
        }
        // The output format is List.toString, "[a, b]", with each element rendered by
        // AddressBookPojo's own toString.
        return data.toString();
    }


}
