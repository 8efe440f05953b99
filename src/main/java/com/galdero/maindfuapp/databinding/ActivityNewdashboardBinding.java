/*
 * Gives typed access to the text views of activity_newdashboard: the back view and the location
 * address, door, light and temperature values. A concrete subclass fills the final fields through
 * the protected constructor. Instances come from inflate, which builds a new tree from
 * R.layout.activity_newdashboard, or from bind, which wraps one already inflated. Both go through
 * the ViewDataBinding helpers with DataBindingUtil's default component unless one is passed, and
 * callers then set the values on these fields directly.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Typed view access for activity_newdashboard: the back view and the door, temperature, light and
 * location values.
 */
public abstract class ActivityNewdashboardBinding extends ViewDataBinding {
    /**
     * Each field is final and non-null, set once in the constructor from the view the subclass
     * found.
     */
    @NonNull
    public final TextView txtAddressOfLocation;
    @NonNull
    public final TextView txtBack;
    @NonNull
    public final TextView txtDoorStatus;
    @NonNull
    public final TextView txtLightStatus;
    @NonNull
    public final TextView txtTemperatureStatus;
    /**
     * The parameters are sorted by field name, with txtAddressOfLocation first and
     * txtTemperatureStatus last, so a subclass must pass the views in that order.
     */
    protected ActivityNewdashboardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView txtAddressOfLocation, TextView txtBack, TextView txtDoorStatus,
        TextView txtLightStatus, TextView txtTemperatureStatus
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.txtAddressOfLocation = txtAddressOfLocation;
        this.txtBack = txtBack;
        this.txtDoorStatus = txtDoorStatus;
        this.txtLightStatus = txtLightStatus;
        this.txtTemperatureStatus = txtTemperatureStatus;
    }

    @NonNull
    public static ActivityNewdashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the new tree to root, and false lets root only supply layout
        // parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityNewdashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityNewdashboardBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.activity_newdashboard, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityNewdashboardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent (null root, attachToRoot false).
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityNewdashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityNewdashboardBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.activity_newdashboard, null, false, component);
    }
    public static ActivityNewdashboardBinding bind(@NonNull View view) {
        // The view must come from activity_newdashboard, since the two-argument form casts to this
        // type.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityNewdashboardBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityNewdashboardBinding)bind(component, view, com.galdero.maindfuapp.R.layout.activity_newdashboard);
    }
}
