/*
 * Gives typed, non-null access to the views of activity_login once a concrete subclass has filled
 * its final fields through the protected constructor. Callers get an instance from inflate, which
 * builds a new view tree from R.layout.activity_login, or from bind, which wraps a tree that is
 * already inflated. Both paths go through the ViewDataBinding helpers, using DataBindingUtil's
 * default component unless one is passed. Fields such as txtUserName, txtPassword and btnLogin are
 * then read directly.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Typed view access for activity_login: the logo, the server picker, the user name and password
 * inputs, the login button and the language, version and hub MAC texts.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
    /**
     * Each view field is final and set exactly once in the constructor, so it stays the same view
     * for the life of the binding.
     */
    @NonNull
    public final AppCompatTextView appCompatTextView;
    @NonNull
    public final AppCompatButton btnLogin;
    @NonNull
    public final AppCompatImageView ivLogo;
    @NonNull
    public final AppCompatTextView txtChangeLanguage;
    @NonNull
    public final AppCompatTextView txtChangeLanguageLabel;
    @NonNull
    public final AppCompatTextView txtHubMacAddress;
    /**
     * The TextInputLayout fields wrap the matching TextInputEditText fields: the text the user
     * types is read from txtPassword and txtUserName, while the layouts carry things such as the
     * hint and the error.
     */
    @NonNull
    public final TextInputLayout txtInputPassword;
    @NonNull
    public final TextInputLayout txtInputUserName;
    @NonNull
    public final TextInputEditText txtPassword;
    @NonNull
    public final AppCompatTextView txtResetPassword;
    @NonNull
    public final AppCompatTextView txtServerSelect;
    @NonNull
    public final TextInputEditText txtUserName;
    @NonNull
    public final AppCompatTextView txtVersion;
    /**
     * The view parameters are sorted by field name, not by their order in the layout, so a
     * subclass must pass the views in this order.
     */
    protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatTextView appCompatTextView, AppCompatButton btnLogin, AppCompatImageView ivLogo,
        AppCompatTextView txtChangeLanguage, AppCompatTextView txtChangeLanguageLabel,
        AppCompatTextView txtHubMacAddress, TextInputLayout txtInputPassword,
        TextInputLayout txtInputUserName, TextInputEditText txtPassword,
        AppCompatTextView txtResetPassword, AppCompatTextView txtServerSelect,
        TextInputEditText txtUserName, AppCompatTextView txtVersion
    ) {
        // _localFieldCount is the number of observed fields, which is 0 for the login screen.
        super(_bindingComponent, _root, _localFieldCount);
        this.appCompatTextView = appCompatTextView;
        this.btnLogin = btnLogin;
        this.ivLogo = ivLogo;
        this.txtChangeLanguage = txtChangeLanguage;
        this.txtChangeLanguageLabel = txtChangeLanguageLabel;
        this.txtHubMacAddress = txtHubMacAddress;
        this.txtInputPassword = txtInputPassword;
        this.txtInputUserName = txtInputUserName;
        this.txtPassword = txtPassword;
        this.txtResetPassword = txtResetPassword;
        this.txtServerSelect = txtServerSelect;
        this.txtUserName = txtUserName;
        this.txtVersion = txtVersion;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.activity_login, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.activity_login, null, false, component);
    }
    /**
     * Wraps a view tree that is already inflated; the cast in the two-argument form expects that
     * view to come from activity_login.
     */
    public static ActivityLoginBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityLoginBinding)bind(component, view, com.galdero.maindfuapp.R.layout.activity_login);
    }
}
