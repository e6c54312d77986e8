/*
 * Static values and helpers that the screens share; the class holds no instance state. The three
 * refreshPressed flags are mutable statics, which sign-in sets to true for all tabs. The status
 * strings must match the backend text exactly, because screens compare them with equals and
 * contains. Every backend address is built once, when the class loads, from server_URI. The
 * picture helpers read file: and content: Uris through one private open method. They copy pictures
 * into folders, shrink them for decoding, or encode bytes as Base64 text.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * What every screen shares: the refresh flags of the tabs, the status texts the backend sends,
 * the photo folders, the backend addresses, and small helpers for pictures, forms and lists.
 */
public class Utils {

    // Each tab fetches its list on its next view while its flag is set.
    public static boolean refreshPressed_PickupRequest = true;
    public static boolean refreshPressed_MyAction = true;
    public static boolean refreshPressed_AllStatus = true;

    // Request statuses, as the backend sends them.
    public static final String Pickup_Accepted = "Pickup Accepted";
    public static final String Pickup_Scheduled = "Pickup Scheduled";
    public static final String Customer_not_Available = "Customer not Available";
    public static final String Documents_not_Available = "Documents not Available";
    public static final String Device_Collected = "Device Collected";
    public static final String Documents_Uploaded = "Documents Uploaded";
    public static final String Documents_Incomplete = "Documents Incomplete";
    public static final String Sent_for_Approval = "Sent for Approval";
    public static final String Approved = "Approved";
    public static final String Hard_Documents_Incomplete = "Hard Documents Incomplete";
    public static final String Device_Shiped_to_HUB = "Device Shiped to HUB";
    public static final String Device_Received_at_HUB = "Device Received at HUB";
    public static final String Submitted_at_ASC = "Submitted at ASC";
    public static final String Device_Repaired = "Device Repaired";
    public static final String Device_Sent_to_Distributor = "Device Sent to Distributor";
    public static final String Waiting_to_Receive = "Waiting to Receive";
    public static final String Packed_Device_Received_from_Service_Person = "Packed Device Received from Service Person";
    public static final String Device_Received_from_Service_HUB = "Device Received from Service HUB";
    public static final String Repaired_Device_Received_by_Service_Person = "Repaired Device Received by Service Person";
    public static final String Delivered_to_Customer = "Delivered to Customer";
    public static final String Repaired_Handset_Delivered_to_Customer = "Repaired Handset Delivered to Customer";
    public static final String Case_Closed = "Case Closed";
    public static final String COMPLETE = "COMPLETE";

    // Photo folders under "Pick & Drop" (Device_Repaired and Delivered_to_Customer name theirs too).
    public static final String Pickup_from_customer = "PickUp from Customer";
    public static final String At_ASC = "At ASC";
    public static final String Theft = "Theft";
    public static final String Pickup_And_Drop = "Pickup And Drop";

    // The backend; the setting pnd.port points it at this machine.
    public static final String server_URI = "http://127.0.0.1:" + System.getProperty("pnd.port", "8089") + "/";
    public static final String login_URI = server_URI + "login";
    public static final String pickup_request_URI = server_URI + "pickup_request";
    public static final String pickup_accept_URI = server_URI + "pickup_accept";
    public static final String my_action_URI = server_URI + "my_action";
    public static final String all_action_URI = server_URI + "all_action";
    public static final String pickup_schedual_URI = server_URI + "pickup_schedual";
    public static final String cannot_scheduled_URI = server_URI + "cannot_scheduled";
    public static final String device_collected_server_URI = server_URI + "device_collected";
    public static final String upload_document_server_URI = server_URI + "upload_document";
    public static final String shipped_at_hub_URI = server_URI + "shipped_at_hub";
    public static final String handover_to_distributor_URI = server_URI + "handover_to_distributor";
    public static final String hard_document_sent_to_kota_URI = server_URI + "hard_document_sent_to_kota";
    public static final String delivered_to_customer_URI = server_URI + "delivered_to_customer";
    public static final String document_dispatched_URI = server_URI + "document_dispatched";
    public static final String handset_dispatch_URI = server_URI + "handset_dispatch";
    public static final String distributor_data_URI = server_URI + "distributor_data";
    public static final String receive_at_distributor_URI = server_URI + "receive_at_distributor";
    public static final String device_received_from_hub_URI = server_URI + "device_received_from_hub";
    public static final String device_handover_to_sp_URI = server_URI + "device_handover_to_sp";

    /** Shows the text as a toast; a call from a background thread shows it on the main thread. */
    public static void makeToast(final Context context, final String text) {
        // Toast.show needs a thread with a Looper, so background callers post to the main looper,
        // while the main thread shows the toast at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds a new configuration on every call and returns an open Realm that the caller must
     * close, as stored() in the tests does.
     */
    public static Realm getRealmInstance(Context context) {
        RealmConfiguration config = new RealmConfiguration.Builder(context)
                .schemaVersion(1)
                .migration(new RealmSchemaMigration())
                .build();
        return Realm.getInstance(config);
    }

    /** Copies the picture at the Uri into the folder as "<key> <fileNo>.jpg". */
    public static void storeInFolder(File folder, String key, int fileNo, Uri uri, Context context) {
        // For example, key "Invoice" and fileNo 2 give "Invoice 2.jpg". An existing file of that
        // name is overwritten.
        copy(uri, new File(folder, key + " " + fileNo + ".jpg"), context);
    }

    /** Copies the picture at the Uri into the folder as "<name>.jpg". */
    public static void storeInFolder2(File folder, String name, Uri uri, Context context) {
        copy(uri, new File(folder, name + ".jpg"), context);
    }

    private static void copy(Uri uri, File target, Context context) {
        try {
            // Opening the target truncates it before any reading, so when the Uri already names
            // the target file the copy is skipped entirely.
            if (target.getAbsoluteFile().equals(uriFile(uri))) return;
            // The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
            // below throws and the error is only printed.
            target.getParentFile().mkdirs();
            InputStream in = open(context, uri);
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only file: Uris map to a File; content: and any other scheme give null and are read through
     * the ContentResolver.
     */
    private static File uriFile(Uri uri) {
        return "file".equals(uri.getScheme()) ? new File(uri.getPath()).getAbsoluteFile() : null;
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        if (uriFile(uri) != null) return new FileInputStream(uriFile(uri));
        return context.getContentResolver().openInputStream(uri);
    }

    /** The file's bytes as Base64 text. */
    public static String convertToStringFromFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        // Base64.DEFAULT wraps the output into lines and pads the end with '='.
        String text = Base64.encodeToString(readAll(in), Base64.DEFAULT);
        in.close();
        return text;
    }

    /** The picture as a JPEG in Base64 text. */
    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail and gives the largest JPEG.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * Reads the stream to its end and decodes it as UTF-8; closing the stream is left to the
     * caller.
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        return new String(readAll(inputStream), "UTF-8");
    }

    /** True when every field holds text. */
    public static boolean validate(EditText... fields) {
        for (EditText field : fields) {
            // trim makes whitespace-only text count as empty. A call with no fields at all returns
            // true.
            if (field.getText().toString().trim().length() == 0) return false;
        }
        return true;
    }

    /** True when every box is ticked. */
    public static boolean validateCheckBox(CheckBox... boxes) {
        for (CheckBox box : boxes) {
            // A call with no boxes at all returns true.
            if (!box.isChecked()) return false;
        }
        return true;
    }

    /** The first of each entry, in their order. */
    public static ArrayList<String> removeDuplicates(ArrayList<String> list) {
        // LinkedHashSet keeps first-seen order, so [a, b, a, c] becomes [a, b, c]. A new list is
        // returned and the argument is left unchanged.
        return new ArrayList<String>(new LinkedHashSet<String>(list));
    }

    /** The text with each match of the query, in any case, marked. */
    public static CharSequence highlight(String query, String text) {
        Spannable spannable = new SpannableString(text);
        String lowerText = text.toLowerCase();
        String lowerQuery = query.toLowerCase();
        // Without this return, indexOf("") would match at the same position forever, because the
        // search start would never advance.
        if (lowerQuery.isEmpty()) return spannable;
        // Each search resumes after the previous match, so matches never overlap: "aa" in "aaaa"
        // marks 0–2 and 2–4, but in "aaa" only 0–2.
        for (int start = lowerText.indexOf(lowerQuery); start >= 0; start = lowerText.indexOf(lowerQuery, start + lowerQuery.length())) {
            spannable.setSpan(new BackgroundColorSpan(Color.YELLOW), start, start + lowerQuery.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** The picture at the Uri, scaled down to at most about 1024 pixels a side; null if unreadable. */
    public static Bitmap decodeBitmap(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the picture's size, with no pixels.
            options.inJustDecodeBounds = true;
            InputStream in = open(context, uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int scale = 1;
            while (options.outWidth / (scale * 2) >= 1024 || options.outHeight / (scale * 2) >= 1024) scale *= 2;
            // A fresh Options clears inJustDecodeBounds so this pass decodes pixels; the stream is
            // reopened because the first pass consumed it.
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            in = open(context, uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Puts the value at the index, in place of the entry there. */
    public static ArrayList<String> insertList(ArrayList<String> list, int index, String value) {
        // An index at or past the end appends instead of failing, so with three entries both index
        // 3 and index 7 add at the end. A negative index throws from set.
        if (index < list.size()) list.set(index, value);
        else list.add(value);
        return list;
    }

    /** Takes out the entry at the index. */
    public static ArrayList<String> deleteList(ArrayList<String> list, int index) {
        // Changes and returns the same list; an index out of range throws
        // IndexOutOfBoundsException.
        list.remove(index);
        return list;
    }
}
