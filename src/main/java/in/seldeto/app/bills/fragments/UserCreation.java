/*
 * Builds and drives a user-creation form inside a screen layout it shares with recharge, hiding
 * the recharge scroll area and showing the user section. Roles come from a local helper and fill
 * one dropdown. Slabs are fetched in the background and read back from shared preferences to fill
 * a second dropdown. When the slab data marks a model type of "2", the slab choice is preset and
 * the dropdown is hidden. A button checks the form field by field, asks for confirmation, then
 * sends the user details in a second background task and shows the server's reply.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.seldeto.app.bills.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.GetSlabHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.GetSlabHelperContainer;
import in.seldeto.app.bills.AndroidFunctionsClass.RegRolesDBHelper;
import in.seldeto.app.bills.R;
import in.seldeto.app.bills.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserCreation extends Fragment
{
    private LinearLayout fund_transfer_panel;
    /**
     * Keys under which the stored login mobile and password are read from the "login_session"
     * preferences before each background call.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    private Button btnMakeUser;
    private EditText txtUserName, txtUserEmail, txtUserMob;
    private ScrollView rechPanel, scrl_user_creation;
    RegRolesDBHelper regRolesDBHelper;
    private SharedPreferences mySession;

    private AppCompatAutoCompleteTextView ddl_Slab;
    private AppCompatAutoCompleteTextView ddl_role;
    TextView tvMsg;
    SeldetoServices seldetoServices = new SeldetoServices();
    /**
     * The MakeUser inner instance is bound to this SeldetoServices object, which is why the outer
     * object is created first in the field initialiser above.
     */
    SeldetoServices.MakeUser makeUser = seldetoServices.new MakeUser();

    /**
     * Request values copied here from the session and the form. roleid, slabId and ModelType are
     * filled by dropdown selection or slab loading, and stay empty until one of those runs.
     */
    private  String UMobile= "", Password= "", UserName= "", UserEmail= "",
            UserMob= "", roleid= "", slabId= "", ModelType= "";
    private String uCreationSts = "", rech_status = "";
    SeldetoServices rServices = new SeldetoServices();
    SeldetoServices.GetSlabService getSlabServices = rServices.new GetSlabService();
    private List<GetSlabHelper> objSlabRepLst;
    private ArrayList<String> slabList;
    private AlertDialog alertDialog, confirmDialog;
    private ProgressDialog progressDialog;
    /**
     * Becomes true when slabs do not need a user choice, either because a slab has model type "2"
     * or because no stored slabs exist. It makes validation skip the slab check and hides the slab
     * dropdown.
     */
    boolean slabFlag= false;
    /**
     * The tasks are held weakly, so a finished task can be collected. The pending checks then
     * treat a cleared reference as not pending.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private WeakReference<MyAsyncTaskSlab> myWeakAsyncSlabRef;
    ArrayList<String> slabString;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The recharge layout also holds the user-creation views, which onActivityCreated looks up
        // through the activity.
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try
        {
            // Orientation is locked and the action bar title is set before the views are wired.
            // The cast assumes the host is an AppCompatActivity with a support action bar.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("User Creation");
            super.onActivityCreated(savedInstanceState);
            rechPanel = (ScrollView) getActivity().findViewById(R.id.scrl_Recharge);
            scrl_user_creation = (ScrollView) getActivity().findViewById(R.id.scrl_user_creation);
            rechPanel.setVisibility(View.GONE);
            scrl_user_creation.setVisibility(View.VISIBLE);
            btnMakeUser = (Button) getActivity().findViewById(R.id.btn_make_user);

            // Both dialogs are reused by later steps. alertDialog shows every validation message,
            // and confirmDialog is replaced with a new dialog each time ConfirmDialog runs.
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("User creation on progress. Please wait...");
            progressDialog.setIndeterminate(true);
            // The progress dialog is built once and hidden here. The two start methods show it,
            // and each task's onPostExecute dismisses it.
            progressDialog.hide();

            regRolesDBHelper = new RegRolesDBHelper(getActivity().getApplicationContext());
            ddl_role = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_Role);
            ddl_role.setVisibility(View.VISIBLE);
            // A threshold of 1 together with the touch listener below makes the list open on any
            // touch, so the field acts as a picker.
            ddl_role.setThreshold(1);

            ddl_role.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ddl_role.showDropDown();
                    // Returning false lets the normal touch handling (focus, cursor) still run
                    // after the dropdown is shown.
                    return false;
                }
            });

            List<String> objlstRole = regRolesDBHelper.getRoles();
            String[] rolelistarr = objlstRole.toArray(new String[objlstRole.size()]);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, rolelistarr);
            ddl_role.setAdapter(arrayAdapter);
            ddl_role.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String role = ddl_role.getText().toString();
                    // The role id is looked up again from the chosen text and stored as a string
                    // by concatenation. Typing into the field without picking an item leaves
                    // roleid unchanged.
                    roleid = "" + regRolesDBHelper.getID(role);
                }
            });

            ddl_Slab = (AppCompatAutoCompleteTextView) getActivity().findViewById(R.id.ddl_Slab);
            ddl_Slab.setThreshold(1);

            // Slabs are only requested when a connection is reported. Without one, a toast is
            // shown and the slab dropdown gets no adapter.
            if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                startMyAsyncTaskSlab();
            } else {
                Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
            }

            ddl_Slab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    String slabListItem = ddl_Slab.getText().toString();

                    // The slab is resolved from the JSON stored under "slab" in the "slabList"
                    // preferences, not from the adapter position. The chosen name is matched
                    // case-insensitively against each stored entry.
                    SharedPreferences myPrefSession = getActivity().getSharedPreferences("slabList", Activity.MODE_PRIVATE);
                    String slabList = myPrefSession.getString("slab", null);
                    Gson gson = new Gson();
                    GetSlabHelperContainer slabHelper = gson.fromJson(slabList, GetSlabHelperContainer.class);
                    slabString = new ArrayList<>();

                    // If several entries share the same name, the last match decides slabId and
                    // ModelType.
                    for (GetSlabHelper getSlabHelper : slabHelper.getSlab())
                    {
                        if (getSlabHelper.getName().equalsIgnoreCase(slabListItem))
                        {
                            slabId = getSlabHelper.getID();
                            ModelType = getSlabHelper.getModelType();
                        }
                    }
                }
            });

            ddl_Slab.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ddl_Slab.showDropDown();
                    return false;
                }
            });

            txtUserName = (EditText) getActivity().findViewById(R.id.txt_u_name);
            txtUserEmail = (EditText) getActivity().findViewById(R.id.txt_u_email);
            txtUserMob = (EditText) getActivity().findViewById(R.id.txt_u_mobile);
            tvMsg = (TextView) getActivity().findViewById(R.id.tv_user_creation_msg);

            btnMakeUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvMsg.setText("");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    View currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus != null) {
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // Checks run in a fixed order: role, name, email, slab, mobile. Only the first
                    // failing field gets a message and focus. A role counts only if roleid was set
                    // by picking from the list, and the text is cleared otherwise.
                    if (ddl_role.getText() == null || ddl_role.getText().toString().equals("") || roleid.trim().equals("")) {
                        ddl_role.requestFocus();
                        ddl_role.setText("");
                        alertDialog.setTitle("Validation Failed!");
                        alertDialog.setMessage("Select Role");
                        alertDialog.show();
                    } else {
                        if (txtUserName.getText() == null || txtUserName.getText().toString().trim().equals("")) {
                            txtUserName.requestFocus();
                            alertDialog.setTitle("Validation Error!");
                            alertDialog.setMessage("Enter Name");
                            alertDialog.show();
                        } else {
                            // Email only needs to be non-blank and contain "@". For example, "abc"
                            // fails and "a@b" passes.
                            if (txtUserEmail.getText() == null || txtUserEmail.getText().toString().trim().equals("") || !txtUserEmail.getText().toString().contains("@")) {
                                txtUserEmail.requestFocus();
                                alertDialog.setTitle("Validation Error!");
                                alertDialog.setMessage("Enter Valid EmailID");
                                alertDialog.show();
                            } else if (!slabFlag && (ddl_Slab.getText() == null || ddl_Slab.getText().toString().equals("") || slabId.trim().equals(""))) {
                                ddl_Slab.requestFocus();
                                ddl_Slab.setText("");
                                alertDialog.setTitle("Validation Failed!");
                                alertDialog.setMessage("Select Slab");
                                alertDialog.show();
                            } else {
                                if (txtUserMob.getText() == null || txtUserMob.getText().toString().trim().equals("")) {
                                    txtUserMob.requestFocus();
                                    alertDialog.setTitle("Validation Error!");
                                    alertDialog.setMessage("Enter valid Mobile Number");
                                    alertDialog.show();
                                } else {
                                    // Every check has passed, so the entered values are shown for
                                    // confirmation before anything is sent.
                                    ConfirmDialog();
                                }
                            }
                        }
                    }
                }
            });
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }
    }

    /**
     * Builds a new confirmation dialog from the current field text. Yes starts the create-user
     * task only if a connection is reported, and No dismisses it.
     */
    public void ConfirmDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Role : "+ddl_role.getText()+" User Name : "+txtUserName.getText()+" EmailID : "+txtUserEmail.getText()+" and Mobile Number : "+txtUserMob.getText());
        alertDialogBuilder.setTitle("Are you sure?");

        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int which)
            {
                if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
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

        // The field is reassigned here so the No handler above dismisses this dialog and not the
        // one created in onActivityCreated.
        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    /**
     * Shows the progress dialog, then starts the slab task while keeping only a weak reference to
     * it for the pending check.
     */
    private void startMyAsyncTaskSlab()
    {
        progressDialog.show();
        MyAsyncTaskSlab myAsyncTaskSlab = new MyAsyncTaskSlab(this);
        myWeakAsyncSlabRef = new WeakReference<MyAsyncTaskSlab>(myAsyncTaskSlab);
        myAsyncTaskSlab.execute();
    }

    /**
     * AsyncTask marks a task FINISHED only after onPostExecute returns. Inside that callback, this
     * check is true as long as the weak reference has not been cleared.
     */
    private boolean isPendingAsyncTaskSlab() {
        return myWeakAsyncSlabRef != null &&
                myWeakAsyncSlabRef.get() != null &&
                !myWeakAsyncSlabRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    /**
     * Loads slabs for the logged-in mobile in the background, then fills the slab dropdown on the
     * UI thread and decides whether a slab must be chosen.
     */
    private class MyAsyncTaskSlab extends AsyncTask<String, String, String>
    {
        private WeakReference<UserCreation> pActWeakRef;

        private MyAsyncTaskSlab(UserCreation rReportFragActivity) {
            this.pActWeakRef = new WeakReference<UserCreation>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Session values are read on the UI thread before doInBackground, which uses UMobile.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The returned list is only used to decide whether any slabs came back. The names
            // themselves are read from preferences in onPostExecute.
            objSlabRepLst = getSlabServices.getGetSlab(UMobile, getActivity());
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            // UI work runs only if the fragment is still reachable, still attached and the task
            // still counts as pending. Otherwise only the progress dialog is closed.
            if (pActWeakRef.get()!= null && isAdded() && isPendingAsyncTaskSlab())
            {
                slabList = new ArrayList<>();
                // If the service returned no slabs, the dropdown is left without an adapter and
                // slabFlag stays false.
                if (objSlabRepLst.size() > 0) {
                    try {
                        SharedPreferences myPrefSession = getActivity().getSharedPreferences("slabList", Activity.MODE_PRIVATE);
                        String slabList = myPrefSession.getString("slab", null);
                        Gson gson = new Gson();
                        GetSlabHelperContainer slabHelper = gson.fromJson(slabList, GetSlabHelperContainer.class);
                        slabString = new ArrayList<>();

                        // With no stored JSON or an empty stored list, the code falls through to
                        // the preset below. The null check on the string comes first, so a null
                        // parse result is not used.
                        if (slabList != null && slabHelper.getSlab().size()>0) {
                            for (GetSlabHelper getSlabHelper : slabHelper.getSlab())
                            {
                                slabString.add(getSlabHelper.getName());

                                // Any slab with model type "2" turns off slab selection and
                                // presets slabId to "-1". All names are still added to the list.
                                if(getSlabHelper.getModelType().equalsIgnoreCase("2"))
                                {
                                    slabFlag= true;
                                    slabId = "-1";
                                    ModelType = getSlabHelper.getModelType();
                                }
                            }
                        }
                        else
                        {
                            // Without stored slabs, the request is sent with slab "-1" and model
                            // type "2".
                            slabFlag= true;
                            slabId = "-1";
                            ModelType = "2";
                        }

                        // Any exception while parsing or binding is shown to the user as a long
                        // toast with its message.
                        bindSlab();
                    }
                    catch (Exception ex)
                    {
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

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
     * Same pattern as startMyAsyncTaskSlab, but for the create-user request started from the
     * confirmation dialog.
     */
    private void startMyAsyncTask()
    {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * Same weak-reference pending test as isPendingAsyncTaskSlab, applied to the create-user task.
     */
    private boolean isPendingAsyncTask() {
        return myWeakAsyncRef != null &&
                myWeakAsyncRef.get() != null &&
                !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    /**
     * Sends the validated form with session credentials and the chosen role and slab, then shows
     * the returned status text.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String>
    {
        private WeakReference<UserCreation> uCreatWeakRef;

        private MyAsyncTask(UserCreation pFragActivity) {
            this.uCreatWeakRef = new WeakReference<UserCreation>(pFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // The credentials and the field text are copied on the UI thread so that
            // doInBackground reads plain strings rather than views.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            UserName = txtUserName.getText().toString();
            UserEmail = txtUserEmail.getText().toString();
            UserMob = txtUserMob.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            // The service's string result is shown as-is in both the message view and the toast.
            // The code here does not tell success apart from failure.
            uCreationSts = makeUser.SetUserInfo(UMobile, Password, roleid,  UserName, UserEmail, UserMob, slabId, ModelType);
            return uCreationSts;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            // On completion the name, email and mobile fields are cleared. Role and slab
            // selections are kept for the next user.
            if (uCreatWeakRef.get()!= null && isAdded() && isPendingAsyncTask())
            {
                txtUserName.setText("");
                txtUserEmail.setText("");
                txtUserMob.setText("");
                txtUserName.requestFocus();
                tvMsg.setText(uCreationSts);
                Toast.makeText(getActivity(), uCreationSts, Toast.LENGTH_LONG).show();
            }
        }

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
     * Rebuilds the slab adapter from slabString, which the slab task fills before calling this. It
     * hides the dropdown when slabFlag is set and shows it otherwise.
     */
    public void bindSlab()
    {
        String[] slablistarr = slabString.toArray(new String[slabString.size()]);
        ArrayAdapter<String> arrayAdapterSlab = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, slablistarr);
        ddl_Slab.setAdapter(arrayAdapterSlab);

        if(slabFlag)
        {
            ddl_Slab.setVisibility(View.GONE);
        }
        else
        {
            ddl_Slab.setVisibility(View.VISIBLE);
        }
    }
}
