/*
 * Reads the device contacts in the background through ContactsContract. It fills three static
 * parallel arrays of names, phone numbers and contact URIs, indexed by position in display-name
 * order. Because the arrays are static, a later run finds them filled and returns at once, so its
 * listener gets the cached arrays. Unless background mode is set, a horizontal progress dialog
 * that cannot be cancelled shows the percentage of contacts processed until onPostExecute
 * dismisses it and passes the arrays on.
 */
package com.mivedor.hotplace.core;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

public class GetPhoneBookTask extends AsyncTask<Void, Integer, Long> {

    private Context ctx;
    private final String TAG = "GetPhoneBookTask";

    private ProgressDialog pd;
    /**
     * These arrays are static, so they are shared by every instance and kept between runs.
     */
    private static String[] name;
    private static String[] phone;
    private static Uri[] photo;

    private OnGetPhoneBook mListener;

    /**
     * Must be set before execute(). The dialog is created only when this is false, and it is
     * updated and dismissed under the same test.
     */
    private boolean isBackgroundMode = false;

    public void setIsBackGroundMode(boolean isBackgroundMode) {
        this.isBackgroundMode = isBackgroundMode;
    }

    public GetPhoneBookTask(Context context) {
        this.ctx = context;
    }

    /**
     * Projects the id, name and has-phone columns sorted by localized name. doInBackground reads
     * name and has-phone by their positions 1 and 2, so this order must not change.
     */
    private Cursor getURI() {

        Uri people = ContactsContract.Contacts.CONTENT_URI;
        String projection[] = {ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER};

        String order = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        String selection = null;
        String[] selectionArgs = null;

        Cursor c = ctx.getContentResolver().query(people, projection, selection, selectionArgs, order);

        return c;
    }

    /**
     * Joins the VERSION of every raw contact with no separator; for example, versions 3 and 12
     * give "312".
     */
    private String sGetCurrentContatcsVersions() {
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        Cursor cur = ctx.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                projection, selection, selectionArgs, sortOrder);

        StringBuilder localVers = new StringBuilder();
        cur.moveToFirst();
        for (int i = 0; i < cur.getCount(); i++) {
            localVers.append(cur.getString(cur.getColumnIndex(ContactsContract.RawContacts.VERSION)));
            cur.moveToNext();
        }
        return localVers.toString();
    }

    @Override
    protected Long doInBackground(Void... params) {

        Cursor c = getURI();

        int count = c.getCount();

        // When all three arrays already exist, the cursor is closed and no contact is read again.
        if (name != null && phone != null && photo != null) {
            c.close();
            return null;
        }
        // Each array is sized to the contact count at the first read.
        if (name == null)
            name = new String[count];
        if (phone == null)
            phone = new String[count];
        if (photo == null)
            photo = new Uri[count];

        if (c.moveToFirst()) {
            int idx = c.getColumnIndex(ContactsContract.Contacts._ID);
            int i = 0;
            do {
                int contactID = c.getInt(idx);

                String hasPhone = c.getString(2);
                // "1" in HAS_PHONE_NUMBER marks a contact with at least one number; other contacts
                // leave their phone slot null.
                if (hasPhone.equals("1")) {
                    Cursor curPhone = ctx.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = " + contactID, null, null);
                    if (curPhone != null) {
                        // Every number of the contact is written to the same slot, so the last one
                        // read remains, with dashes removed; "010-1234-5678" becomes
                        // "01012345678".
                        while (curPhone.moveToNext()) {
                            phone[i] = curPhone.getString(curPhone
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            if (phone[i] != null)
                                phone[i] = phone[i].replace("-", "");
                        }
                    }
                    curPhone.close();
                }

                name[i] = c.getString(1);
                // photo holds the contact's URI built from its id, not image data.
                photo[i] = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID);

                i++;
                // Percentage of contacts done; for example, the 3rd of 12 gives 25.
                publishProgress((int) (((double) i / (double) count) * 100));

            } while (c.moveToNext() || i > count);
        }
        c.close();

        return null;
    }

    @Override
    protected void onPostExecute(Long result) {
        if (!isBackgroundMode)
            pd.dismiss();
        // onComplite receives the static arrays. onGetPhoneBookError is never called from this
        // class.
        if (mListener != null)
            mListener.onComplite(name, phone, photo);
    }

    @Override
    protected void onPreExecute() {
        if (!isBackgroundMode) {
            pd = new ProgressDialog(ctx);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setCancelable(false);
            pd.show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (!isBackgroundMode)
            pd.setProgress((int) values[0]);
    }

    public void setOnGetPhoneBook(OnGetPhoneBook listener) {
        mListener = listener;
    }


    public interface OnGetPhoneBook {
        void onComplite(String[] name, String[] phone, Uri[] photo);
        void onGetPhoneBookError(int code, int detailCode, String msg);
    }
}
