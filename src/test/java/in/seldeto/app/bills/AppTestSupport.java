/*
 * Base class for every Robolectric test here. Each test starts a RetailerServer before it and
 * stops it after, and all AsyncTasks go through a paused executor. The helpers drive screens as a
 * user would: logging in, choosing drawer items, tapping, typing and picking autocomplete entries.
 * Others read back text, visibility, dialogs and snackbars. Helpers that end in runTasks let the
 * requests they start finish, while select and pressYes leave them pending, so a test can act
 * before the answer arrives.
 */
package in.seldeto.app.bills;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.RetailerServer;

/**
 * Runs the app under Robolectric against a fresh server stand-in per test, with AsyncTasks held
 * until runTasks() runs them and their onPostExecute.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * Login pairs shared by the subclasses; each mobile goes with the password on the same line.
     */
    static final String RETAILER = "9800000004", RETAILER_PW = "retail@4";
    static final String DISTRIBUTOR = "9800000003", DISTRIBUTOR_PW = "dist@3";
    static final String OTP_USER = "9800000005", OTP_USER_PW = "retail@5";

    protected RetailerServer server;
    /**
     * One executor per test instance: overrideExecutor in startServer queues every AsyncTask here,
     * and stopServer discards whatever is left.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void startServer() throws Exception {
        server = RetailerServer.start();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // countBackstack is static, so it is reset before each test, or a count left by one test
        // would carry into the next.
        DashboardActivity.countBackstack = 0;
    }

    @After
    public void stopServer() {
        // runs what clicks posted, such as ButterKnife's re-enabling of clicks
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // shutdownNow drops tasks a test left pending, for example after select or pressYes
        // without runTasks.
        executor.shutdownNow();
    }

    /** Runs every pending background task and what it posts back, until nothing is left. */
    protected void runTasks() {
        // The looper is idled first so work posted by the last action runs before the executor.
        // Each background task posts its onPostExecute back to the main looper, which may start
        // more tasks, so the loop repeats until a pass runs none. A final idle then delivers the
        // last results.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in on the login screen as a user would; returns the login screen. */
    protected LoginActivity login(String mobile, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are typed into.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_id, mobile);
        type(login, R.id.login_password, password);
        click(login, R.id.btnLogin);
        runTasks();
        return login;
    }

    /** Logs in and opens the dashboard that the login leads to. */
    protected DashboardActivity dashboard(String mobile, String password) {
        login(mobile, password);
        // The dashboard is built separately after the login, and runTasks then lets the requests
        // it makes on start, such as the balance, answer.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        runTasks();
        return dashboard;
    }

    /** Chooses a drawer item, as a tap on it does. */
    protected void choose(DashboardActivity dashboard, int itemId) {
        select(dashboard, itemId);
        runTasks();
    }

    /** Chooses a drawer item as choose() does, but leaves the tasks it starts pending. */
    protected static void select(DashboardActivity dashboard, int itemId) {
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item's selection handler as a tap does, and idling then
        // runs what the handler posts, such as the fragment change.
        nav.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view; what the tap posts runs before this returns. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Focuses a field as a tap does; Robolectric's activity reports the focus only when told. */
    protected static <T extends View> T focus(Activity activity, int id) {
        T field = activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        return field;
    }

    protected static void type(Activity activity, int id, String text) {
        // Focus is given before the text, so handlers that act on the focused field see this one.
        EditText field = focus(activity, id);
        field.setText(text);
    }

    /**
     * Touches an autocomplete field and picks the entry with this text from its list, as a tap on
     * the entry does: the text is replaced, then the field's item listener is told.
     */
    protected static void pick(Activity activity, int id, String entry) {
        AutoCompleteTextView field = focus(activity, id);
        long now = SystemClock.uptimeMillis();
        // A down event at (0, 0) is sent first, as a finger touching the field does; no up event
        // follows.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ListView list = new ListView(activity);
        // A new ListView over the field's own adapter supplies the positions and items that the
        // item listener receives.
        list.setAdapter(field.getAdapter());
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(entry)) {
                // setText with false replaces the text without starting the filter, so the adapter
                // is not refiltered before the listener runs.
                field.setText(entry, false);
                // The id passed equals the position, so the third entry is reported as position 2
                // and id 2.
                field.getOnItemClickListener().onItemClick(list, null, i, i);
                return;
            }
        }
        // An entry that is not in the adapter fails the test instead of picking nothing.
        throw new AssertionError("no entry " + entry);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Title and message of the dialog shown last, as "title: message". */
    protected static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title is found under the appcompat alertTitle id, so this reads support
        // AlertDialogs.
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        TextView message = dialog.findViewById(android.R.id.message);
        return title.getText() + ": " + message.getText();
    }

    /** The text of the snackbar an activity shows, or null. */
    protected static String snackbar(Activity activity) {
        // Idled first so a snackbar posted by the last action is in the view tree; returns null
        // when none is found.
        shadowOf(Looper.getMainLooper()).idle();
        View bar = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return bar == null ? null : ((TextView) bar).getText().toString();
    }

    /** Presses "yes" on the confirm dialog shown last. */
    protected void confirm() {
        pressYes();
        runTasks();
    }

    /** Presses "yes" as confirm() does, but leaves the request it starts pending. */
    protected static void pressYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Leaves for the home screen while the started requests are pending, then lets them answer. */
    protected void leaveBeforeTheAnswer(DashboardActivity dashboard) {
        // select leaves the started requests pending, and runTasks then delivers their answers
        // while the home screen shows, so a test can check what late answers do to a screen it
        // left.
        select(dashboard, R.id.menu_home);
        runTasks();
    }

    /**
     * Types into an autocomplete field as a user does, and waits until its list shows only the
     * entries that match.
     */
    protected static void filter(Activity activity, int id, String typed) throws InterruptedException {
        AutoCompleteTextView field = focus(activity, id);
        // A one-element array, because the lambda can change the contents of an effectively final
        // variable but not the variable itself.
        final boolean[] filtered = {false};
        ((Filterable) field.getAdapter()).getFilter().filter(typed, count -> filtered[0] = true);
        // Polls for up to 500 × 10 ms, about 5 s, idling the main looper each time so the posted
        // filter result can be published and the listener can run.
        for (int i = 0; i < 500 && !filtered[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!filtered[0]) {
            throw new AssertionError("the list of " + typed + " was not filtered");
        }
        // Only after filtering does the field show the typed text; false keeps setText from
        // starting a second filter pass.
        field.setText(typed, false);
    }
}
