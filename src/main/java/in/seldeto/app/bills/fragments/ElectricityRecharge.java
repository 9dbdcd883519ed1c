/*
 * Builds an electricity bill payment screen on the shared recharge layout: onActivityCreated
 * relabels its views, loads operator names and ids for category "5", and wires up the operator
 * dropdown and the PAY button. A click checks the account number, operator and amount in that
 * order, then ConfirmDialog asks for confirmation and, if the connection check passes,
 * startMyAsyncTask runs MyAsyncTask. The task reads credentials from the "login_session"
 * preferences and the field values on the UI thread, calls doRecharge in the background, and on
 * completion clears the form, shows a status dialog and may update the balance label. The
 * listeners and the task share state through fields such as item, OpAutoID and rech_status.
 */
package in.seldeto.app.bills.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.bills.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.FunctionHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.GetPhoneDetails;
import in.seldeto.app.bills.AndroidFunctionsClass.JsonParseHelper;
import in.seldeto.app.bills.R;
import in.seldeto.app.bills.Services.SeldetoServices;
import in.seldeto.app.bills.adapters.OperatorAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class ElectricityRecharge extends Fragment {

    /**
     * Keys into the "login_session" preferences, which are read in onPreExecute.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    SeldetoServices rServices = new SeldetoServices();
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();
    TextView txtBalance;
    AppCompatAutoCompleteTextView ddlOp;
    OperatorAdapter arrayAdapter;
    private Button btnRecharge;
    private EditText txtRechargeNo, txtAmount;
    private ProgressDialog progressDialog;
    private AlertDialog confirmDialog, alertDialog;
    /**
     * OpAutoID stays "0" until an operator is picked from the list. item holds the last picked
     * name, and the PAY handler compares it with the field text, so typed text that does not match
     * a pick fails validation.
     */
    private String UMobile = "", Password = "", RechargeNo = "", Amount = "", OpAutoID = "0", item = "", rech_status = "";
    private SharedPreferences mySession;
    /**
     * Weak reference to the most recently started task, which isPendingAsyncTask reads.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    TelephonyManager telephonyManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared recharge_activity layout. The views are looked up through the
        // activity in onActivityCreated, not through rootView.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Any exception during setup is caught and discarded, so a missing view leaves the screen
        // only partly wired and shows no error.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Electricity Bill Payment");
            super.onActivityCreated(savedInstanceState);
            telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            btnRecharge = (Button) getActivity().findViewById(R.id.btn_recharge);
            btnRecharge.setText("PAY");
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Bill Payment! Please wait...");
            progressDialog.setIndeterminate(true);
            // The dialog starts hidden. startMyAsyncTask shows it and onPostExecute dismisses it
            // again.
            progressDialog.hide();

            TextInputLayout til = (TextInputLayout) getActivity().findViewById(R.id.input_lay_mobile_no);
            til.setHint("ACCOUNT NUMBER");

            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);
            // Account numbers are capped at 14 characters.
            txtRechargeNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
            txtAmount = (EditText) getActivity().findViewById(R.id.txt_recharge_amount);
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            ddlOp = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // Suggestions appear after a single typed character.
            ddlOp.setThreshold(1);

            JsonParseHelper jph = new JsonParseHelper();
            // The id and name lists for category "5" are read as parallel lists, so the id at a
            // given index belongs to the name at the same index.
            final List<String> opIdList = jph.getOperatorIdList("5");
            final List<String> opNameList = jph.getOperatorNameList("5");
            jph.getOperatorIconList("5");
            final String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);

            // Each touch builds a new adapter over all operator names and opens the full list.
            // Returning false lets the view still handle the touch itself, for example for focus.
            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    arrayAdapter = new OperatorAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);
                    ddlOp.setAdapter(arrayAdapter);
                    ddlOp.showDropDown();
                    return false;
                }
            });

            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // When the field text equals the picked name, its index in opNameList selects
                    // the id: picking the third name sets OpAutoID to opIdArr[2]. Otherwise the
                    // field is cleared and refocused.
                    item = parent.getItemAtPosition(position).toString();
                    if (ddlOp.getText().toString().equals(item)) {
                        int pos = opNameList.indexOf(item);
                        OpAutoID = opIdArr[pos];
                    } else {
                        ddlOp.requestFocus();
                        ddlOp.setText("");
                    }
                }
            });

            btnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before any validation dialog appears.
                    View currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus != null) {
                        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // Checks run in order: account number, then operator (not blank and equal to
                    // the last picked item), then amount. The first check that fails focuses its
                    // field and shows alertDialog. Only when all pass does ConfirmDialog open. The
                    // amount is only checked for being non-blank.
                    if ((txtRechargeNo.getText() != null) && !(txtRechargeNo.getText().toString().trim().equals(""))) {
                        if ((ddlOp.getText() != null) && !(ddlOp.getText().toString().trim().equals("")) && (ddlOp.getText().toString().equals(item))) {
                            if ((txtAmount.getText() != null) && !(txtAmount.getText().toString().trim().equals(""))) {
                                ConfirmDialog();
                            } else {
                                txtAmount.requestFocus();
                                alertDialog.setTitle("Validation Failed!");
                                alertDialog.setMessage("Enter Amount");
                                alertDialog.show();
                            }
                        } else {
                            // Clears the operator text so the user has to pick from the list
                            // again.
                            ddlOp.setText("");
                            ddlOp.requestFocus();
                            alertDialog.setTitle("Validation Failed!");
                            alertDialog.setMessage("Select Operator");
                            alertDialog.show();
                        }
                    } else {
                        txtRechargeNo.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter Electricity Account Number");
                        alertDialog.show();
                    }
                }
            });
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Builds a new dialog on each call and replaces the confirmDialog created in
     * onActivityCreated. Yes checks connectivity and then starts the task or shows a toast. No
     * dismisses the dialog.
     */
    public void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Account No: " + txtRechargeNo.getText().toString() + " Operator:  " + ddlOp.getText().toString() + " and Amount " + txtAmount.getText().toString());
        alertDialogBuilder.setTitle("Are you sure?");
        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (ConnectionHelper.checkInternetConenction(cm)) {
                            startMyAsyncTask();
                        } else {
                            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    /**
     * The progress dialog is shown before execution and dismissed in onPostExecute. The weak
     * reference lets isPendingAsyncTask find this task.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * The title comes from a case-insensitive search in which SUCCESS is checked before FAILED, so
     * a message containing both is titled SUCCESS. For example, "Recharge failed" gives FAILED,
     * and a message with neither word gives PENDING.
     */
    private void setMsgAlertDialog(String msg) {
        if (msg.toUpperCase().contains("SUCCESS")) {
            alertDialog.setTitle("SUCCESS");
            alertDialog.setMessage(msg);
        } else if (msg.toUpperCase().contains("FAILED")) {
            alertDialog.setTitle("FAILED");
            alertDialog.setMessage(msg);
        } else {
            alertDialog.setTitle("PENDING");
            alertDialog.setMessage(msg);
        }
        alertDialog.show();
    }

    /**
     * Returns true while the last started task is still reachable and not FINISHED. Android's
     * AsyncTask sets FINISHED only after onPostExecute returns, so the check called from
     * onPostExecute sees the running task.
     */
    private boolean isPendingAsyncTask() {
        if (myWeakAsyncRef != null && myWeakAsyncRef.get() != null) {
            if (!myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) {
                return true;
            }
        }
        return false;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and read and write the fragment's fields
     * directly. doInBackground uses only the values copied into fields beforehand.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Weak reference to the fragment, checked in onPostExecute so that a collected fragment
         * gets no UI updates.
         */
        private WeakReference<ElectricityRecharge> pActWeakRef;
        private String UMobileData;

        private MyAsyncTask(ElectricityRecharge elecFragActivity) {
            this.pActWeakRef = new WeakReference<ElectricityRecharge>(elecFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Copies the credentials and input texts into fields before the background step, so
            // doInBackground does not touch any views.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();
            // The user id sent is the R.string.data resource, an underscore, then the stored
            // mobile. For stored mobile "123" this gives "<data>_123".
            UMobileData = getActivity().getResources().getString(R.string.data) + "_" + UMobile;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The device IMEI, prefixed with "_", is the last argument. The raw response is kept
            // in rech_status for onPostExecute.
            rech_status = rechargeServices.doRecharge(UMobileData, Password, RechargeNo, Amount, OpAutoID, "_" + GetPhoneDetails.getIMEINo(telephonyManager));
            return rech_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed even when the fragment has gone. The form and
            // dialogs are updated only while the fragment is still referenced and added.
            progressDialog.dismiss();
            if (pActWeakRef.get() != null && isAdded()) {
                if (isPendingAsyncTask()) {
                    txtRechargeNo.setText("");
                    txtAmount.setText("");
                    ddlOp.setText("");
                    // The form is cleared before the message derived from the raw status is shown.
                    setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
                    // The balance label is left unchanged when the status contains "|0", or equals
                    // "0" or "0.00". Otherwise it is reformatted from the status string.
                    if (rech_status.equals("0.00") || rech_status.equals("0") || rech_status.contains("|0")) {
                    } else {
                        // The status is formatted as a balance, with the rupiya string as the
                        // currency symbol.
                        txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status, getResources().getString(R.string.rupiya)));
                    }
                    txtRechargeNo.requestFocus();
                }
            }
        }

        /**
         * These overrides only call the superclass. Nothing publishes progress, and nothing in
         * this class cancels the task.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
