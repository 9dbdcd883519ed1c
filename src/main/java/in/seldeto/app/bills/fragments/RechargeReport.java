/*
 * Loads the user's recent recharges on a background thread and draws one block per recharge into
 * the shared report panel. Each block shows status, time, transaction id, number, operator, amount
 * and balance. onActivityCreated prepares the layout and starts MyAsyncTask when online; the task
 * reads the stored mobile and password in onPreExecute, calls getRechargeReport in doInBackground
 * and draws in onPostExecute. UMobile, Password and objRechRList carry data between those steps,
 * so the steps must run strictly in that order.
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
import in.seldeto.app.bills.AndroidFunctionsClass.RechargeReportHelper;
import in.seldeto.app.bills.R;
import in.seldeto.app.bills.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Last recharges screen built on the shared recharge layout: it hides the recharge form, shows the
 * report panel and loads the report as soon as it opens.
 */
public class RechargeReport extends Fragment {

    /**
     * Both keys are read from the "login_session" prefs, and a missing key yields an empty string.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    SeldetoServices rServices = new SeldetoServices();
    /**
     * This inner-class instance is built from the rServices field above, which field-initialiser
     * order creates first.
     */
    SeldetoServices.RechargeReportService rechargeReportService = rServices.new RechargeReportService();
    private String UMobile = "", Password = "", rech_status = "";
    private SharedPreferences mySession;
    private ProgressDialog progressDialog;
    private ScrollView rechPanel, rechReportPanel;
    private LinearLayout reportPanel;
    private LinearLayout ll;
    private TextView tv;
    private AppCompatTextView atv;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    /**
     * Filled on the background thread and read on the main thread in onPostExecute.
     */
    private List<RechargeReportHelper> objRechRList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared recharge layout is inflated unattached; the fragment manager adds it to the
        // container.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // A setup failure, for example a null action bar or a view id missing from the activity,
        // ends in the catch with no message and no report.
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Recharge Report");
            super.onActivityCreated(savedInstanceState);
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Recharge Report...");
            progressDialog.setIndeterminate(true);
            // Hidden at first; startMyAsyncTask shows it and onPostExecute dismisses it. With
            // setCancelable(false), back cannot close it in between.
            progressDialog.hide();

            // These views are found through the activity, so they must be attached already.
            // StartFragment's remove-then-add order keeps the old screen's views with the same ids
            // out of the way.
            rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
            rechPanel.setVisibility(View.GONE);
            rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
            // The report scroll view is made visible and the form hidden, so only report_panel's
            // rows show.
            rechReportPanel.setVisibility(View.VISIBLE);
            reportPanel = (LinearLayout) getActivity().findViewById(R.id.report_panel);

            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            // When offline, only a toast appears and the panel keeps its previous content.
            if (ConnectionHelper.checkInternetConenction(cm)) {
                startMyAsyncTask();
            } else {
                Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Shows the dialog, records the task weakly and starts it. AsyncTask.execute may be called
     * only once per task, so each load makes a new MyAsyncTask.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    private boolean isPendingAsyncTask() {
        // Pending means the last started task is still referenced and not FINISHED. AsyncTask sets
        // FINISHED only after onPostExecute returns, so the task drawing here still counts as
        // pending.
        if (myWeakAsyncRef == null || myWeakAsyncRef.get() == null || myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) {
            return false;
        }
        return true;
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<RechargeReport> pActWeakRef;

        /**
         * The fragment is held weakly, and onPostExecute checks it before drawing.
         */
        private MyAsyncTask(RechargeReport rReportFragActivity) {
            this.pActWeakRef = new WeakReference<RechargeReport>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the credentials are read while
            // getActivity() is available and before the request uses them.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; the list goes to onPostExecute through objRechRList rather
            // than through the returned status.
            objRechRList = rechargeReportService.getRechargeReport(UMobile, Password);
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed first, so the dialog closes even when nothing is drawn.
            progressDialog.dismiss();
            // A detached fragment has no activity for the new views, so drawing stops here.
            if (pActWeakRef.get() != null && isAdded()) {
                if (isPendingAsyncTask()) {
                    // Clearing the panel stops a second load from adding rows below the first.
                    reportPanel.removeAllViews();
                    // Used only by the empty-list branch below; each entry in the loop gets a
                    // fresh layout.
                    ll = new LinearLayout(getActivity());
                    if (objRechRList.size() > 0) {
                        try {
                            for (int i = 0; i < objRechRList.size(); i++) {
                                ll = new LinearLayout(getActivity());
                                ll.setOrientation(LinearLayout.VERTICAL);
                                // An entry whose TID is "-1" marks "no records".
                                if (!objRechRList.get(i).getTID().equals("-1")) {
                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.header_pending));
                                    // Numbered from 1 along with the status: index 1 with status
                                    // "Success" gives "Recharge 2 - Success".
                                    tv.setText("Recharge " + (i + 1) + " - " + objRechRList.get(i).getSTATUS());
                                    ll.addView(tv);

                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    tv.setText("DateTime - " + objRechRList.get(i).getRDATE());
                                    ll.addView(tv);

                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    tv.setText("TxnID - " + objRechRList.get(i).getTID());
                                    // Only the transaction id line is selectable, so only it can
                                    // be copied.
                                    tv.setTextIsSelectable(true);
                                    ll.addView(tv);

                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    tv.setText("Recharge No - " + objRechRList.get(i).getRECHARGENO());
                                    ll.addView(tv);

                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    // The operator name comes first, then its id in brackets: name
                                    // "Op" and id "12" give "Operator - Op (12)".
                                    tv.setText("Operator - " + objRechRList.get(i).getOPNAME() + " (" + objRechRList.get(i).getOPID() + ")");
                                    ll.addView(tv);

                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    // Amount and balance both put the rupiya string between the
                                    // label and the number.
                                    tv.setText("Amount - " + getActivity().getResources().getString(R.string.rupiya) + " " + objRechRList.get(i).getAMOUNT());
                                    ll.addView(tv);

                                    tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.txt_view_for_report));
                                    tv.setText("Balance - " + getActivity().getResources().getString(R.string.rupiya) + " " + objRechRList.get(i).getBALAMT());
                                    ll.addView(tv);
                                } else {
                                    // The marker entry is replaced by the no-records message in
                                    // its own block.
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
                        // An empty list shows the same message as a "-1" marker, in the layout
                        // made before the loop.
                        ll.setOrientation(LinearLayout.VERTICAL);
                        atv = new AppCompatTextView(new ContextThemeWrapper(getActivity(), R.style.full_msg));
                        atv.setText("Record not found! Please try again later...");
                        ll.addView(atv);
                        reportPanel.addView(ll);
                    }
                }
            }
        }
    }
}
