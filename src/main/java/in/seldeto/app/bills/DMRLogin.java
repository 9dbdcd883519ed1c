/*
 * Drives a sender login and OTP screen only by switching the visibility of its layouts; the click
 * handlers make no network call. From the start state, the login button reveals the name field and
 * the create action. The create button swaps the inputs for the OTP section, the OTP button
 * reveals the resend area, and cancel returns every view to the start state. The view fields are
 * the only state the handlers share, so each handler relies on the visibility left by the step
 * before it. The back button and the back-key handler both leave by starting DashboardActivity.
 */
package in.seldeto.app.bills;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.bills.Services.DMRServices;

import java.lang.ref.WeakReference;

public class DMRLogin extends AppCompatActivity {

    Button btnSenderLogin, btnCreateSender, btnSenderBack, btnResendDMROTP, btnDMROTP, btnOTPCancel;
    RelativeLayout lay_CreateDMRAction, lay_ResendDMROTP;
    TextInputLayout lay_DMRName;
    EditText txtSenderMobile, txtSenderName, txtDMROTP;
    TextView tv_DMROTP;
    LinearLayout OTPDMRLay;

    private SharedPreferences.Editor editor;
    private SharedPreferences mySession;
    String loginStatus;
    private DMRServices dmrServices = new DMRServices();
    /**
     * dmrServices must stay declared above this line because field initializers run in order and
     * creating an inner-class instance needs a non-null outer instance; swapping the two would
     * throw a NullPointerException during construction.
     */
    private DMRServices.CreateSender createSender = dmrServices.new CreateSender();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmrlogin);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This is the same "login_session" file that DashboardActivity reads the credentials from.
        mySession = getSharedPreferences("login_session", Context.MODE_PRIVATE);
        editor = mySession.edit();

        lay_CreateDMRAction = (RelativeLayout) findViewById(R.id.lay_CreateDMRAction);
        OTPDMRLay = (LinearLayout) findViewById(R.id.OTPDMRLay);
        lay_ResendDMROTP = (RelativeLayout) findViewById(R.id.lay_ResendDMROTP);
        lay_DMRName = (TextInputLayout) findViewById(R.id.lay_DMRName);
        txtSenderMobile = (EditText) findViewById(R.id.txtSenderID);
        txtSenderName = (EditText) findViewById(R.id.txtSenderName);
        txtDMROTP = (EditText) findViewById(R.id.txtDMROTP);
        tv_DMROTP = (TextView) findViewById(R.id.tv_DMROTP);

        btnSenderLogin = (Button) findViewById(R.id.btnSenderLogin);
        btnSenderLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Hiding the login button makes this the only way into the name step until cancel
                // shows it again.
                btnSenderLogin.setVisibility(View.GONE);

                lay_DMRName.setVisibility(View.VISIBLE);
                lay_CreateDMRAction.setVisibility(View.VISIBLE);
            }
        });

        btnCreateSender = (Button) findViewById(R.id.btnCreateSender);
        btnCreateSender.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // txtSenderName and txtSenderMobile are hidden here and only the cancel button makes
                // them visible again, so leaving the OTP step depends on cancel.
                btnSenderLogin.setVisibility(View.GONE);
                txtSenderName.setVisibility(View.GONE);
                txtSenderMobile.setVisibility(View.GONE);
                lay_CreateDMRAction.setVisibility(View.GONE);
                // Only the OTP section is newly shown; lay_DMRName is not hidden here, so it keeps
                // the visibility the login button gave it.
                OTPDMRLay.setVisibility(View.VISIBLE);
            }
        });


        btnSenderBack = (Button) findViewById(R.id.btnSenderBack);
        btnSenderBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Starts a new DashboardActivity without calling finish, so this screen stays on
                // the back stack beneath it.
                Intent intentPrepaid = new Intent(getApplicationContext(), DashboardActivity.class);
                startActivity(intentPrepaid);
            }
        });


        btnDMROTP = (Button) findViewById(R.id.btnDMROTP);
        btnDMROTP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The message is always set to the fixed text "Invalid OTP"; the value in
                // txtDMROTP is not read here.
                lay_ResendDMROTP.setVisibility(View.VISIBLE);
                tv_DMROTP.setText("Invalid OTP");
            }
        });

        btnResendDMROTP = (Button) findViewById(R.id.btnResendDMROTP);
        btnResendDMROTP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only shows a toast and clears the message and the entered OTP; the resend area
                // stays visible.
                Toast.makeText(getBaseContext(), "OTP has been sent", Toast.LENGTH_SHORT).show();
                tv_DMROTP.setText("");
                txtDMROTP.setText("");
            }
        });


        btnOTPCancel = (Button) findViewById(R.id.btnOTPCancel);
        btnOTPCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Restores the start state: both inputs are cleared and shown again, every step
                // layout is hidden and the login button returns, undoing what the login, create
                // and OTP handlers changed.
                txtSenderMobile.setText("");
                txtSenderMobile.setVisibility(View.VISIBLE);
                txtSenderName.setText("");
                txtSenderName.setVisibility(View.VISIBLE);
                txtDMROTP.setText("");
                lay_DMRName.setVisibility(View.GONE);
                OTPDMRLay.setVisibility(View.GONE);
                lay_ResendDMROTP.setVisibility(View.GONE);
                lay_CreateDMRAction.setVisibility(View.GONE);
                btnSenderLogin.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key alone never leaves this screen; only
        // tapping the snackbar action opens DashboardActivity. The root view of fab_dmrLogin gives
        // the snackbar a parent to attach to.
        Snackbar.make(findViewById(R.id.fab_dmrLogin).getRootView(), "Exit from DMR?", Snackbar.LENGTH_LONG)
                .setAction("Press Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intentPrepaid = new Intent(getBaseContext(), DashboardActivity.class);
                        startActivity(intentPrepaid);
                    }
                }).show();
    }

    /**
     * Holds its activity only through a WeakReference, so the task does not keep the activity
     * reachable; doInBackground returns the constant "1" and the remaining callbacks add nothing
     * beyond AsyncTask's defaults.
     */
    private class DMRAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<DMRLogin> lActWeakRef;

        private DMRAsyncTask(DMRLogin activityObj) {
            this.lActWeakRef = new WeakReference<>(activityObj);
        }

        protected String doInBackground(String... strings) {
            return "1";
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(String result) {
        }

        protected void insertRolesDB(String rolesStr) {
        }

        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        protected void onCancelled(String result) {
            super.onCancelled(result);
        }
    }
}
