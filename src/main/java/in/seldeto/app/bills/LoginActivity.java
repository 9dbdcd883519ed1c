/*
 * Drives the sign-in screen. The login button checks that both fields are filled and that the
 * device is online, then starts a background task that calls the login service. On success, that
 * task stores the returned name, role, OTP and upline in the "login_session" preferences. It then
 * saves or deletes the remembered credentials, fills or drops the roles table, and either opens
 * the dashboard or reveals the OTP panel. The same success path starts a second task that fetches
 * bank details into the bank table. On a later launch, onCreate skips to the dashboard only when
 * the stored IsLoggedIn and IsOTP flags are both true. The tasks pass values through the
 * activity's UName, Password, loginStatus and bankStatus fields rather than through AsyncTask
 * parameters or results.
 */
package in.seldeto.app.bills;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import in.seldeto.app.bills.AndroidFunctionsClass.BankDBHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.JsonParseHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.LoginDBHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.LoginDetail;
import in.seldeto.app.bills.AndroidFunctionsClass.RegRolesDBHelper;
import in.seldeto.app.bills.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private SeldetoServices services = new SeldetoServices();
    /**
     * All three service objects are inner-class instances tied to the single services instance
     * above.
     */
    private SeldetoServices.SeldetoLoginService loginService = services.new SeldetoLoginService();
    private SeldetoServices.HelloWorld helloWorld = services.new HelloWorld();
    private SeldetoServices.BankDetailService bankDetailService = services.new BankDetailService();
    /**
     * Written on the UI thread in each task's onPreExecute and read in doInBackground. The bank
     * task overwrites them with the same trimmed field text.
     */
    private String UName;
    private String Password;

    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.loginlay)
    LinearLayout lay_login;
    @BindView(R.id.otplay)
    LinearLayout lay_otp;
    @BindView(R.id.btnOTP)
    Button btnOTP;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.login_id)
    EditText txtLoginID;
    @BindView(R.id.login_password)
    EditText txtPassword;
    @BindView(R.id.txtOTP)
    EditText txtOTP;
    @BindView(R.id.tv_otpmsg)
    TextView tv_otpmsg;
    @BindView(R.id.chb_remeber_me)
    CheckBox chb_remeber_me;

    private AlertDialog alertDialog;

    /**
     * Holds the doLogin result, which onPostExecute reads by index. Index 0 is the success flag
     * "1". Index 1 is the role and index 2 is the OTP, where empty means no OTP step. Index 3 is a
     * roles JSON string or "0", and index 4 is the upline.
     */
    private String[] loginStatus;
    private String bankStatus;
    private SharedPreferences mySession;
    private SharedPreferences.Editor editor;
    /**
     * Static, so the value is shared by every instance. It is set to true only after a successful
     * login result.
     */
    public static boolean Login_Session;
    BankDBHelper bankDBHelper;
    LoginDBHelper loginDBHelper;
    RegRolesDBHelper regRolesDBHelper;

    /**
     * These track the most recent task of each kind, so the pending checks can tell whether it is
     * still running without keeping it alive.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private WeakReference<BankAsyncTask> bankWeakAsyncRef;

    @OnClick(R.id.fab_login)
    public void fabAction() {
        Snackbar.make(findViewById(R.id.fab_login).getRootView(), "Exit from app?", Snackbar.LENGTH_LONG).setAction("Press Yes", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    @OnClick(R.id.btnLogin)
    public void login() {
        try {
            // Both fields must be non-blank after trimming. Otherwise only the "Incorrect Details"
            // snackbar appears and no network call is made.
            if(!this.txtLoginID.getText().toString().trim().equals("") && !this.txtPassword.getText().toString().trim().equals("")){
                ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Connectivity is checked once before the task starts. When offline, the user gets
                // a toast and nothing is retried.
                if (ConnectionHelper.checkInternetConenction(connectivityManager)) {
                    startLoginAsyncTask();
                } else {
                    Toast.makeText(this, "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                }
            }else{
                Snackbar.make(findViewById(R.id.login_id).getRootView(), "Incorrect Details", Snackbar.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            // Any failure here is only logged, so the user sees no message.
            Log.d("Login Exception", String.valueOf(ex.getMessage()));
        }
    }

    @OnClick(R.id.btnOTP)
    public void otpClick() {
        try {
            if (!txtOTP.getText().toString().trim().equals("")) {
                // The typed code and the stored code are compared as integers, so "0123" matches a
                // stored "123". An empty or non-numeric stored OTP throws, and the catch below
                // treats that the same as a wrong code.
                int otpPass = Integer.parseInt(txtOTP.getText().toString().trim());
                int otpKey = Integer.parseInt(mySession.getString("login_OTP", ""));
                if (otpPass == otpKey) {
                    // Both flags become true together, which is the condition onCreate uses to
                    // skip the login screen on a later launch.
                    editor.putBoolean("IsLoggedIn", true).apply();
                    editor.putBoolean("IsOTP", true).apply();
                    startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                    finish();
                } else {
                    editor.putBoolean("IsLoggedIn", false).apply();
                    editor.putBoolean("IsOTP", false).apply();
                    tv_otpmsg.setText("Enter a valid OTP");
                }
            } else {
                editor.putBoolean("IsLoggedIn", false).apply();
                editor.putBoolean("IsOTP", false).apply();
                tv_otpmsg.setText("Enter a valid OTP");
            }
        } catch (Exception ex) {
            // A parse failure clears both flags, exactly like a mismatched code.
            editor.putBoolean("IsLoggedIn", false).apply();
            editor.putBoolean("IsOTP", false).apply();
            tv_otpmsg.setText("Enter a valid OTP");
        }
    }

    @OnClick(R.id.btnCancel)
    public void CancelClick() {
        try {
            // Clearing both flags stops the next launch from skipping login. Re-enabling the
            // fields undoes the disable done after a successful login result.
            editor.putBoolean("IsLoggedIn", false).apply();
            editor.putBoolean("IsOTP", false).apply();
            lay_login.setVisibility(View.VISIBLE);
            lay_otp.setVisibility(View.GONE);
            txtLoginID.setEnabled(true);
            txtPassword.setEnabled(true);
        } catch (Exception e) {
        }
    }

    @OnFocusChange(R.id.login_id)
    public void getRemembered(){
        try {
            // Fill in the saved password once a full 10-digit mobile number is entered
            if(txtLoginID.getText().toString().trim().length() == 10){
                // Runs only when the trimmed id has exactly 10 characters, so 9 or 11 do nothing.
                // The first stored match fills both fields and ticks remember. If there is no
                // match, the password is cleared and remember is unticked. The binding calls this
                // on both focus gain and focus loss.
                List<LoginDetail> lstLogins = loginDBHelper.getLogins(txtLoginID.getText().toString().trim());
                if (lstLogins.size() > 0){
                    txtLoginID.setText(lstLogins.get(0).getMobile());
                    txtPassword.setText(lstLogins.get(0).getPasswd());
                    chb_remeber_me.setChecked(true);
                }else{
                    txtPassword.setText("");
                    chb_remeber_me.setChecked(false);
                }
            }
        }catch (Exception e){

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        try {
            // Its result is ignored, and any exception is swallowed so the screen still sets up.
            helloWorld.HelloWorld();
        }catch (Exception e){

        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialog = new AlertDialog.Builder(this).create();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Validating...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // The dialog is kept for reuse. startLoginAsyncTask and onPreExecute show it, and
        // onPostExecute dismisses it.
        progressDialog.hide();
        bankDBHelper = new BankDBHelper(this);
        loginDBHelper = new LoginDBHelper(this);
        regRolesDBHelper = new RegRolesDBHelper(this);

        // The preferences and editor must exist before any click handler runs, because every
        // handler writes through editor.
        mySession = getSharedPreferences("login_session", Context.MODE_PRIVATE);
        editor = mySession.edit();

        try {
            boolean IsLogin = mySession.getBoolean("IsLoggedIn", false);
            boolean IsOTP = mySession.getBoolean("IsOTP", false);
            // Only the fully completed state opens the dashboard directly. With an OTP still
            // pending, IsOTP is false and the login screen stays. If reading the flags throws, the
            // activity finishes.
            if (IsLogin && IsOTP) {
                Intent intent = new Intent(getBaseContext(), DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    private void startLoginAsyncTask() {
        try {
            progressDialog.show();
            MyAsyncTask objATsk = new MyAsyncTask(this);
            // The reference is stored before execute, so isPendingAsyncTask can see this task when
            // its own onPostExecute runs.
            myWeakAsyncRef = new WeakReference<>(objATsk);
            objATsk.execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Returns true only while the latest login task is still referenced and its status is not
     * FINISHED. Inside that task's onPostExecute the status is still RUNNING, because AsyncTask
     * marks it FINISHED only after onPostExecute returns.
     */
    private boolean isPendingAsyncTask() {
        if (myWeakAsyncRef != null) {
            if (myWeakAsyncRef.get() != null) {
                if (!myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Called only from a successful login result, and it runs alongside the rest of that result
     * handling.
     */
    private void startBankAsyncTask() {
        try {
            BankAsyncTask objBATsk = new BankAsyncTask(this);
            bankWeakAsyncRef = new WeakReference<>(objBATsk);
            objBATsk.execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Same rule as isPendingAsyncTask, applied to the bank task.
     */
    private boolean isBankPendingAsyncTask() {
        if (bankWeakAsyncRef != null) {
            if (bankWeakAsyncRef.get() != null) {
                if (!bankWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back does not leave the screen directly. The user must tap the snackbar action, the same
        // as with the floating button.
        Snackbar.make(findViewById(R.id.fab_login).getRootView(), "Exit from app?", Snackbar.LENGTH_LONG).setAction("Press Yes", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<LoginActivity> lActWeakRef;

        private MyAsyncTask(LoginActivity loginAct) {
            this.lActWeakRef = new WeakReference<LoginActivity>(loginAct);
        }

        @Override
        protected String doInBackground(String... params) {
            // The service result goes into the activity field, and the returned "1" is never read
            // by onPostExecute.
            loginStatus = loginService.doLogin(UName, Password);
            return "1";
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            // The field text is captured here because views must be read on the UI thread, before
            // doInBackground runs.
            UName = txtLoginID.getText().toString().trim();
            Password = txtPassword.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                // The result is dropped silently if the activity is gone or this is no longer the
                // running task.
                if ((lActWeakRef.get() != null) && isPendingAsyncTask()) {
                    // Any value other than "1" shows a retry toast. A null loginStatus throws and
                    // is only logged.
                    if (loginStatus[0].toString().equals("1")) {
                        // The bank task reads the text fields again in its own onPreExecute, so it
                        // does not depend on the preference writes below.
                        startBankAsyncTask();
                        editor.putString("login_name", txtLoginID.getText().toString().trim()).apply();
                        editor.putString("login_password", txtPassword.getText().toString().trim()).apply();
                        editor.putString("login_role", loginStatus[1].toString()).apply();
                        editor.putString("login_OTP", loginStatus[2].toString()).apply();
                        editor.putString("Upline", loginStatus[4].toString()).apply();

                        // IsOTP is reset so that a half-finished login is never treated as
                        // complete.
                        editor.putBoolean("IsOTP", false).apply();
                        editor.putBoolean("IsRoles", false).apply();
                        // When remember is ticked, the untrimmed field text is inserted. When it
                        // is not ticked, the trimmed id is deleted.
                        if (chb_remeber_me.isChecked()){
                            editor.putBoolean("IsRemember", true).apply();
                            loginDBHelper.insertLogin(txtLoginID.getText().toString(), txtPassword.getText().toString(), "");
                        }else{
                            editor.putBoolean("IsRemember", false).apply();
                            loginDBHelper.deleteLogin(txtLoginID.getText().toString().trim());
                        }

                        // "0" means there are no roles, so the table is dropped. Any other value
                        // is parsed as JSON by insertRolesDB.
                        if(!loginStatus[3].toString().equals("0")) {
                            editor.putBoolean("IsRoles", true).apply();
                            insertRolesDB(loginStatus[3].toString());
                        }else{
                            editor.putBoolean("IsRoles", false).apply();
                            regRolesDBHelper.DropRegRole();
                        }
                        progressDialog.hide();
                        // The fields stay locked until CancelClick re-enables them.
                        txtLoginID.setEnabled(false);
                        txtPassword.setEnabled(false);
                        Login_Session = true;

                        // An empty OTP means no OTP step is required
                        if (loginStatus[2].toString().equals("")) {
                            // An empty OTP completes login here. Otherwise only IsOTP is cleared,
                            // IsLoggedIn is left as stored, and the OTP panel is shown; otpClick
                            // or CancelClick then sets both flags.
                            lay_login.setVisibility(View.GONE);
                            lay_otp.setVisibility(View.GONE);

                            editor.putBoolean("IsLoggedIn", true).apply();
                            editor.putBoolean("IsOTP", true).apply();
                            startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                            finish();
                        } else {
                            editor.putBoolean("IsOTP", false).apply();
                            lay_login.setVisibility(View.GONE);
                            lay_otp.setVisibility(View.VISIBLE);
                        }
                    } else {
                        editor.putBoolean("IsRoles", false).apply();
                        Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                    }
                    super.onPostExecute(result);
                }
            } catch (Exception ex) {
                String error = ex.getMessage();
                Log.v("Error:", String.valueOf(error));
            }
        }

        /**
         * Reads the "roles" array and inserts each RoleID and Role pair. The static insertCheck is
         * 0 while inserting and becomes 1 only after every row is in. If parsing fails partway, it
         * stays 0, rows already inserted remain, and IsRoles is set true.
         */
        protected void insertRolesDB(String rolesStr) {
            try {
                String _ID, _NAME;
                JsonParseHelper jsonParseHelper = new JsonParseHelper();
                JSONArray jsonArray = jsonParseHelper.getParseJsonArray(rolesStr, "roles");
                RegRolesDBHelper.insertCheck = 0;

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    _ID = jsonObject.getString("RoleID");
                    _NAME = jsonObject.getString("Role");
                    regRolesDBHelper.insertRoles(_ID, _NAME);
                }
                RegRolesDBHelper.insertCheck = 1;
            } catch (Exception ex) {
                editor.putBoolean("IsRoles", true).apply();
                Log.e("err", String.valueOf(ex.getMessage()));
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
    }

    private class BankAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<LoginActivity> bActWeakRef;

        private BankAsyncTask(LoginActivity loginAct) {
            this.bActWeakRef = new WeakReference<LoginActivity>(loginAct);
        }

        @Override
        protected String doInBackground(String... params) {
            // The result is kept in bankStatus, and onPostExecute reads that field rather than its
            // parameter.
            bankStatus = bankDetailService.getBankDetail(UName, Password);
            return bankStatus;
        }

        @Override
        protected void onPreExecute() {
            UName = txtLoginID.getText().toString().trim();
            Password = txtPassword.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The same guard as the login task: the activity must still exist and this must be
                // the running bank task.
                if ((bActWeakRef.get() != null) && isBankPendingAsyncTask()) {
                    // A trimmed "-1" writes nothing. Otherwise, each "BankDetails" entry's ID,
                    // BankName, AccountNo and UserID becomes a row. insertCheck is set to 0 before
                    // the loop and to 1 after it completes.
                    if (!bankStatus.trim().equals("-1")) {
                        String _ID, _BANKNAME, _ACCNO, _USERID;
                        JsonParseHelper jsonParseHelper = new JsonParseHelper();
                        JSONArray jsonArray = jsonParseHelper.getParseJsonArray(bankStatus, "BankDetails");
                        BankDBHelper.insertCheck = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            _ID = jsonObject.getString("ID");
                            _BANKNAME = jsonObject.getString("BankName");
                            _ACCNO = jsonObject.getString("AccountNo");
                            _USERID = jsonObject.getString("UserID");
                            bankDBHelper.insertBank(_ID, _BANKNAME, _ACCNO, _USERID);
                        }
                        BankDBHelper.insertCheck = 1;
                    }
                    super.onPostExecute(result);
                }
            } catch (Exception ex) {
                String error = ex.getMessage();
                Log.v("Error:", String.valueOf(error));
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
    }


}
