/*
 * Provides a screen for sending a payment request to an upline (Introducer, WhiteLabel or Admin).
 * Setup hides two other panels of a shared layout and shows the payment panel. Picking an upline
 * resolves its ID from JSON in the login preferences and loads that upline's banks from
 * BankDBHelper. Picking a bank fills in its account number. The submit button checks the amount
 * and transaction number, then asks for confirmation; on yes, with a connection, MyAsyncTask sends
 * the request through PaymentRequestService and shows the returned status. The listeners and the
 * task share UPLINE_ID, AccountNo and the other value fields.
 */
package in.seldeto.app.bills.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.bills.AndroidFunctionsClass.BankDBHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.JsonParseHelper;
import in.seldeto.app.bills.R;
import in.seldeto.app.bills.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class PaymentRequest extends Fragment {
    /**
     * SharedPreferences keys.
     */
    private static String USER_MOBILE = "login_name", PASSWORD = "login_password", UPLINE_JSON = "Upline";
    /**
     * Each screen starts with "1", replaced whenever an upline is picked on it.
     */
    private String UPLINE_ID = "1";
    private LinearLayout payment_req_panel;
    private TextView tv_show_payment_msg;
    private AppCompatAutoCompleteTextView ddl_TransferTo, ddl_bank;
    private EditText txt_bank_amt, txt_txnid, txt_accounno;
    private ScrollView rechPanel, rechReportPanel;
    private Button btn_payment_req;
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    private String paymentStatus;
    private ProgressDialog progressDialog;
    SeldetoServices rServices = new SeldetoServices();
    /**
     * PaymentRequestService is an inner class of SeldetoServices, so it is built through the
     * rServices instance.
     */
    SeldetoServices.PaymentRequestService paymentRequestService = rServices.new PaymentRequestService();
    private SharedPreferences mySession;
    /**
     * Kept only so isPendingAsyncTask can look at the last started task without holding it alive.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    /**
     * Snapshots of the credentials and form values, taken on the UI thread in onPreExecute and
     * read on the worker thread in doInBackground.
     */
    private String UMobile = "", Password = "", AccountNo = "", Amount = "", TransactionID = "";
    BankDBHelper bankDBHelper;
    JsonParseHelper jsonParseHelper;
    /**
     * Bank names for the selected upline; banklistarr is the array copy given to the bank adapter.
     */
    List<String> objlstBank = null;
    String[] banklistarr = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds panels for several screens, and this fragment only toggles which one is
        // visible.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Forces portrait before setup, so a rotation does not rebuild this form mid-request.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Payment Request");
        super.onActivityCreated(savedInstanceState);
        // The login name, password and upline JSON are read from this file.
        mySession = this.getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
        // Views are found through the activity rather than rootView, so the inflated layout must
        // already be attached when this runs.
        rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
        rechPanel.setVisibility(View.GONE);
        rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
        rechReportPanel.setVisibility(View.GONE);
        payment_req_panel = (LinearLayout) getActivity().findViewById(R.id.payment_req_panel);
        payment_req_panel.setVisibility(View.VISIBLE);
        tv_show_payment_msg = (TextView) getActivity().findViewById(R.id.tv_show_payment_msg);
        txt_accounno = (EditText) getActivity().findViewById(R.id.txt_bank_accountno);
        final String[] arrUpline = {"Introducer", "WhiteLabel", "Admin"};

        ddl_TransferTo = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_TransferTo);
        // A threshold of 1 plus the touch listener makes the field act like a dropdown; returning
        // false lets the touch still reach the view's own handling.
        ddl_TransferTo.setThreshold(1);
        ddl_TransferTo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ddl_TransferTo.showDropDown();
                return false;
            }
        });

        ddl_bank = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_bank);
        ddl_bank.setVisibility(View.VISIBLE);
        ddl_bank.setThreshold(1);
        ddl_bank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ddl_bank.showDropDown();
                return false;
            }
        });
        bankDBHelper = new BankDBHelper(getActivity().getApplicationContext());
        jsonParseHelper = new JsonParseHelper();
        // The fixed names are the values passed to GetRequestToIDFromJson, so they must match the
        // names used in the stored upline JSON.
        ArrayAdapter<String> UplineAdapterArray = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, arrUpline);
        ddl_TransferTo.setAdapter(UplineAdapterArray);
        ddl_TransferTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String UplineName = ddl_TransferTo.getText().toString();
                // Each selection replaces UPLINE_ID, which later drives the account lookup and the
                // request itself.
                UPLINE_ID = jsonParseHelper.GetRequestToIDFromJson(UplineName, mySession.getString(UPLINE_JSON, ""));
                // Only a positive ID loads banks. For any other result, the toast shows the
                // returned ID string as it is.
                if (Integer.parseInt(UPLINE_ID) > 0) {
                    objlstBank = bankDBHelper.getBankName(UPLINE_ID);
                    // The old account number and bank are cleared, and the bank field is disabled
                    // first. If the upline has no banks, the field stays disabled and shows only
                    // the hint.
                    txt_accounno.setText("");
                    ddl_bank.setText("");
                    ddl_bank.setHint(R.string.hint_bank);
                    ddl_bank.setEnabled(false);
                    if (objlstBank.size() > 0) {
                        // Example: a list of two bank names becomes a two-element array, which is
                        // shown as two dropdown rows.
                        banklistarr = objlstBank.toArray(new String[objlstBank.size()]);
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, banklistarr);
                        ddl_bank.setAdapter(arrayAdapter);
                        ddl_bank.setEnabled(true);
                    }
                } else {
                    Toast.makeText(getActivity(), UPLINE_ID, Toast.LENGTH_LONG).show();
                }
            }
        });

        txt_bank_amt = (EditText) getActivity().findViewById(R.id.txt_bank_amt);
        txt_txnid = (EditText) getActivity().findViewById(R.id.txt_txnid);
        btn_payment_req = (Button) getActivity().findViewById(R.id.btn_payment_req);
        // One dialog is reused for both validation messages, with its title and message
        // overwritten before each show.
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Requesting payment...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        // The dialog is created hidden; startMyAsyncTask shows it and onPostExecute dismisses it.
        progressDialog.hide();

        ddl_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String bank = ddl_bank.getText().toString();
                // The account number is looked up by the chosen bank name together with the
                // current UPLINE_ID, so the same bank name under two uplines can give different
                // numbers.
                AccountNo = bankDBHelper.getAccountNo(bank, UPLINE_ID);
                txt_accounno.setText(AccountNo);
            }
        });

        btn_payment_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only blank input is rejected: "  " fails after trim, while any other text
                // passes.
                if (txt_bank_amt.getText() != null && !txt_bank_amt.getText().toString().trim().equals("")) {
                        if (txt_txnid.getText() != null && !txt_txnid.getText().toString().trim().equals("")) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            View currentFocus = getActivity().getCurrentFocus();
                            if (currentFocus != null) {
                                // The keyboard is hidden before the confirm dialog so it does not
                                // cover the summary.
                                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            ConfirmDialog();
                        } else {
                            alertDialog.setTitle("Validation Failed!");
                            alertDialog.setMessage("Enter transaction number");
                            alertDialog.show();
                            txt_txnid.requestFocus();
                        }
                } else {
                    alertDialog.setTitle("Validation Failed!");
                    alertDialog.setMessage("Enter Valid Amount");
                    alertDialog.show();
                    txt_bank_amt.requestFocus();
                }
            }
        });

    }

    //*********** Confirm Payment ***************
    public void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // The summary is built from the current field texts, so it shows exactly what onPreExecute
        // will read if the user confirms.
        alertDialogBuilder.setMessage("UpLine : " + ddl_TransferTo.getText().toString() + " BankName : " + ddl_bank.getText().toString() + " Account No : " + txt_accounno.getText().toString() + "  Amount " + txt_bank_amt.getText().toString() + " Transaction Number : " + txt_txnid.getText().toString());
        alertDialogBuilder.setTitle("Confirm Payment Request?");
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Connectivity is checked only after confirmation. Without a connection, no task
                // starts and the form stays filled.
                if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE))) {
                    startMyAsyncTask();
                } else {
                    Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // confirmDialog is assigned before show, so it always refers to the dialog whose
                // button was pressed.
                confirmDialog.dismiss();
            }
        });
        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    //******* ASYNC TASK ****

    private void startMyAsyncTask() {
        // The progress dialog is shown before execute so it is visible for the whole request.
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    private boolean isPendingAsyncTask() {
        // True only when a task was started, is still referenced, and has a status other than
        // FINISHED.
        return myWeakAsyncRef != null ? myWeakAsyncRef.get() != null ? !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED) ? true : false : false : false;
    }

    //********** ASYNC TASK ***********************
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<PaymentRequest> pActWeakRef;

        private MyAsyncTask(PaymentRequest paymentRequest) {
            // The task is a non-static inner class, so its callbacks also reach the fragment's
            // fields through the enclosing instance.
            pActWeakRef = new WeakReference<PaymentRequest>(paymentRequest);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread, so the views are read here. doInBackground runs on a worker
            // thread and must not touch them.
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            AccountNo = txt_accounno.getText().toString().trim();
            TransactionID = txt_txnid.getText().toString().trim();
            Amount = txt_bank_amt.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // UPLINE_ID is read directly from the field at this moment, not snapshotted in
            // onPreExecute.
            paymentStatus = paymentRequestService.PaymentRequest(UMobile, Password, UPLINE_ID, AccountNo, Amount, TransactionID);
            return paymentStatus;
        }

        @Override
        protected void onPostExecute(String s) {
            // paymentStatus and s hold the same value, because doInBackground stores its result in
            // the field and also returns it.
            super.onPostExecute(s);
            // The dialog is dismissed before the checks, so it closes even when the result is not
            // shown.
            progressDialog.dismiss();
            // The result is shown only while this fragment is still attached.
            if (pActWeakRef.get() != null && isAdded()) {
                // AsyncTask marks itself FINISHED only after onPostExecute returns, so here the
                // status is still RUNNING and this passes while the weak reference is alive.
                if (isPendingAsyncTask()) {
                    Toast.makeText(getActivity(), paymentStatus, Toast.LENGTH_LONG).show();
                    tv_show_payment_msg.setText(paymentStatus);
                }
            }
        }

        /**
         * doInBackground never calls publishProgress, so this override receives no values.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Nothing in this class calls cancel, so both cancellation overrides only defer to
         * AsyncTask.
         */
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
