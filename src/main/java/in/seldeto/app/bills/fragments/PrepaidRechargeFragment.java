/*
 * Shows a prepaid recharge form with a number field capped at ten characters, an operator
 * auto-complete list and an amount field, then validates them and asks for confirmation before
 * submitting. Operator names and ids come from JsonParseHelper for status "1", and picking a name
 * stores its matching id in OpAutoID. The "yes" button checks connectivity, then starts
 * MyAsyncTask. That task reads the saved login in onPreExecute, calls doRecharge on a worker
 * thread, and in onPostExecute clears the form, shows the result and may update the balance.
 * onActivityCreated builds the progress and alert dialogs that the later steps reuse, so it must
 * run before any of them.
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

public class PrepaidRechargeFragment extends Fragment {

    OperatorAdapter arrayAdapter;
    private ProgressDialog progressDialog;
    SeldetoServices rServices = new SeldetoServices();
    /**
     * An inner-class instance needs an enclosing SeldetoServices object, which is why rServices is
     * created first.
     */
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();
    private SharedPreferences mySession;
    /**
     * Keys into the "login_session" preferences; onPreExecute reads them, with an empty string
     * when a key is absent.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private Button btnRecharge;
    private AlertDialog alertDialog, confirmDialog;
    /**
     * Set on the main thread in onPreExecute and read by doInBackground on the worker thread.
     */
    private String UMobile = "", Password = "", RechargeNo = "", Amount = "";
    /**
     * Stays "0" until an operator is picked from the list, so the value sent depends on a real
     * selection.
     */
    private String OpAutoID = "0";
    TextView txtBalance;
    AppCompatAutoCompleteTextView ddlOp;
    private EditText txtRechargeNo;
    private EditText txtAmount;


    TelephonyManager telephonyManager;
    /**
     * Last name picked from the drop-down. The recharge button requires the field text to equal
     * it, so a name typed by hand without picking it fails validation.
     */
    private String item = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(
                R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        try {
            // Views are found through getActivity().findViewById, so they must already be in the
            // activity's view tree, which holds once onActivityCreated runs.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Prepaid Recharge");
            super.onActivityCreated(savedInstanceState);

            telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

            btnRecharge = (Button)getActivity().findViewById(R.id.btn_recharge);
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();

            progressDialog = new ProgressDialog(getActivity());
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Recharge! Please wait...");
            progressDialog.setIndeterminate(true);
            // Created once and kept hidden; startMyAsyncTask shows it and onPostExecute dismisses it.
            progressDialog.hide();

            TextInputLayout txtNolabel = (TextInputLayout) getActivity().findViewById(R.id.input_lay_mobile_no);
            txtNolabel.setHint("PREPAID NUMBER");
            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);
            // LengthFilter drops any typed or pasted characters past the tenth.
            txtRechargeNo.setFilters(new InputFilter[]
                    {new InputFilter.LengthFilter(10)});

            txtAmount = (EditText) getActivity().findViewById(R.id.txt_recharge_amount);
            txtBalance = (TextView)getActivity().findViewById(R.id.txt_balance);

            ddlOp = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // A threshold of 1 makes suggestions appear after the first typed character.
            ddlOp.setThreshold(1);
            String status = "1";
            JsonParseHelper jph = new JsonParseHelper();
            // The id and name lists are read by index together: the name at position i belongs to
            // the id at position i.
            final List<String> opIdList = jph.getOperatorIdList(status);
            final List<String> opNameList = jph.getOperatorNameList(status);
            jph.getOperatorIconList(status);
            final String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);

            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A fresh adapter is built and the list shown on every touch; returning false
                    // lets the view still handle the touch for focus and cursor.
                    arrayAdapter = new OperatorAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);
                    ddlOp.setAdapter(arrayAdapter);
                    ddlOp.showDropDown();
                    return false;
                }
            });
            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                             @Override
                                             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                 String ddlOpStr = ddlOp.getText().toString();
                                                 item = parent.getItemAtPosition(position).toString();
                                                 // Only when the field text matches the clicked entry
                                                 // is the id looked up. With names [A, B] and ids
                                                 // [11, 12], picking B gives pos 1 and OpAutoID "12".
                                                 // Otherwise the field is cleared and refocused.
                                                 if (ddlOpStr.equals(item)) {
                                                     // indexOf returns the first match, so with duplicate
                                                     // names the first one's id is used.
                                                     int pos = opNameList.indexOf(item);
                                                     OpAutoID = opIdArr[pos];
                                                 } else {
                                                     ddlOp.setText("");
                                                     ddlOp.requestFocus();
                                                 }

                                             }

                                         });


            btnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // getCurrentFocus is null when no view has focus, and then the keyboard is
                    // left as is.
                    View currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus != null) {
                        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Fields are checked in order: number, then operator, then amount. The first
                    // failure focuses that field and reuses alertDialog, and ConfirmDialog opens
                    // only when all pass. trim makes blank-only input count as empty.
                    if (txtRechargeNo.getText() != null && !(txtRechargeNo.getText().toString().trim().equals(""))) {
                        if (ddlOp.getText() != null && !(ddlOp.getText().toString().trim().equals(""))
                                && item.equals(ddlOp.getText().toString())) {
                            if (txtAmount.getText() != null && !(txtAmount.getText().toString().trim().equals(""))) {
                                ConfirmDialog();
                            } else {
                                txtAmount.requestFocus();
                                alertDialog.setTitle("Validation Failed!");
                                alertDialog.setMessage("Enter Amount");
                                alertDialog.show();
                            }

                        } else {
                            ddlOp.requestFocus();
                            // Clearing the text keeps the item comparison failing until a new pick
                            // is made.
                            ddlOp.setText("");
                            alertDialog.setTitle("Validation Failed!");
                            alertDialog.setMessage("Select Operator");
                            alertDialog.show();
                        }
                    } else {
                        txtRechargeNo.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter Mobile Recharge Number");
                        alertDialog.show();
                    }
                }
            });

        } catch (Exception ex) {
            ex.getMessage();

        }
    }

    /**
     * Builds a new dialog each call and replaces confirmDialog, so the "No" button dismisses the
     * dialog just shown.
     */
    public void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Recharge No: "+txtRechargeNo.getText().toString() + " Operator:  "
                + ddlOp.getText().toString() + " and Amount " + txtAmount.getText().toString());

        alertDialogBuilder.setTitle("Are you sure?");

        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);
                        // When offline only a toast appears; the form keeps its input and no task
                        // starts.
                        if (ConnectionHelper.checkInternetConenction(connManager)) {
                            startMyAsyncTask();
                        } else {
                            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();

                        }

                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }


    private String rech_status = "";

    /**
     * onPreExecute copies input into the fragment's fields on the main thread. doInBackground
     * sends them and stores the reply in rech_status, and onPostExecute applies that reply on the
     * main thread.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        /**
         * onPostExecute touches views only while the fragment is still attached.
         */
        private WeakReference<PrepaidRechargeFragment> pActWeakRef;
        /**
         * A string resource, an underscore and the saved mobile number; a resource value "d" and
         * login "123" give "d_123".
         */
        private String UMobileData;

        private MyAsyncTask(PrepaidRechargeFragment pFragActivity) {
            this.pActWeakRef = new WeakReference<PrepaidRechargeFragment>(pFragActivity);
        }

        @Override
        protected void onPreExecute() {
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();

            // Runs after the outer fields are filled, so it uses the UMobile just read from
            // preferences.
            UMobileData = getActivity().getResources().getString(R.string.data) + "_" + UMobile;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. The device IMEI is sent with a leading underscore, and the
            // reply is both stored in rech_status and returned.
            rech_status = rechargeServices.doRecharge(UMobileData, Password, RechargeNo, Amount, OpAutoID,"_"+GetPhoneDetails.getIMEINo(telephonyManager));
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed ahead of the attach check, so the progress dialog closes even when the
            // views below are skipped.
            progressDialog.dismiss();
            // During onPostExecute the task status is still RUNNING, because AsyncTask marks it
            // FINISHED only afterwards, so this passes while the fragment is still attached.
            if (pActWeakRef.get() != null && isAdded() && isPendingAsyncTask()) {
                txtRechargeNo.setText("");
                txtAmount.setText("");
                ddlOp.setText("");
                // The raw reply goes through FunctionHelper.RechargeMsg, and setMsgAlertDialog
                // picks the title from the resulting text.
                setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
                // Only update the balance when the response carries a non-zero value
                if (!rech_status.equals("0.00") && !rech_status.equals("0") && !rech_status.contains("|0")) {
                    // The balance is formatted from the same reply with a currency string
                    // resource.
                    txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status, getResources().getString(R.string.rupiya)));
                }
                txtRechargeNo.requestFocus();
            }
        }

        /**
         * This override and both onCancelled overrides only call super and add no behaviour.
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

    /**
     * Held weakly, so isPendingAsyncTask treats a null or collected reference as no pending task.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    /**
     * The progress dialog is shown before the task starts. Each confirmed "yes" creates a new task
     * and replaces the reference, so only the latest task is tracked.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(PrepaidRechargeFragment.this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    private boolean isPendingAsyncTask() {
        // True only when the reference is set, its task is still reachable, and its status is
        // PENDING or RUNNING.
        if ((myWeakAsyncRef != null) && (myWeakAsyncRef.get() != null) && (!myWeakAsyncRef.get().getStatus().equals(MyAsyncTask.Status.FINISHED))) {
            return true;
        } else {
            return false;
        }
    }

    private void setMsgAlertDialog(String str) {
        // Matching is on the upper-cased text, so case is ignored. SUCCESS is tested before
        // FAILED, so a message holding both gets SUCCESS, and any other text is titled PENDING;
        // "Recharge failed" gives FAILED.
        if (str.toUpperCase().contains("SUCCESS")) {
            alertDialog.setTitle("SUCCESS");
            alertDialog.setMessage(str);
        } else if (str.toUpperCase().contains("FAILED")) {
            alertDialog.setTitle("FAILED");
            alertDialog.setMessage(str);
        } else {
            alertDialog.setTitle("PENDING");
            alertDialog.setMessage(str);
        }
        alertDialog.show();
    }
}
