/*
 * Runs the postpaid recharge screen: it fills an operator picker, checks the number, operator and
 * amount, asks for confirmation, then sends the recharge on a background task and shows the
 * outcome. Views are looked up from the host activity in onActivityCreated, and the listeners set
 * up there lead to ConfirmDialog, then startMyAsyncTask, then MyAsyncTask. The inner task and the
 * fragment share mutable fields: the operator id, the form values, the stored credentials and
 * rech_status. onPreExecute copies the form and preferences into those fields on the UI thread, so
 * doInBackground only reads them, and onPostExecute shows the result and may update the balance.
 */
package in.seldeto.app.bills.fragments;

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

public class PostpaidRecharge extends Fragment {

    /**
     * Keys used to read the stored login mobile and password from the "login_session" preferences
     * in onPreExecute.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    SeldetoServices rServices = new SeldetoServices();
    /**
     * RechargeServices is an inner class of SeldetoServices, so it has to be created through the
     * outer instance built on the line above.
     */
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();
    private EditText txtRechargeNo;
    private EditText txtAmount;
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    private SharedPreferences mySession;
    private String UMobile = "";
    private String Password = "";
    private String RechargeNo = "";
    private String Amount = "";
    /**
     * Stays "0" until an operator is picked from the dropdown, and is not reset when the form is
     * cleared after a recharge.
     */
    private String OpAutoID = "0";
    /**
     * Holds the last dropdown selection; the Recharge button's check requires the operator text to
     * still equal it exactly.
     */
    private String item = "";
    private String rech_status = "";
    private Button btnRecharge;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private ProgressDialog progressDialog;
    TelephonyManager telephonyManager;
    AppCompatAutoCompleteTextView ddlOp;
    TextView txtBalance;

    OperatorAdapter arrayAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are not looked up here; onActivityCreated finds them through the activity once
        // this layout is attached.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);

        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        try {

            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Postpaid Recharge");

            super.onActivityCreated(savedInstanceState);

            btnRecharge = (Button) getActivity().findViewById(R.id.btn_recharge);
            telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();
            progressDialog = new ProgressDialog(getActivity());

            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Recharge! Please wait...");
            progressDialog.setIndeterminate(true);
            // The progress dialog starts hidden; startMyAsyncTask shows it and onPostExecute
            // dismisses it.
            progressDialog.hide();

            TextInputLayout recharge_no = (TextInputLayout) getActivity().findViewById(R.id.input_lay_mobile_no);

            recharge_no.setHint("POSTPAID NUMBER");

            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);
            // Caps the number at 10 characters as it is typed.
            txtRechargeNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

            txtAmount = (EditText) getActivity().findViewById(R.id.txt_recharge_amount);
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            ddlOp = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // A threshold of 1 starts filtering suggestions after a single typed character.
            ddlOp.setThreshold(1);


            JsonParseHelper jph = new JsonParseHelper();

            // "6" is the postpaid service type
            final List<String> opIdList = jph.getOperatorIdList("6");
            final List<String> opNameList = jph.getOperatorNameList("6");
            jph.getOperatorIconList("6");


            final String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);

            // Each touch rebuilds the adapter over the full name array and opens the list, so
            // every operator is offered again; returning false lets the normal touch handling such
            // as focus and cursor still run.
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
                    //get item
                    item = parent.getItemAtPosition(position).toString();
                    // The operator id is taken at the same index as the name, so the id and name
                    // lists must be in the same order; e.g. names [A, B] with ids [10, 11] and
                    // picking B gives pos 1 and OpAutoID "11".
                    if (item.equals(ddlOp.getText().toString())) {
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

                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    //Hide keyboard for current focus
                    View currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus != null) {
                        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // Checks run in order and stop at the first failure, focusing that field;
                    // blank or spaces-only input counts as empty.
                    if (txtRechargeNo.getText() == null || txtRechargeNo.getText().toString().trim().equals("")) {
                        txtRechargeNo.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter Postpaid Recharge Number");
                        alertDialog.show();
                    } else if (ddlOp.getText() == null || ddlOp.getText().toString().trim().equals("") || !ddlOp.getText().toString().equals(item)) {
                        ddlOp.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Select Operator");
                        alertDialog.show();
                    } else if (txtAmount.getText() == null || txtAmount.getText().toString().trim().equals("")) {
                        txtAmount.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter Amount");
                        alertDialog.show();
                    } else {
                        // Only when all three fields pass does the confirmation step open; nothing
                        // is sent from here.
                        ConfirmDialog();
                    }
                }
            });
        } catch (Exception ex) {

            ex.getMessage();
        }

    }

    public void ConfirmDialog() {
        // create alert dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // set dialog message title
        alertDialogBuilder.setMessage("Recharge No: " + txtRechargeNo.getText().toString() + " Operator:  " + ddlOp.getText().toString()
                + " and Amount " + txtAmount.getText().toString());
        // The message repeats the raw field text so the user can check it before anything is sent.
        alertDialogBuilder.setTitle("Are you sure?");
        // set positive button: Yes message
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // With no connection only a toast appears and no task starts, so the progress
                // dialog stays hidden.
                if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                    startMyAsyncTask();
                } else {
                    //no connection, show error
                    Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // set negative button: No message
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // confirmDialog is reassigned below before this can run, so this dismisses the
                // dialog built in this call.
                confirmDialog.dismiss();
            }
        });
        // create alert dialog
        confirmDialog = alertDialogBuilder.create();
        // show it
        confirmDialog.show();
    }

    private void startMyAsyncTask() {
        // The dialog is not cancelable, so it blocks the screen until onPostExecute dismisses it.
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        // Only a weak reference is kept, so isPendingAsyncTask can check the task without holding
        // it alive.
        myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();

    }

    private void setMsgAlertDialog(String message) {

        // Matching ignores case and tests SUCCESS first: "Recharge Failed" gets the FAILED title,
        // a text with both words gets SUCCESS, and anything with neither is shown as PENDING.
        if (message.toUpperCase().contains("SUCCESS")) {
            alertDialog.setTitle("SUCCESS");
            alertDialog.setMessage(message);
        } else if (message.toUpperCase().contains("FAILED")) {
            alertDialog.setTitle("FAILED");
            alertDialog.setMessage(message);
        } else {
            alertDialog.setTitle("PENDING");
            alertDialog.setMessage(message);
        }

        alertDialog.show();
    }

    private boolean isPendingAsyncTask() {
        // False when no task was started or the task was collected; AsyncTask marks itself
        // FINISHED only after onPostExecute returns, so the current task still counts as pending
        // inside its own onPostExecute.
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null
                && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<PostpaidRecharge> pActWeakRef;
        private String UMobileData;

        private MyAsyncTask(PostpaidRecharge pFragActivity) {
            // Holds the fragment weakly so a running task does not keep it alive; onPostExecute
            // checks it before touching views.
            this.pActWeakRef = new WeakReference<PostpaidRecharge>(pFragActivity);
        }

        @Override
        protected void onPreExecute() {

            // Missing credentials fall back to empty strings and are still sent as they are.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");

            // Form values are copied here on the UI thread so doInBackground never reads the
            // views.
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();

            // The user id sent to the service is the resource string R.string.data, then "_", then
            // the stored mobile.
            UMobileData = getActivity().getResources().getString(R.string.data) + "_" + UMobile;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; the IMEI read from the TelephonyManager is sent with a
            // leading "_", and the reply is kept in the shared field as well as returned.
            rech_status = rechargeServices.doRecharge(UMobileData, Password, RechargeNo, Amount, OpAutoID,
                    "_" + GetPhoneDetails.getIMEINo(telephonyManager));


            return rech_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before the guard, so the dialog closes even if the fragment is no longer
            // added.
            progressDialog.dismiss();
            // Results are shown only while the fragment is still referenced and attached, so the
            // view and getResources calls below do not run on a detached fragment.
            if (pActWeakRef.get() != null && isAdded() && isPendingAsyncTask()) {
                // Clearing the form forces a fresh operator pick, since the operator check needs
                // the text to match item.
                txtRechargeNo.setText("");
                txtAmount.setText("");
                ddlOp.setText("");


                setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
                // The balance label changes only when the reply is not "0.00" or "0" and has no
                // "|0" in it; otherwise the old balance stays.
                if (!rech_status.equals("0.00") && !rech_status.equals("0")
                        && !rech_status.contains("|0")) {
                    txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status, getResources().getString(R.string.rupiya)));
                }

                txtRechargeNo.requestFocus();
            }
        }

        /**
         * Nothing in this class calls publishProgress, so this only defers to the base class.
         */
        @Override
        protected void onProgressUpdate(String... values) {

            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String s) {
            // When cancelled, AsyncTask calls this instead of onPostExecute, so the progress
            // dialog would not be dismissed on that path.
            super.onCancelled(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
