/*
 * Gives typed, non-null handles to the seventeen views of filter_layout and the static entry
 * points that create the binding. Each inflate overload supplies a binding component and ends in
 * ViewDataBinding.inflateInternal with R.layout.filter_layout. Each bind overload instead wraps a
 * view that has already been inflated. The abstract class only stores the views:
 * FilterLayoutBindingImpl looks them up in the view tree and passes them to the protected
 * constructor, and after that the final fields never change.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Typed view access for filter_layout: the status, order and advanced search options of the history
 * filter drawer.
 */
public abstract class FilterLayoutBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout advanceFilterGroup;
    @NonNull
    public final Button btnFilterApply;
    @NonNull
    public final CheckBox chkApplyAdvanceFilter;
    @NonNull
    public final CheckBox chkDFUFail;
    @NonNull
    public final CheckBox chkDFUSuccess;
    @NonNull
    public final EditText edtSearchOptionValue;
    @NonNull
    public final ImageView imgBarcodeScan;
    @NonNull
    public final RadioButton rdAsc;
    @NonNull
    public final RadioButton rdDesc;
    @NonNull
    public final RadioButton rdMacAddress;
    @NonNull
    public final RadioButton rdSerialNumber;
    @NonNull
    public final RadioGroup rgDownloadTime;
    @NonNull
    public final RadioGroup rgSearchOption;
    @NonNull
    public final TextView txtAdvanceFilterLabel;
    @NonNull
    public final TextView txtEndDate;
    @NonNull
    public final TextView txtResetLabel;
    @NonNull
    public final TextView txtStartDate;
    /**
     * Each argument is stored in the field of the same name, so callers must pass views in exactly
     * this parameter order. Several parameters share a type (four RadioButtons and four
     * TextViews), so a swapped pair such as rdAsc and rdDesc still compiles and silently binds the
     * wrong view.
     */
    protected FilterLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout advanceFilterGroup, Button btnFilterApply, CheckBox chkApplyAdvanceFilter,
        CheckBox chkDFUFail, CheckBox chkDFUSuccess, EditText edtSearchOptionValue,
        ImageView imgBarcodeScan, RadioButton rdAsc, RadioButton rdDesc, RadioButton rdMacAddress,
        RadioButton rdSerialNumber, RadioGroup rgDownloadTime, RadioGroup rgSearchOption,
        TextView txtAdvanceFilterLabel, TextView txtEndDate, TextView txtResetLabel,
        TextView txtStartDate
    ) {
        // The superclass is set up before any field is stored; _localFieldCount is the number of
        // observable fields the binding watches.
        super(_bindingComponent, _root, _localFieldCount);
        this.advanceFilterGroup = advanceFilterGroup;
        this.btnFilterApply = btnFilterApply;
        this.chkApplyAdvanceFilter = chkApplyAdvanceFilter;
        this.chkDFUFail = chkDFUFail;
        this.chkDFUSuccess = chkDFUSuccess;
        this.edtSearchOptionValue = edtSearchOptionValue;
        this.imgBarcodeScan = imgBarcodeScan;
        this.rdAsc = rdAsc;
        this.rdDesc = rdDesc;
        this.rdMacAddress = rdMacAddress;
        this.rdSerialNumber = rdSerialNumber;
        this.rgDownloadTime = rgDownloadTime;
        this.rgSearchOption = rgSearchOption;
        this.txtAdvanceFilterLabel = txtAdvanceFilterLabel;
        this.txtEndDate = txtEndDate;
        this.txtResetLabel = txtResetLabel;
        this.txtStartDate = txtStartDate;
    }

    @NonNull
    public static FilterLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the app-wide default component from DataBindingUtil, giving the same result as
        // calling the deprecated overload with that component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FilterLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FilterLayoutBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.filter_layout, root, attachToRoot, component);
    }
    @NonNull
    public static FilterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FilterLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false for attachToRoot, so the view comes back detached and the
        // layout attributes of its root element have no parent to resolve against.
        return androidx.databinding.ViewDataBinding.<FilterLayoutBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.filter_layout, null, false, component);
    }
    public static FilterLayoutBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FilterLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Delegates to ViewDataBinding.bind with the filter_layout id and casts the result, so
        // view is expected to be the root of a filter_layout inflation.
        return (FilterLayoutBinding)bind(component, view, com.galdero.maindfuapp.R.layout.filter_layout);
    }
}
