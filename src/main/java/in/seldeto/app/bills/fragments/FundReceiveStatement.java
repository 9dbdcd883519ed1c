/*
 * Shows the user's fund receive history as a list of views built at run time. onActivityCreated
 * locks the screen to portrait, hides the recharge form panel of the shared layout, shows the
 * report panel and, if the connection check passes, starts MyAsyncTask straight away. The task
 * reads credentials from "login_session", fetches FundReceiveStatementHelper records in the
 * background, and onPostExecute rebuilds reportPanel with one vertical block per record or a
 * "Record not found" message. Progress dialog handling and the pending-task check follow the same
 * pattern as the bill payment fragment.
 */
package in.seldeto.app.bills.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.bills.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.FundReceiveStatementHelper;
import in.seldeto.app.bills.R;
import in.seldeto.app.bills.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

public class FundReceiveStatement extends Fragment {

    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    SeldetoServices rServices = new SeldetoServices();
    SeldetoServices.FundReceiveStatementService fundRecieveStatementService = rServices.new FundReceiveStatementService();
    TextView txtBalance;
    private AlertDialog confirmDialog, alertDialog;
    private String UMobile = "", Password = "", rech_status = "";
    private SharedPreferences mySession;
    private ProgressDialog progressDialog;
    private ScrollView rechPanel, rechReportPanel;
    private LinearLayout mainPanel, reportPanel;
    /**
     * ll, tv and atv are scratch references that are reassigned for every view built in
     * onPostExecute.
     */
    private LinearLayout ll;
    private TextView tv;
    private AppCompatTextView atv;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private List<FundReceiveStatementHelper> objFundRList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            // Locks the screen to portrait before the report is built.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("FundReceive Statement");
            super.onActivityCreated(savedInstanceState);
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Fund Receive Statement...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();

            txtBalance = (TextView) getActivity().findViewById(R.id.txt_balance);

            // The layout is shared with the recharge screen, so the form panel is hidden and only
            // the report panel is shown.
            rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
            rechPanel.setVisibility(View.GONE);
            rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
            rechReportPanel.setVisibility(View.VISIBLE);
            mainPanel = (LinearLayout) getActivity().findViewById(R.id.rech_report_container);
            reportPanel = (LinearLayout) getActivity().findViewById(R.id.report_panel);

            // Connectivity is checked once during setup. If it is offline, only a toast appears,
            // no task starts and the report panel stays as inflated.
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (ConnectionHelper.checkInternetConenction(cm)) {
                startMyAsyncTask();
            } else {
                Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    private boolean isPendingAsyncTask() {
        // False when no task was started, when it has been collected, or when it is FINISHED.
        // Called from onPostExecute, it returns true because AsyncTask sets FINISHED only after
        // that callback returns.
        if (myWeakAsyncRef == null || myWeakAsyncRef.get() == null || myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) {
            return false;
        }
        return true;
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<FundReceiveStatement> pActWeakRef;

        private MyAsyncTask(FundReceiveStatement rReportFragActivity) {
            this.pActWeakRef = new WeakReference<FundReceiveStatement>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Credentials are read on the UI thread into fields that doInBackground then uses.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The list is kept in a field for onPostExecute. rech_status is set to "1"
            // unconditionally, so the task result carries no status.
            objFundRList = fundRecieveStatementService.getFundRecieveReport(UMobile, Password);
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (pActWeakRef.get() != null && isAdded()) {
                if (isPendingAsyncTask()) {
                    // Earlier rows are removed first, so running the task again replaces the list
                    // instead of appending to it.
                    reportPanel.removeAllViews();
                    // This layout is only used by the empty-list branch, because the loop creates
                    // its own layout for each record.
                    ll = new LinearLayout(getActivity());
                    if (objFundRList.size() > 0) {
                        try {
                            for (int i = 0; i < objFundRList.size(); i++) {
                                ll = new LinearLayout(getActivity());
                                ll.setOrientation(LinearLayout.VERTICAL);
                                // A record whose FROM is "-1" shows the not-found message in place
                                // of details. The transaction numbers are 1-based list positions
                                // and count such records too, so with records A, "-1", B, B is
                                // shown as "Transaction 3".
                                if (!objFundRList.get(i).getFROM().equals("-1")) {
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));
                                    tv.setText("Transaction " + (i+1));
                                    ll.addView(tv);

                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    tv.setText("DateTime - " + objFundRList.get(i).getFDATE());
                                    ll.addView(tv);

                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    tv.setText("TxnID - " + objFundRList.get(i).getTID());
                                    ll.addView(tv);

                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    tv.setText("Received From - " + objFundRList.get(i).getFROM());
                                    // Only the sender line is selectable, which lets it be copied.
                                    tv.setTextIsSelectable(true);
                                    ll.addView(tv);

                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    // The amount is prefixed with the rupiya string and a space.
                                    tv.setText("Amount - " + getActivity().getResources().getString(R.string.rupiya) + " " + objFundRList.get(i).getAMOUNT());
                                    ll.addView(tv);
                                } else {
                                    atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                                    atv.setText("Record not found! Please try again later...");
                                    ll.addView(atv);
                                }
                                reportPanel.addView(ll);
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // An empty list produces a single not-found block.
                        ll.setOrientation(LinearLayout.VERTICAL);
                        atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                        atv.setText("Record not found! Please try again later...");
                        ll.addView(atv);
                        reportPanel.addView(ll);
                    }
                }
            }
        }

        /**
         * These overrides only call the superclass. No progress is published, and nothing here
         * cancels the task.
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
