/*
 * Shows a fund transfer form inside the shared recharge layout, checks that the receiver and
 * amount fields are filled, asks for confirmation, and, if a connection is reported, runs the
 * transfer on an AsyncTask. onActivityCreated binds the views from the host activity and wires the
 * button. The button leads to ConfirmDialog, and its yes button leads to startMyAsyncTask. The
 * task reads login values from the login_session preferences and the form on the UI thread, calls
 * the transfer service in the background, and stores the reply in transfer_status. onPostExecute
 * turns that reply into a toast, a balance text and a message text through FunctionHelper.
 */
package in.seldeto.app.bills.fragments;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.bills.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.FunctionHelper;
import in.seldeto.app.bills.R;
import in.seldeto.app.bills.Services.SeldetoServices;

import java.lang.ref.WeakReference;

/**
 * Fragment that reuses the recharge_activity layout. It hides the recharge and report panels,
 * shows only the fund transfer panel, and sends the transfer through SeldetoServices on a
 * background task.
 */
public class FundTransfer  extends Fragment {
    /**
     * Assigned again in each task's onPreExecute, so it is null until the first transfer starts.
     */
    private SharedPreferences mySession;
    private TextView tv_show_transfer_msg;
    private EditText txt_Receiver, txt_amt_to_recieve;
    private RadioButton rdoPrepaid, rdoUtility;
    private ScrollView rechPanel, rechReportPanel;
    private LinearLayout fund_transfer_panel;
    private Button btn_fund_transfer;

    SeldetoServices rServices = new SeldetoServices();
    /**
     * FundTransferService is an inner class of SeldetoServices, so it has to be created through
     * the rServices instance.
     */
    SeldetoServices.FundTransferService fundTransferService = rServices.new FundTransferService();

    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread;
     * it starts empty and keeps the last reply.
     */
    private String transfer_status = "";
    /**
     * alertDialog is built once and reused for every validation message; confirmDialog is rebuilt
     * on each ConfirmDialog call so the No button dismisses the current one.
     */
    private AlertDialog alertDialog, confirmDialog;

    private ProgressDialog progressDialog;

    /**
     * Refers to the most recently started task only; isPendingAsyncTask reads it, and it is weak
     * so it does not keep a finished task alive.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    private TextView txtBalance;

    /**
     * Keys into the login_session preferences; a missing key reads as an empty string.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    /**
     * Filled by onPreExecute and read by doInBackground; this hand-off through fields works
     * because AsyncTask finishes onPreExecute on the UI thread before doInBackground starts.
     */
    private String UMobile = "";
    private String Password = "";
    private String ReceiverMobile = "";
    private String Amount = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The views are not looked up on rootView; onActivityCreated finds them through the
        // activity's view hierarchy.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // The host must be an AppCompatActivity with a support action bar, or the title line
        // throws.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Fund Transfer");
        super.onActivityCreated(savedInstanceState);

        //Intialization
        rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
        rechPanel.setVisibility(View.GONE);

        rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
        rechReportPanel.setVisibility(View.GONE);

        fund_transfer_panel = (LinearLayout) getActivity().findViewById(R.id.fund_transfer_panel);
        fund_transfer_panel.setVisibility(View.VISIBLE);

        tv_show_transfer_msg = (TextView) getActivity().findViewById(R.id.tv_show_transfer_msg);
        txt_Receiver = (EditText) getActivity().findViewById(R.id.txt_receiver);
        txt_amt_to_recieve = (EditText) getActivity().findViewById(R.id.txt_receiver_amount);

        rdoPrepaid = (RadioButton) getActivity().findViewById(R.id.rdoPrepaid);
        rdoUtility = (RadioButton) getActivity().findViewById(R.id.rdoUtility);


        btn_fund_transfer = (Button) getActivity().findViewById(R.id.btn_fund_transfer);

        // Created empty; the click handler sets its title and message before each show.
        alertDialog = new AlertDialog.Builder(getActivity()).create();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Transferring Fund...");
        // Being cancelable, the user can dismiss it with back while the task keeps running;
        // onPostExecute dismisses it in any case.
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.hide();

        txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);


        btn_fund_transfer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks the receiver first, then the amount; whitespace alone fails because of
                // trim, and the content is not checked beyond being non-blank. The first failure
                // shows the alert and moves focus to that field.
                if (txt_Receiver.getText() == null || txt_Receiver.getText().toString().trim().equals("")) {

                    alertDialog.setTitle("Validation Failed!");
                    alertDialog.setMessage("Enter Receiver Mobile Number");
                    alertDialog.show();
                    txt_Receiver.requestFocus();

                } else {
                    if (txt_amt_to_recieve.getText() == null || txt_amt_to_recieve.getText().toString().trim().equals("")) {

                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Enter valid amount to transfer");
                        alertDialog.show();
                        txt_amt_to_recieve.requestFocus();
                    } else {


                        // The keyboard is hidden only once both fields pass; with no focused view
                        // there is no window token, so the call is skipped.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        View currentFocus = getActivity().getCurrentFocus();
                        if (currentFocus != null) {
                            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }


                        ConfirmDialog();

                    }
                }

            }
        });

    }

    /**
     * The message uses the raw, untrimmed field text; only the yes button can start a transfer,
     * and the No button sends nothing.
     */
    public void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setMessage("Receiver : " + txt_Receiver.getText().toString() + " and Amount " + txt_amt_to_recieve.getText().toString());
        alertDialogBuilder.setTitle("Confirm Fund Transfer?");

        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {


                // The connectivity check happens at confirmation time, so going offline after
                // confirming is not caught here; with no connection a toast is shown and no task
                // starts.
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
     * Shows the progress dialog before execute so it is up while onPreExecute reads the form; the
     * weak reference is replaced by the newest task on each call.
     */
    private void startMyAsyncTask() {


        progressDialog.show();

        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();

    }

    /**
     * Returns false when no task was started, the task was collected, or it is FINISHED. AsyncTask
     * sets FINISHED only after onPostExecute returns, so inside that task's own onPostExecute this
     * still reports true.
     */
    private boolean isPendingAsyncTask() {
        if (myWeakAsyncRef == null || myWeakAsyncRef.get() == null || myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) {
            return false;
        }
        return true;
    }

    /**
     * As a non-static inner class it reads and writes the fragment's fields directly; pActWeakRef
     * is only used to check that the fragment still exists.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<FundTransfer> pActWeakRef;
        private String UMobileData;


        private MyAsyncTask(FundTransfer fundTransferFragActivity) {
            this.pActWeakRef = new WeakReference<>(fundTransferFragActivity);
        }

        @Override
        protected void onPreExecute() {

            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            // The receiver gets "_P" when rdoPrepaid is checked and "_U" otherwise, so "12345"
            // becomes "12345_P" or "12345_U".
            ReceiverMobile = txt_Receiver.getText().toString().trim() + (rdoPrepaid.isChecked() ? "_P" : "_U");
            Amount = txt_amt_to_recieve.getText().toString().trim();

            // Joins a string resource and the stored login with "_"; an empty stored login gives
            // the resource text followed by a bare "_".
            UMobileData=getActivity().getResources().getString(R.string.data)+"_"+UMobile;
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            // Blocking service call on the worker thread; the reply is both stored in
            // transfer_status and returned as result.
            transfer_status = fundTransferService.FundTransfer(UMobileData, Password, ReceiverMobile, Amount);
            return transfer_status;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The progress dialog is dismissed whether or not the result is applied below.
            progressDialog.dismiss();

            // The result is applied only while the fragment is still attached and the tracked
            // task is not FINISHED.
            if (pActWeakRef.get() != null && isAdded() && isPendingAsyncTask()) {

                // The same reply feeds three outputs: RechargeMsg supplies the toast and the
                // message text, and BalanceInFormat with the rupiya string supplies the balance.
                Toast.makeText(getActivity(), FunctionHelper.RechargeMsg(transfer_status), Toast.LENGTH_LONG).show();
                txtBalance.setText(FunctionHelper.BalanceInFormat(transfer_status,getResources().getString(R.string.rupiya)));
                tv_show_transfer_msg.setText(FunctionHelper.RechargeMsg(transfer_status));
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
