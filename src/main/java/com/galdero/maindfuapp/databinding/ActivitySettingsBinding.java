/*
 * Holds typed, non-null handles to the views of activity_settings and gives the static ways to get
 * a concrete binding for that layout. The views are the clock-in and clock-out buttons, service
 * and notification checkboxes, two location radio buttons, the frequency text field, two row
 * containers and the included toolbar's binding. The inflate overloads build a new view tree
 * through ViewDataBinding.inflateInternal, and the bind overloads wrap a tree that already exists.
 * Overloads without a component argument fill in DataBindingUtil's default component. Every field
 * is final and set once in the constructor, so a subclass has to supply all of them when it calls
 * super.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Typed view access for activity_settings: the VH service options, notification options, working
 * hours, service frequency, image folder and location accuracy.
 */
public abstract class ActivitySettingsBinding extends ViewDataBinding {
    @NonNull
    public final Button btnClockInTime;
    @NonNull
    public final Button btnClockOutTime;
    @NonNull
    public final CheckBox byPassDozeMode;
    @NonNull
    public final CheckBox enableNotification;
    @NonNull
    public final RadioButton gpsBaseLocation;
    @NonNull
    public final Button imageSaveButton;
    @NonNull
    public final LinearLayout llayRunOnlyInWorkingHours;
    @NonNull
    public final LinearLayout llaySetWellingtonTime;
    @NonNull
    public final RadioButton networkBaseLocation;
    @NonNull
    public final CheckBox runAsService;
    @NonNull
    public final CheckBox runContinuously;
    @NonNull
    public final CheckBox runForegroundMode;
    @NonNull
    public final CheckBox runOnlyInWorkingHours;
    /**
     * An EditText, so the frequency reaches callers as text, and turning it into a number is left
     * to them.
     */
    @NonNull
    public final EditText serviceFrequency;
    @NonNull
    public final CheckBox smartdeviceConnectionRetryEnable;
    /**
     * The binding of the included toolbar layout rather than a view; setContainedBinding and
     * executeBindingsOn in the subclass take it as a binding.
     */
    @NonNull
    public final ToolbarBinding toolBarLayout;
    @NonNull
    public final CheckBox useNotificationSound;
    @NonNull
    public final CheckBox useNotificationVibration;
    @NonNull
    public final CheckBox wellingtonConnectionRetryEnable;
    /**
     * Parameters follow the alphabetical order of the field names and are assigned by position, so
     * a subclass passing views in another order gives fields the wrong views. _localFieldCount
     * tells ViewDataBinding how many observed fields the subclass tracks.
     */
    protected ActivitySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnClockInTime, Button btnClockOutTime, CheckBox byPassDozeMode,
        CheckBox enableNotification, RadioButton gpsBaseLocation, Button imageSaveButton,
        LinearLayout llayRunOnlyInWorkingHours, LinearLayout llaySetWellingtonTime,
        RadioButton networkBaseLocation, CheckBox runAsService, CheckBox runContinuously,
        CheckBox runForegroundMode, CheckBox runOnlyInWorkingHours, EditText serviceFrequency,
        CheckBox smartdeviceConnectionRetryEnable, ToolbarBinding toolBarLayout,
        CheckBox useNotificationSound, CheckBox useNotificationVibration,
        CheckBox wellingtonConnectionRetryEnable
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnClockInTime = btnClockInTime;
        this.btnClockOutTime = btnClockOutTime;
        this.byPassDozeMode = byPassDozeMode;
        this.enableNotification = enableNotification;
        this.gpsBaseLocation = gpsBaseLocation;
        this.imageSaveButton = imageSaveButton;
        this.llayRunOnlyInWorkingHours = llayRunOnlyInWorkingHours;
        this.llaySetWellingtonTime = llaySetWellingtonTime;
        this.networkBaseLocation = networkBaseLocation;
        this.runAsService = runAsService;
        this.runContinuously = runContinuously;
        this.runForegroundMode = runForegroundMode;
        this.runOnlyInWorkingHours = runOnlyInWorkingHours;
        this.serviceFrequency = serviceFrequency;
        this.smartdeviceConnectionRetryEnable = smartdeviceConnectionRetryEnable;
        this.toolBarLayout = toolBarLayout;
        this.useNotificationSound = useNotificationSound;
        this.useNotificationVibration = useNotificationVibration;
        this.wellingtonConnectionRetryEnable = wellingtonConnectionRetryEnable;
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The component arrives as a plain Object and goes straight to inflateInternal along with
        // the activity_settings layout id.
        return androidx.databinding.ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.activity_settings, root, attachToRoot, component);
    }
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the layout's root gets no layout
        // params from a parent.
        return androidx.databinding.ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.activity_settings, null, false, component);
    }
    /**
     * Wraps a view already inflated from activity_settings in a binding, using the default
     * component.
     */
    public static ActivitySettingsBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivitySettingsBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the layout id passed to bind is activity_settings.
        return (ActivitySettingsBinding)bind(component, view, com.galdero.maindfuapp.R.layout.activity_settings);
    }
}
