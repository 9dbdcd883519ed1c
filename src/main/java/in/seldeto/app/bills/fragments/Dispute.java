/*
 * Drives the dispute screen: it reuses the recharge layout, hides the recharge panels, and lets
 * the user submit a transaction id to mark a dispute. The button checks the id, hides the keyboard
 * and opens ConfirmDialog. Yes checks connectivity and calls startMyAsyncTask, whose task reads
 * the stored login and id on the UI thread, calls the service off it, and shows the reply both as
 * a toast and in the message view. Fragment fields carry those values between the task's steps,
 * and isPendingAsyncTask guards the view updates.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.bills.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.bills.R;
import in.seldeto.app.bills.Services.SeldetoServices;

import java.lang.ref.WeakReference;

public class Dispute extends Fragment {

    private SharedPreferences mySession;
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    SeldetoServices rServices = new SeldetoServices();
    /**
     * MarkDispute is an inner class, so it is created through the outer SeldetoServices instance.
     */
    SeldetoServices.MarkDispute markDispute = rServices.new MarkDispute();

    private String UMobile = "";
    private String Password = "";
    private String TransactionID = "";

    private ProgressDialog progressDialog;
    private LinearLayout disputePanel;
    private EditText txt_tid;
    private ScrollView rechPanel;
    private ScrollView rechReportPanel;
    private Button btn_mark_dispute;
    private TextView tv_show_dispute_msg;
    private String dispute_status;
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates the same layout as the recharge screens; onActivityCreated then hides the
        // recharge panels and shows the dispute panel.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        // Locks the host activity to portrait before the views are set up.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Dispute Section");
        super.onActivityCreated(savedInstanceState);

        //hide recharge panel and recharge report panel
        rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
        rechPanel.setVisibility(View.GONE);
        rechReportPanel = (ScrollView) getActivity().findViewById(R.id.lnr_lay_recharge_report);
        rechReportPanel.setVisibility(View.GONE);
        disputePanel = (LinearLayout) getActivity().findViewById(R.id.dispute_panel);
        disputePanel.setVisibility(View.VISIBLE);
        tv_show_dispute_msg = (TextView) getActivity().findViewById(R.id.tv_show_dispute_msg);

        txt_tid = (EditText) getActivity().findViewById(R.id.txt_dispute_TID);
        btn_mark_dispute = (Button) getActivity().findViewById(R.id.btn_MarkDispute);

        // One alert dialog is reused for every validation message.
        alertDialog = new AlertDialog.Builder(getActivity()).create();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Generating Refund Request...");
        // Cancelable, so the back key can close the progress dialog while the request keeps
        // running; onPostExecute still dismisses it.
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.hide();

        btn_mark_dispute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or blank id stops here with a message; otherwise the keyboard is hidden
                // and confirmation is asked before any request is made.
                if (txt_tid.getText() == null || txt_tid.getText().toString().trim().equals("")) {
                    alertDialog.setTitle("Validation Failed!");
                    alertDialog.setMessage("Enter Transaction ID to mark dispute");
                    alertDialog.show();
                    txt_tid.requestFocus();

                } else {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    View currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus != null) {
                        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    ConfirmDialog();
                }
            }
        });

    }

    /**
     * Builds a new confirmation each time and stores it in confirmDialog so No dismisses the one
     * shown; Yes starts the request only when a connection is reported.
     */
    public void ConfirmDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("TransactionID : "+txt_tid.getText().toString());
        alertDialogBuilder.setTitle("Confirm TransactionID?");
        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int whichButton) {

                        if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE))) {
                            startMyAsyncTask();
                        } else {
                            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                    }
                });

        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    /**
     * Shows progress, then keeps a weak handle to the new task for isPendingAsyncTask before
     * running it.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(Dispute.this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    private class MyAsyncTask extends AsyncTask<String, String, String>
    {
        private WeakReference<Dispute> pActWeakRef;

        private MyAsyncTask(Dispute disputeFragActivity) {
            this.pActWeakRef = new WeakReference<Dispute>(disputeFragActivity);
        }

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread and copies the stored login and the trimmed id, e.g. " TX12 "
            // becomes "TX12", so doInBackground does not touch views.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE,"");
            Password = mySession.getString(PASSWORD,"");
            TransactionID = txt_tid.getText().toString().trim();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            // Runs off the UI thread; unlike the recharge task, the stored mobile is sent as is,
            // without a prefix.
            dispute_status = markDispute.Dispute(UMobile,Password,TransactionID);
            return dispute_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The reply is shown only if the fragment is still reachable and attached and the
            // tracked task is not FINISHED, which AsyncTask sets only after onPostExecute returns.
            if(pActWeakRef.get() != null && isAdded() && isPendingAsyncTask())
            {
                Toast.makeText(getActivity(),dispute_status, Toast.LENGTH_LONG).show();
                tv_show_dispute_msg.setText(dispute_status);
            }
        }

        /**
         * Pass-through overrides with no added behaviour.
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
     * True when a task has been started, the weak reference still holds it, and its status is not
     * FINISHED.
     */
    private boolean isPendingAsyncTask()
    {
        boolean status = (myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED));

        return status;
    }
}
