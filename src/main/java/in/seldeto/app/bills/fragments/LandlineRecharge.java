/*
 * Turns the shared recharge layout into a landline bill payment form with an STD code field, an
 * operator autocomplete filled from the operator lists for key "3", and a PAY button. Picking an
 * operator stores its id in OpAutoID. The button checks the number, the operator and the amount,
 * then goes through ConfirmDialog and a connectivity check to startMyAsyncTask. The task gathers
 * login and form values on the UI thread and calls doRecharge in the background with the STD code
 * and IMEI joined by "_". On return it clears the form, shows a result dialog titled from the
 * reply, and may update the balance.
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

public class LandlineRecharge extends Fragment {

    TextView txtBalance;
    /**
     * Its text counts as a valid operator only when it equals item, the last entry picked from its
     * dropdown.
     */
    AppCompatAutoCompleteTextView ddlOp;

    private SharedPreferences mySession;

    private ProgressDialog progressDialog;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    private Button btnRecharge;
    private EditText txtRechargeNo, txtAmount, txtSTDCode;

    /**
     * Replaced with a new adapter on every touch of the operator field.
     */
    OperatorAdapter arrayAdapter;

    /**
     * Kept for doInBackground, which passes it to GetPhoneDetails.getIMEINo.
     */
    TelephonyManager telephonyManager;

    SeldetoServices rServices = new SeldetoServices();
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();

    private AlertDialog alertDialog, confirmDialog;

    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    /**
     * OpAutoID starts as "0" and keeps the last picked id until another pick, even after the form
     * is cleared; item holds the text of the last dropdown click; rech_status holds the last
     * server reply.
     */
    private String UMobile = "", Password = "", RechargeNo = "", Amount = "", OpAutoID = "0", STDCode = "", item = "", rech_status = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // Any exception during setup is caught and only its message read, so setup stops at the
        // failing step without rethrowing.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Landline Bill Payment");
            super.onActivityCreated(savedInstanceState);

            telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

            btnRecharge = (Button) getActivity().findViewById(R.id.btn_recharge);
            // The shared recharge button is relabelled for bill payment; the listener below
            // replaces any click handling for it.
            btnRecharge.setText("PAY");

            alertDialog = new AlertDialog.Builder(getActivity()).create();
            // This instance is overwritten in ConfirmDialog before it is ever shown.
            confirmDialog = new AlertDialog.Builder(getActivity()).create();


            progressDialog = new ProgressDialog(getActivity());
            // Not cancelable, so back cannot close it; onPostExecute is the only place it is
            // dismissed.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Bill Payment! Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();


            TextInputLayout input_lay_mobile_no = (TextInputLayout) getActivity().findViewById(R.id.input_lay_mobile_no);
            input_lay_mobile_no.setHint("LANDLINE NUMBER");

            txtRechargeNo = (EditText) getActivity().findViewById(R.id.txt_recharge_no);
            // Caps the number at 10 characters; setFilters replaces any filters set in the layout.
            txtRechargeNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

            txtAmount = (EditText) getActivity().findViewById(R.id.txt_recharge_amount);
            txtSTDCode = (EditText) getActivity().findViewById(R.id.txt_std_code);
            // The STD code is shown only for landline and is not among the fields checked on PAY,
            // so an empty code is sent as is.
            txtSTDCode.setVisibility(View.VISIBLE);
            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            ddlOp = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // Suggestions start after one typed character.
            ddlOp.setThreshold(1);

            JsonParseHelper jph = new JsonParseHelper();
            final List<String> opIdList = jph.getOperatorIdList("3");
            final List<String> opNameList = jph.getOperatorNameList("3");
            jph.getOperatorIconList("3");


            // The id array is sized from the name list, and an operator's id is found by the same
            // index as its name, so both lists must be in the same order: a name at index 2 takes
            // opIdArr[2].
            final String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);

            // Each touch builds a fresh adapter and opens the full list; returning false lets the
            // field still handle the touch for focus and cursor.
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
                    // When the clicked entry matches the field text its position in the name list
                    // picks the id; otherwise the field is cleared and OpAutoID keeps its earlier
                    // value.
                    item = parent.getItemAtPosition(position).toString();
                    if (item.equals(ddlOp.getText().toString()) == true) {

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

                    // Unlike the check-first order in the fund transfer form, the keyboard is
                    // hidden before validation, so it closes even when a check fails.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    View currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus != null) {
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }


                    // Checks run in the order number, operator, amount, and the first failure
                    // shows the alert and stops. The operator fails when its text differs from
                    // item, so typed text not chosen from the list is cleared.
                    if (txtRechargeNo.getText() == null || txtRechargeNo.getText().toString().trim().equals("")) {
                        txtRechargeNo.requestFocus();
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter Landline Recharge Number");
                        alertDialog.show();
                    } else {
                        if (ddlOp.getText() == null || ddlOp.getText().toString().trim().equals("") || ddlOp.getText().toString().equals(item) == false) {

                            ddlOp.setText("");
                            ddlOp.requestFocus();
                            alertDialog.setTitle("Validation Failed!");
                            alertDialog.setMessage("Select Operator");
                            alertDialog.show();
                        } else {
                            if (txtAmount.getText() == null || txtAmount.getText().toString().trim().equals("")) {
                                txtAmount.requestFocus();
                                alertDialog.setTitle("Validation Failed!");
                                alertDialog.setMessage("Enter Amount");
                                alertDialog.show();
                            } else {
                                ConfirmDialog();
                            }
                        }
                    }
                }

            });

        } catch (Exception ex) {
            ex.getMessage();
        }

    }

    public void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // With STD code "011" and number "2345678" the line reads "Landline No: 011-2345678",
        // followed by the operator and the amount.
        alertDialogBuilder.setMessage("Landline No: " + txtSTDCode.getText().toString() + "-" + txtRechargeNo.getText().toString() + " Operator:  " + ddlOp.getText().toString() + " and Amount " + txtAmount.getText().toString());
        alertDialogBuilder.setTitle("Are you sure?");

        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {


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
                confirmDialog.dismiss();
            }
        });

        confirmDialog = alertDialogBuilder.create();

        confirmDialog.show();

    }

    /**
     * Shows the blocking progress dialog, then records and starts the new task; the weak reference
     * always points to the newest task.
     */
    private void startMyAsyncTask() {


        progressDialog.show();

        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();

    }

    /**
     * False with no task, a collected task, or a FINISHED one. During the task's own onPostExecute
     * the status is not yet FINISHED, so the check passes there.
     */
    private boolean isPendingAsyncTask() {
        if (myWeakAsyncRef == null || myWeakAsyncRef.get() == null || myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) {
            return false;
        }
        return true;
    }

    /**
     * The title comes from a case-insensitive substring match with SUCCESS tested first, so
     * "Recharge Failed" gets FAILED, a reply containing both words gets SUCCESS, and any other
     * reply gets PENDING.
     */
    private void setMsgAlertDialog(String message) {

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

    /**
     * As a non-static inner class it uses the fragment's fields directly; pActWeakRef only tells
     * onPostExecute whether the fragment still exists.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<LandlineRecharge> pActWeakRef;
        private String UMobileData;


        private MyAsyncTask(LandlineRecharge landlineFragActivity) {
            this.pActWeakRef = new WeakReference<>(landlineFragActivity);
        }

        @Override
        protected void onPreExecute() {

            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");

            // The number, amount and STD code are taken as typed, without the trim the validation
            // used, so surrounding spaces are sent.
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();

            STDCode = txtSTDCode.getText().toString();

            // Joins a string resource and the stored login with "_", in the same way as the fund
            // transfer form.
            UMobileData=getActivity().getResources().getString(R.string.data)+"_"+UMobile;
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            // The last argument joins the STD code and the IMEI with "_"; an empty STD code leaves
            // the IMEI with a leading "_".
            rech_status = rechargeServices.doRecharge(UMobileData, Password, RechargeNo, Amount, OpAutoID, STDCode+"_"+ GetPhoneDetails.getIMEINo(telephonyManager));
            return rech_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Always dismissed here, since the dialog cannot be cancelled by the user.
            progressDialog.dismiss();

            // The form is cleared and the result shown only while the fragment is attached and
            // the tracked task is not FINISHED.
            if (pActWeakRef.get() != null && isAdded() && isPendingAsyncTask()) {


                // Only the visible fields are cleared; OpAutoID and item keep their values until
                // the next pick.
                txtRechargeNo.setText("");
                txtAmount.setText("");
                ddlOp.setText("");
                txtSTDCode.setText("");
                setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
                // Balance is left unchanged when the response is exactly "0" or "0.00", or contains
                // "|0".
                if (rech_status.equals("0.00") == false && (rech_status.equals("0") == false) && (rech_status.contains("|0") == false)) {
                    txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status,getResources().getString(R.string.rupiya)));
                }


                // Focus returns to the number field for the next payment.
                txtRechargeNo.requestFocus();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
