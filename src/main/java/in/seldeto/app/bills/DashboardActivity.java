/*
 * Acts as the home screen after login: it reads the stored mobile number and password from the
 * login_session preferences, fetches the account balance on a background task while a progress
 * dialog is shown, and displays the formatted amount. Drawer items swap fragments into
 * content_frame through FragmentManagerHelper and raise the static countBackstack, which
 * onBackPressed uses to return to MainFragment in one step. The credential fields and Balance are
 * shared between the activity and its inner task. Logging out clears the preferences and opens
 * LoginActivity, and missing credentials lead there as well.
 */
package in.seldeto.app.bills;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.bills.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.FragmentManagerHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.FunctionHelper;
import in.seldeto.app.bills.Services.SeldetoServices;
import in.seldeto.app.bills.fragments.DTHRecharge;
import in.seldeto.app.bills.fragments.Dispute;
import in.seldeto.app.bills.fragments.DisputeReport;
import in.seldeto.app.bills.fragments.ElectricityRecharge;
import in.seldeto.app.bills.fragments.FundReceiveStatement;
import in.seldeto.app.bills.fragments.FundTransfer;
import in.seldeto.app.bills.fragments.LandlineRecharge;
import in.seldeto.app.bills.fragments.Ledger;
import in.seldeto.app.bills.fragments.MainFragment;
import in.seldeto.app.bills.fragments.PaymentRequest;
import in.seldeto.app.bills.fragments.PostpaidRecharge;
import in.seldeto.app.bills.fragments.PrepaidRechargeFragment;
import in.seldeto.app.bills.fragments.RechargeReport;
import in.seldeto.app.bills.fragments.SpecificRechargeReport;
import in.seldeto.app.bills.fragments.UserCreation;

import java.lang.ref.WeakReference;

public class DashboardActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    MenuItem menuItem_User;
    WebView webView_Banner;
    Toolbar toolbar;
    TextView txtBalance;
    FloatingActionButton fab;
    /**
     * Static, so the count is shared by every instance and survives the activity being recreated;
     * it is raised for each fragment opened from the menus and reset only by onBackPressed.
     */
    public static int countBackstack = 0;


    FragmentManager fm;

    private SeldetoServices services = new SeldetoServices();
    /**
     * services must be declared first, since this inner-class creation needs a non-null outer
     * instance when field initializers run in order.
     */
    private SeldetoServices.BalanceCheck chbal = services.new BalanceCheck();
    /**
     * Balance is written on the background thread in doInBackground and read on the main thread in
     * onPostExecute.
     */
    private String UMobile = "", Password = "", Balance = "";

    private ProgressDialog progressDialog;
    /**
     * Points at the most recently started balance task and is replaced on each new request;
     * isPendingAsyncTask reads it.
     */
    private WeakReference<DashboardAsyncTask> myWeakAsyncRef;
    private SharedPreferences mySession;
    private SharedPreferences.Editor editor;

    FragmentManagerHelper fragmentManagerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the back key cannot dismiss it while the balance loads; onPostExecute
        // hides it again.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Retrieving your balance in a second...");
        progressDialog.setIndeterminate(true);
        // The dialog is created hidden and shown again by startBalanceAsyncTask for each balance
        // request; onDestroy dismisses it.
        progressDialog.hide();
        mySession = getSharedPreferences("login_session", Context.MODE_PRIVATE);
        editor = mySession.edit();


        // Any exception while reading credentials, such as a ClassCastException when a key holds a
        // non-string value, sends the user to LoginActivity and ends this activity.
        try {
            UMobile = mySession.getString("login_name", "").trim();
            Password = mySession.getString("login_password", "").trim();
            // The task starts before txtBalance is looked up. This works because onPostExecute
            // runs on the main thread only after onCreate has returned and txtBalance is assigned.
            startBalanceAsyncTask();

        } catch (Exception e) {
            startActivity(new Intent(getBaseContext(), LoginActivity.class));
            finish();
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Your Dashboard");
        setSupportActionBar(toolbar);

        txtBalance = (TextView) findViewById(R.id.txt_balance);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "You are at dashboard", Snackbar.LENGTH_LONG)
                        .setAction("", null).show();
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Initiate the banner
        View headerView = navigationView.getHeaderView(0);
        webView_Banner = (WebView) headerView.findViewById(R.id.webView_banner);

        // Banner content is loaded from the banner URL for this user
        try {
            // The user's mobile number is appended directly to the bannerurl string resource; any
            // exception from loading is ignored so the drawer is still set up.
            webView_Banner.loadUrl(getString(R.string.bannerurl) + UMobile);
        } catch (Exception ex) {
        }

        fm = getFragmentManager();
        // MainFragment is the home content and is placed directly on the fragment manager, while
        // the other screens go through fragmentManagerHelper, which is given this same manager
        // below.
        fm.beginTransaction().replace(R.id.content_frame, new MainFragment()).commit();
        fragmentManagerHelper = new FragmentManagerHelper();
        fragmentManagerHelper.setFragmentManager(fm);
    }

    private void startBalanceAsyncTask() {
        try {
            progressDialog.show();
            // A fresh task is created on every call because an AsyncTask instance can execute only
            // once.
            DashboardAsyncTask objATsk = new DashboardAsyncTask(this);
            myWeakAsyncRef = new WeakReference<>(objATsk);
            objATsk.execute();
        } catch (Exception ex) {

        }
    }

    // Checks whether the balance task is still pending
    private boolean isPendingAsyncTask() {
        // True only when a task was started, is still reachable and its status is not FINISHED.
        // AsyncTask sets FINISHED only after onPostExecute returns, so the latest task still
        // passes this check inside its own onPostExecute.
        return (myWeakAsyncRef != null) &&
                ((myWeakAsyncRef.get()) != null) &&
                (!myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }

    private class DashboardAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<DashboardActivity> lActWeakRef;

        private DashboardAsyncTask(DashboardActivity activityObj) {
            this.lActWeakRef = new WeakReference<>(activityObj);
        }

        protected String doInBackground(String... strings) {
            // Runs off the main thread; the result is stored in the shared Balance field and also
            // returned.
            Balance = chbal.CheckBal(UMobile, Password);
            return Balance;
        }

        protected void onPreExecute() {
            // Runs on the main thread before doInBackground and reloads the credentials, so a
            // balance check from the drawer uses the latest stored login. An empty mobile or
            // password opens LoginActivity and finishes this activity.
            mySession = getSharedPreferences("login_session", Context.MODE_PRIVATE);

            UMobile = mySession.getString("login_name", "").trim();
            Password = mySession.getString("login_password", "").trim();

            if (UMobile.equals("") || Password.equals("")) {
                startActivity(new Intent(getBaseContext(), LoginActivity.class));
                finish();
            }
            super.onPreExecute();
        }

        protected void onPostExecute(String result) {
            try {
                // Make sure AsyncTask weak reference to caller Activity is not null and pending
                if (lActWeakRef.get() != null && isPendingAsyncTask()) {
                    // Zero-like values are not shown. For example, "0.00", "0" and "5|0" are
                    // skipped, the last because it contains "|0". A value such as "150.50" is
                    // formatted by FunctionHelper.BalanceInFormat with the rupiya string and
                    // echoed in a toast. The check reads the shared Balance field rather than
                    // result.
                    if (!(Balance.equalsIgnoreCase("0.00") || Balance.equals("0") || Balance.contains("|0"))) {
                        txtBalance.setText(FunctionHelper.BalanceInFormat(Balance, getResources().getString(R.string.rupiya)));
                        Toast.makeText(getBaseContext(), txtBalance.getText(), Toast.LENGTH_LONG).show();
                    }
                    super.onPostExecute(result);
                }
            } catch (Exception ex) {
                Log.v("Error:", String.valueOf(ex.getMessage()));
            }
            // Placed outside the try, so the dialog is hidden even when the update throws or the
            // reference checks fail.
            progressDialog.hide();

        }

        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        protected void onCancelled(String result) {
            super.onCancelled(result);
        }
    }


    @Override
    protected void onDestroy() {
        // Dismiss rather than hide, so the dialog window is released together with the activity.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise, if any fragment was opened, one press returns
        // straight to MainFragment however deep the user went: after Prepaid then Ledger the count
        // is 2, and a single back resets it to 0 and shows home. Otherwise the fab click shows its
        // snackbar, so back never leaves this activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (countBackstack > 0) {
            countBackstack = 0;
            fm.beginTransaction().replace(R.id.content_frame, new MainFragment()).commit();
        } else {
            fab.performClick();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard, menu);

        menuItem_User = menu.findItem(R.id.action_create_user);
        // The parsed value is discarded; a login_role that is missing or not an integer is
        // ignored, so the menu is still built.
        try {
            Integer.parseInt(mySession.getString("login_role", "").trim());
        } catch (NumberFormatException e) {
        }

        // Only the IsRoles flag decides whether the create-user action shows; a missing key counts
        // as false and hides it.
        if (mySession.getBoolean("IsRoles", false)) {
            menuItem_User.setVisible(true);
        } else {
            menuItem_User.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_logout) {
            // clear plus commit synchronously empties every key in login_session, including the
            // credentials read by onCreate and the balance task, before LoginActivity starts.
            editor.clear();
            editor.commit();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        // A separate if rather than else-if; both checks run and every item still falls through to
        // super.
        if (id == R.id.action_create_user) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new UserCreation(), "UserCreation");
        }


        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.menu_prepaid_rech) {
            // Each fragment entry raises countBackstack before swapping content_frame, which is
            // what lets onBackPressed return to MainFragment.
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new PrepaidRechargeFragment(), "Prepaid");
        } else if (id == R.id.menu_postpaid_rec) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new PostpaidRecharge(), "Postpaid");

        } else if (id == R.id.menu_dth_rech) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new DTHRecharge(), "DTH");
        } else if (id == R.id.menu_landline_rech) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new LandlineRecharge(), "Landline");
        } else if (id == R.id.menu_electricity) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new ElectricityRecharge(), "Electricity");
        } else if (id == R.id.menu_fund_transfer_icon) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new FundTransfer(), "FundTransfer");
        } else if (id == R.id.menu_dispute_icon) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new Dispute(), "Dispute");
        } else if (id == R.id.menu_balance_check) {
            // Balance check opens no fragment and leaves countBackstack unchanged; it reruns the
            // task only when ConnectionHelper reports a connection.
            if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))) {
                startBalanceAsyncTask();
            } else {
                Toast.makeText(DashboardActivity.this, "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.menu_recharge_report) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new RechargeReport(), "RechReport");
        } else if (id == R.id.menu_specific_report) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new SpecificRechargeReport(), "Specific");
        } else if (id == R.id.menu_ledger_report) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new Ledger(), "Ledger");
        } else if (id == R.id.menu_dispute_report_icon) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new DisputeReport(), "DisputeReport");
        } else if (id == R.id.menu_fund_receive_icon) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new FundReceiveStatement(), "FundReceive");
        } else if (id == R.id.menu_payment_req_icon) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new PaymentRequest(), "PaymentRequest");

        } else if (id == R.id.menu_dmr) {
            // DMR runs as a separate activity, started without finishing this one.
            startActivity(new Intent(getApplicationContext(), DMRLogin.class));
        } else {

            // Fallback for any other item: resets the title and shows MainFragment but leaves
            // countBackstack as it is.
            toolbar.setTitle("Your Dashboard");
            fm.beginTransaction().replace(R.id.content_frame, new MainFragment()).commit();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes after every selection, including balance check and DMR.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
