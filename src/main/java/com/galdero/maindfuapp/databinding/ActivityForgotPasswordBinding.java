/*
 * Gives typed access to the views of activity_forgot_password and to toolBarLayout, the binding of
 * the included toolbar, each assigned once in the constructor. Instances come from inflating the
 * layout or from binding a view tree inflated from it. The overloads without a component pass
 * DataBindingUtil's default component on to the deprecated overloads, which call into
 * ViewDataBinding with this layout's id.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.common.customviews.CustomEditText;
import com.galdero.maindfuapp.R;

/**
 * Holds the views of R.layout.activity_forgot_password: the user name or e-mail fields, their two
 * buttons and the included toolbar.
 */
public abstract class ActivityForgotPasswordBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final Button emailBtn;

  @NonNull
  public final LinearLayout forgotPasswordLayout;

  /**
   * A nested binding, not a View; the toolbar's own views are reached through it.
   */
  @NonNull
  public final ToolbarBinding toolBarLayout;

  /**
   * Typed as CustomEditText from com.galdero.common.customviews, so the view in the layout must be
   * that class or a subclass.
   */
  @NonNull
  public final CustomEditText txtEmailAddress;

  @NonNull
  public final TextView txtForgotPassword;

  @NonNull
  public final TextView txtOr;

  @NonNull
  public final CustomEditText txtUserName;

  /**
   * Parameters come in alphabetical field order. The two Buttons, the two CustomEditTexts and the
   * two TextViews share types, so swapping txtEmailAddress and txtUserName would compile but bind
   * the wrong field.
   */
  protected ActivityForgotPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSubmit, Button emailBtn, LinearLayout forgotPasswordLayout,
      ToolbarBinding toolBarLayout, CustomEditText txtEmailAddress, TextView txtForgotPassword,
      TextView txtOr, CustomEditText txtUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmit = btnSubmit;
    this.emailBtn = emailBtn;
    this.forgotPasswordLayout = forgotPasswordLayout;
    this.toolBarLayout = toolBarLayout;
    this.txtEmailAddress = txtEmailAddress;
    this.txtForgotPassword = txtForgotPassword;
    this.txtOr = txtOr;
    this.txtUserName = txtUserName;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns null unless the app has registered a component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the new view is not added to
    // it.
    return ViewDataBinding.<ActivityForgotPasswordBinding>inflateInternal(inflater, R.layout.activity_forgot_password, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as a null parent with attachToRoot false, so the root element's layout_ attributes are
    // ignored.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns an unattached tree that the caller must place.
    return ViewDataBinding.<ActivityForgotPasswordBinding>inflateInternal(inflater, R.layout.activity_forgot_password, null, false, component);
  }

  public static ActivityForgotPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityForgotPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only succeeds when the view is the root of an inflated activity_forgot_password
    // layout.
    return (ActivityForgotPasswordBinding)bind(component, view, R.layout.activity_forgot_password);
  }
}
