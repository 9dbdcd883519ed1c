/*
 * Connects LoginActivity's annotated fields and handlers to views found under a source root. Each
 * required view is looked up by id and cast to the field's type. The login id field gets a focus
 * listener that calls getRemembered, and the three buttons plus the floating button get click
 * listeners for login, otpClick, CancelClick and fabAction. unbind clears the fields and detaches
 * the listeners, and it may run only once.
 */
package in.seldeto.app.bills;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * These hold the views that received listeners, so unbind can detach those listeners later.
   */
  private View view2131492995;

  private View view2131492998;

  private View view2131493002;

  private View view2131493003;

  private View view2131492972;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Lookup fails if the id is absent or the view has another type. The quoted description names
    // the field in that failure.
    target.lay_login = Utils.findRequiredViewAsType(source, R.id.loginlay, "field 'lay_login'", LinearLayout.class);
    target.lay_otp = Utils.findRequiredViewAsType(source, R.id.otplay, "field 'lay_otp'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.login_id, "field 'txtLoginID' and method 'getRemembered'");
    target.txtLoginID = Utils.castView(view, R.id.login_id, "field 'txtLoginID'", EditText.class);
    view2131492995 = view;
    // The hasFocus argument is ignored, so getRemembered runs when focus is gained and again when
    // it is lost.
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.getRemembered();
      }
    });
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'txtPassword'", EditText.class);
    target.txtOTP = Utils.findRequiredViewAsType(source, R.id.txtOTP, "field 'txtOTP'", EditText.class);
    target.tv_otpmsg = Utils.findRequiredViewAsType(source, R.id.tv_otpmsg, "field 'tv_otpmsg'", TextView.class);
    target.chb_remeber_me = Utils.findRequiredViewAsType(source, R.id.chb_remeber_me, "field 'chb_remeber_me'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'login'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    view2131492998 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOTP, "field 'btnOTP' and method 'otpClick'");
    target.btnOTP = Utils.castView(view, R.id.btnOTP, "field 'btnOTP'", Button.class);
    view2131493002 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'CancelClick'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    view2131493003 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.CancelClick();
      }
    });
    // The floating button has no field, so only its view is kept for unbinding.
    view = Utils.findRequiredView(source, R.id.fab_login, "method 'fabAction'");
    view2131492972 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lay_login = null;
    target.lay_otp = null;
    target.txtLoginID = null;
    target.txtPassword = null;
    target.txtOTP = null;
    target.tv_otpmsg = null;
    target.chb_remeber_me = null;
    target.btnLogin = null;
    target.btnOTP = null;
    target.btnCancel = null;

    // Removing the listeners stops the views from keeping the activity reachable through these
    // handlers.
    view2131492995.setOnFocusChangeListener(null);
    view2131492995 = null;
    view2131492998.setOnClickListener(null);
    view2131492998 = null;
    view2131493002.setOnClickListener(null);
    view2131493002 = null;
    view2131493003.setOnClickListener(null);
    view2131493003 = null;
    view2131492972.setOnClickListener(null);
    view2131492972 = null;

    this.target = null;
  }
}
