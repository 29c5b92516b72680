/*
 * Shows the stored customer account, lets a new user register or an existing one edit the details,
 * and offers logout. onViewCreated binds the views, fills the labels from the local user_info
 * table through checkUserExists, and starts DeliveryRangesTask to load range names into the
 * spinner. The sign-up button goes through checkPermissions to createAccount, which validates the
 * form and posts it through registerCustomer. The edit icon opens a dialog whose update posts
 * through updateAccount and ends in fetchUpdatedInfo. Both server replies are saved through
 * DBHelper and shown in the labels, and the cached delivery range and the range lists are shared
 * between the two spinners.
 */
package com.renritor.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.firebase.iid.FirebaseInstanceId;
import com.renritor.R;
import com.renritor.activities.MainActivity;
import com.renritor.utils.ConnManager;
import com.renritor.utils.Constants;
import com.renritor.utils.DBHelper;
import com.renritor.utils.HTTPHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountFragment extends Fragment {

    /**
     * Read-only labels and containers of the account view, assigned by ButterKnife.inject in
     * onViewCreated and null before that call.
     */
    @InjectView(R.id.info_holder)
    RelativeLayout info_holder;
    @InjectView(R.id.error_holder)
    RelativeLayout error_holder;
    @InjectView(R.id.user_signup)
    LinearLayout user_signup;
    @InjectView(R.id.img_edit_account)
    ImageView img_edit;
    @InjectView(R.id.txt_name_primary)
    TextView txt_name_primary;
    @InjectView(R.id.txt_name_secondary)
    TextView txt_name_secondary;
    @InjectView(R.id.txt_email)
    TextView txt_email;
    @InjectView(R.id.txt_mobile)
    TextView txt_mobile;
    @InjectView(R.id.txt_landmark)
    TextView txt_landmark;
    @InjectView(R.id.txt_address)
    TextView txt_address;
    @InjectView(R.id.txt_delivery_range)
    TextView txt_delivery_range;

    /**
     * Sign-up form inputs, read only by createAccount; the edit dialog uses its own EditTexts with
     * the same ids.
     */
    @InjectView(R.id.edt_name)
    EditText edt_name;
    @InjectView(R.id.edt_email)
    EditText edt_email;
    @InjectView(R.id.edt_mobile)
    EditText edt_mobile;
    @InjectView(R.id.edt_landmark)
    EditText edt_landmark;
    @InjectView(R.id.edt_address)
    EditText edt_address;
    @InjectView(R.id.spn_delivery_range)
    Spinner spn_delivery_range;

    @InjectView(R.id.btn_signup)
    Button btn_signup;

    private TelephonyManager telephonyManager;

    /**
     * Delivery range of the stored user, set by checkUserExists and fetchUpdatedInfo and used to
     * preselect the spinner once the range names arrive.
     */
    private String cus_delivery_range;
    private Context mContext;
    private ProgressDialog pDialog;
    private DBHelper dbHelper;
    private ConnManager connManager;
    /**
     * Static, and shared by registerCustomer and updateAccount: each task writes it on the
     * background thread and reads it in onPostExecute.
     */
    private static String jsonResponse;
    private HTTPHandler httpHandler;
    /**
     * Set in onCreate to the most recently created instance and returned by getInstance.
     */
    private static AccountFragment fragment;
    private ArrayAdapter adapter;
    /**
     * Used only to delay the tab switch after logout.
     */
    private Handler mHandler = new Handler();
    /**
     * Starts empty and is replaced by the messaging token before each sign-up or update post; it
     * keeps its last value if getToken throws.
     */
    private static String fcm_id = "";
    /**
     * Backs the main spinner's adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<String> rangesList = new ArrayList<>();
    /**
     * A separate copy of the range names for the edit dialog's spinner, filled by setTotalRanges.
     */
    private ArrayList<String> totalRanges = new ArrayList<>();
    private static String rangesResponse;


    /**
     * Captures the context and creates the helpers here so every later callback, including the
     * async tasks, can use them without looking them up again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        fragment = this;
        dbHelper = new DBHelper(mContext);
        connManager = new ConnManager(mContext);
        httpHandler = new HTTPHandler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.abc_account_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before checkUserExists and the spinner setup, since both use the injected
        // fields.
        ButterKnife.inject(this, view);

        // Runs before the ranges task starts, so cus_delivery_range is already cached when that
        // task's onPostExecute preselects it.
        checkUserExists();

        adapter = new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, rangesList);
        spn_delivery_range.setAdapter(adapter);
        // Offline, the spinner gets one empty entry instead of a network load, so it still has an
        // item to select.
        if (connManager.isNetworkAvailable()) {
            DeliveryRangesTask deliveryRangesTask = new DeliveryRangesTask();
            // The empty second argument is passed to httpHandler.getResponse as the request
            // parameters.
            deliveryRangesTask.execute(Constants.DELIVERY_RANGES, "");
        } else {
            rangesList.add("");
            adapter.notifyDataSetChanged();
        }
        setHasOptionsMenu(true);
    }

    /**
     * Fills the labels from the first row of user_info and shows the account view; with no stored
     * user, or a table with zero rows, it hides the account view and shows the sign-up form
     * instead. It is called again after registration and on every resume, so the view follows the
     * database.
     */
    public void checkUserExists() {
        if (dbHelper.isUserInfoAvailable()) {
            SQLiteDatabase db = dbHelper.getDB();
            Cursor c = db.rawQuery("SELECT * FROM user_info", null);
            // Only the first row is read even if several exist.
            if (c.getCount() >= 1) {
                c.moveToFirst();
                String cus_name = c.getString(c.getColumnIndex("cus_name"));
                String cus_email = c.getString(c.getColumnIndex("cus_email"));
                String cus_mobile = c.getString(c.getColumnIndex("cus_mobile"));
                String cus_landmark = c.getString(c.getColumnIndex("cus_landmark"));
                String cus_address = c.getString(c.getColumnIndex("cus_address"));
                String cus_delivery_range = c.getString(c.getColumnIndex("cus_delivery_range"));
                setCus_delivery_range(cus_delivery_range);

                txt_name_primary.setText(cus_name);
                txt_name_secondary.setText(cus_name);
                txt_email.setText(cus_email);
                txt_mobile.setText(cus_mobile);
                txt_landmark.setText(cus_landmark);
                txt_address.setText(cus_address);
                txt_delivery_range.setText(cus_delivery_range);

                user_signup.setVisibility(View.GONE);
                info_holder.setVisibility(View.VISIBLE);
            } else {
                info_holder.setVisibility(View.GONE);
                user_signup.setVisibility(View.VISIBLE);
            }
            c.close();
        } else {
            info_holder.setVisibility(View.GONE);
            user_signup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for READ_PHONE_STATE when it is not yet granted, because createAccount reads the device
     * id. When the permission is already held, or the SDK is below 21, it goes straight to
     * createAccount.
     */
    @OnClick(R.id.btn_signup)
    public void checkPermissions() {
        if (Build.VERSION.SDK_INT >= 21) {
            int permissionCheck = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 must match the case handled in onRequestPermissionsResult;
                // creation then continues there, not here.
                requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1);
            } else if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                createAccount();
            }
        } else {
            createAccount();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty grantResults array is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createAccount();
                } else {
                    Toast.makeText(mContext, "Permission denied cannot Create your account", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Checks in order that all five fields are non-empty, that the mobile text is exactly 10
     * characters and that a network is available, showing a toast for the first check that fails.
     * It then builds a url-encoded form body from the inputs, the device id, the selected range
     * and the token, and hands it to registerCustomer.
     */
    public void createAccount() {
        try {
            fcm_id = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {

        }

        if (!edt_name.getText().toString().equals("") && !edt_email.getText().toString().equals("") &&
                !edt_mobile.getText().toString().equals("") && !edt_landmark.getText().toString().equals("") &&
                !edt_address.getText().toString().equals("")) {
            // EditText.length() counts characters, so "98765 4321" passes as 10 characters, while
            // a 9-digit number is rejected.
            if (edt_mobile.length() == 10) {

                if (connManager.isNetworkAvailable()) {
                    telephonyManager =
                            (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    String device_id = telephonyManager.getDeviceId();

                    // Each value goes through encodeParam, so a name like "a b&c" is sent as
                    // "a+b%26c" and cannot break the key=value pairs.
                    String postParams = "cus_imei=" + encodeParam(device_id) + "&cus_name=" + encodeParam(edt_name.getText().toString()) +
                            "&cus_email=" + encodeParam(edt_email.getText().toString()) + "&cus_mobile=" +
                            encodeParam(edt_mobile.getText().toString()) + "&cus_landmark=" + encodeParam(edt_landmark.getText().toString()) +
                            "&cus_address=" + encodeParam(edt_address.getText().toString()) + "&cus_delivery_range=" +
                            encodeParam(spn_delivery_range.getSelectedItem().toString()) + "&fcm_id=" + encodeParam(fcm_id);
                    registerCustomer(postParams);
                } else {
                    Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "Enter valid mobile number", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "Fill all the fields", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the registration POST off the main thread with a progress dialog. On a parseable reply
     * it saves the returned customer fields, refreshes the view through checkUserExists and stores
     * the returned fcm_id. If the request returned nothing, the dialog just closes.
     */
    public void registerCustomer(String postParams) {
        new AsyncTask<String, Void, String>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(mContext);
                pDialog.setMessage("Registering account\nPlease Wait...");
                pDialog.show();
            }

            @Override
            protected String doInBackground(String... strings) {
                // Drop any response left over from an earlier request
                jsonResponse = null;
                try {
                    jsonResponse = httpHandler.getResponse(strings[0], strings[1]);
                } catch (Exception e) {

                }
                return null;
            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);
                pDialog.dismiss();
                if (jsonResponse != null) {
                    try {
                        // A JSONException here or from any missing key below jumps to the catch
                        // block, which re-reads the database so the view matches what was actually
                        // saved.
                        JSONObject response_obj = new JSONObject(jsonResponse);
                        user_signup.setVisibility(View.GONE);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("cus_id", response_obj.getString("cus_id"));
                        map.put("cus_name", response_obj.getString("cus_name"));
                        map.put("cus_email", response_obj.getString("cus_email"));
                        map.put("cus_mobile", response_obj.getString("cus_mobile"));
                        map.put("cus_landmark", response_obj.getString("cus_landmark"));
                        map.put("cus_address", response_obj.getString("cus_address"));
                        map.put("cus_imei", response_obj.getString("cus_imei"));
                        map.put("cus_delivery_range", response_obj.getString("cus_delivery_range"));
                        // The stored record is built from the server's reply, not from the form,
                        // so the labels show the values the server accepted.
                        dbHelper.saveUserInfo(map);
                        checkUserExists();
                        String firebase_fcm_id = response_obj.getString("fcm_id");
                        // A non-empty id updates the existing token row or creates one, so only
                        // one row is kept.
                        if (firebase_fcm_id != null && !firebase_fcm_id.equals("")) {
                            if (dbHelper.isFcmExists()) {
                                dbHelper.updateFcmId(firebase_fcm_id);
                            } else {
                                dbHelper.saveFcmId(firebase_fcm_id);
                            }
                        }
                        Toast.makeText(mContext, "Registration Successful", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        checkUserExists();
                        Toast.makeText(mContext, "Registration failed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute(Constants.CUSTOMER_REGISTER, postParams);
    }

    /**
     * Opens a dialog prefilled from the current labels, with its own spinner of the copied range
     * names. Update validates the fields the same way as createAccount and posts the changes with
     * the stored cus_id.
     */
    @OnClick(R.id.img_edit_account)
    public void editPrompt() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.abc_prompt_edit_account, null);

        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();

        // These locals shadow the sign-up form fields, so the dialog reads only its own inputs.
        final EditText edt_name = (EditText) dialogView.findViewById(R.id.edt_name);
        final EditText edt_email = (EditText) dialogView.findViewById(R.id.edt_email);
        final EditText edt_mobile = (EditText) dialogView.findViewById(R.id.edt_mobile);
        final EditText edt_landmark = (EditText) dialogView.findViewById(R.id.edt_landmark);
        final EditText edt_address = (EditText) dialogView.findViewById(R.id.edt_address);
        Button btn_update = (Button) dialogView.findViewById(R.id.btn_update_account);
        final Spinner spn_delivery_range = (Spinner) dialogView.findViewById(R.id.spn_delivery_range);

        edt_name.setText(txt_name_primary.getText().toString());
        edt_email.setText(txt_email.getText().toString());
        edt_mobile.setText(txt_mobile.getText().toString());
        edt_landmark.setText(txt_landmark.getText().toString());
        edt_address.setText(txt_address.getText().toString());

        ArrayAdapter adapter = new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, getTotalRanges());
        spn_delivery_range.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Runs after setAdapter so the spinner has items to match against the current range label.
        selectSpinnerValue(spn_delivery_range, txt_delivery_range.getText().toString());

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!edt_name.getText().toString().equals("") && !edt_email.getText().toString().equals("") &&
                        !edt_mobile.getText().toString().equals("") && !edt_landmark.getText().toString().equals("") &&
                        !edt_address.getText().toString().equals("")) {
                    if (edt_mobile.length() == 10) {
                        try {
                            fcm_id = FirebaseInstanceId.getInstance().getToken();
                        } catch (Exception e) {

                        }
                        String postParams = "cus_id=" + encodeParam(dbHelper.getCusId()) + "&cus_name=" + encodeParam(edt_name.getText().toString()) +
                                "&cus_email=" + encodeParam(edt_email.getText().toString()) + "&cus_mobile=" +
                                encodeParam(edt_mobile.getText().toString()) + "&cus_landmark=" + encodeParam(edt_landmark.getText().toString()) +
                                "&cus_address=" + encodeParam(edt_address.getText().toString()) + "&cus_delivery_range=" +
                                encodeParam(spn_delivery_range.getSelectedItem().toString()) + "&fcm_id=" + encodeParam(fcm_id);
                        if (connManager.isNetworkAvailable()) {
                            // The dialog closes only when the request is sent; offline it stays
                            // open with the user's edits.
                            alertDialog.dismiss();
                            updateAccount(postParams);
                        } else {
                            Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "Enter valid mobile number", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "Fill all the fields", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialog.show();

    }

    /**
     * Same flow as registerCustomer but posts to the update endpoint; a reply is passed on to
     * fetchUpdatedInfo, and with no reply the dialog just closes.
     */
    public void updateAccount(String postParams) {
        new AsyncTask<String, Void, String>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(mContext);
                pDialog.setMessage("Updating account info\nPlease wait...");
                pDialog.show();
            }

            @Override
            protected String doInBackground(String... strings) {
                // Drop any response left over from an earlier request
                jsonResponse = null;
                try {
                    jsonResponse = httpHandler.getResponse(strings[0], strings[1]);
                } catch (Exception e) {

                }
                return null;
            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);
                pDialog.dismiss();
                if (jsonResponse != null) {
                    fetchUpdatedInfo(jsonResponse);
                }
            }
        }.execute(Constants.UPDATE_ACCOUNT, postParams);
    }

    /**
     * Copies the server's reply into the labels, the main spinner and the cached range, then into
     * the database through updateUserInfo and the token row. A missing key stops at that point and
     * shows the failure toast, so fields set before the missing key keep their new values.
     */
    public void fetchUpdatedInfo(String jsonResult) {
        try {
            JSONObject obj = new JSONObject(jsonResult);
            txt_name_primary.setText(obj.getString("cus_name"));
            txt_name_secondary.setText(obj.getString("cus_name"));
            txt_email.setText(obj.getString("cus_email"));
            txt_mobile.setText(obj.getString("cus_mobile"));
            txt_landmark.setText(obj.getString("cus_landmark"));
            txt_address.setText(obj.getString("cus_address"));
            txt_delivery_range.setText(obj.getString("cus_delivery_range"));
            selectSpinnerValue(spn_delivery_range, obj.getString("cus_delivery_range"));
            setCus_delivery_range(obj.getString("cus_delivery_range"));

            HashMap<String, String> map = new HashMap<>();
            map.put("cus_id", obj.getString("cus_id"));
            map.put("cus_name", obj.getString("cus_name"));
            map.put("cus_email", obj.getString("cus_email"));
            map.put("cus_mobile", obj.getString("cus_mobile"));
            map.put("cus_landmark", obj.getString("cus_landmark"));
            map.put("cus_address", obj.getString("cus_address"));
            map.put("cus_imei", obj.getString("cus_imei"));
            map.put("cus_delivery_range", obj.getString("cus_delivery_range"));
            dbHelper.updateUserInfo(map);
            String firebase_fcm_id = obj.getString("fcm_id");
            if (firebase_fcm_id != null && !firebase_fcm_id.equals("")) {
                if (dbHelper.isFcmExists()) {
                    dbHelper.updateFcmId(firebase_fcm_id);
                } else {
                    dbHelper.saveFcmId(firebase_fcm_id);
                }
            }
            Toast.makeText(mContext, "Account info Updated", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(mContext, "Failed to update info", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null until onCreate has run at least once.
     */
    public static AccountFragment getInstance() {
        return fragment;
    }

    /**
     * Re-reads the stored user each time the fragment resumes, so changes made elsewhere appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkUserExists();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_account, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_logout:
                confirmLogout();
                break;
            default:
                break;
        }
        // Logout is handled above, but the call still returns the superclass result instead of
        // true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * After confirmation it clears the stored user through dbHelper.userLogout and, 1000 ms later,
     * moves MainActivity to tab 0 and resets its title and icons.
     */
    public void confirmLogout() {
        new AlertDialog.Builder(mContext)
                .setMessage("Are you sure to Logout?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        dbHelper.userLogout();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.getInstance().viewPager.setCurrentItem(0);
                                MainActivity.getInstance().switchTitle(0);
                                MainActivity.getInstance().setupTabIcons();

                                // The second setIcon overrides this one, so tab 0 ends up showing
                                // tabIconsSelected[0].
                                MainActivity.getInstance().tabLayout.getTabAt(0).setIcon(MainActivity.getInstance().tabIcons[0]);
                                MainActivity.getInstance().tabLayout.getTabAt(0).setIcon(MainActivity.getInstance().tabIconsSelected[0]);
                            }
                        }, 1000);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }


    /**
     * Loads the delivery range names for both spinners. The response must be a JSON array of
     * objects with a range_name key. If a later element fails to parse, the names read before it
     * are kept.
     */
    public class DeliveryRangesTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                rangesResponse = httpHandler.getResponse(strings[0], strings[1]);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // Cleared first so a reload replaces the list instead of appending to it.
            rangesList.clear();
            if (rangesResponse != null) {
                try {
                    JSONArray jArr = new JSONArray(rangesResponse);
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jObj = jArr.getJSONObject(i);
                        String range_name = jObj.getString("range_name");
                        rangesList.add(range_name);
                    }
                } catch (Exception e) {

                }
                adapter.notifyDataSetChanged();
            } else {
                // With no response, one empty entry is used, matching the offline case in
                // onViewCreated.
                rangesList.add("");
                adapter.notifyDataSetChanged();
            }
            // Copies the final list for the edit dialog, then preselects the stored user's range
            // if it is among the loaded names.
            setTotalRanges(rangesList);
            selectSpinnerValue(spn_delivery_range, getCus_delivery_range());
        }
    }

    /**
     * String.valueOf turns a null value into the text "null" instead of throwing. UTF-8 is a
     * standard charset, so the empty-string fallback is not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Compares every item with equals and selects each match, so the last match wins. If nothing
     * matches, or the value is null, the current selection is left as it is.
     */
    public void selectSpinnerValue(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
            }
        }
    }

    public String getCus_delivery_range() {
        return cus_delivery_range;
    }

    public void setCus_delivery_range(String cus_delivery_range) {
        this.cus_delivery_range = cus_delivery_range;
    }

    public ArrayList<String> getTotalRanges() {
        return totalRanges;
    }

    /**
     * Copies the given list rather than keeping a reference, so later clearing of rangesList does
     * not empty the edit dialog's adapter.
     */
    public void setTotalRanges(ArrayList<String> totalRanges) {
        getTotalRanges().clear();
        getTotalRanges().addAll(totalRanges);
    }
}
