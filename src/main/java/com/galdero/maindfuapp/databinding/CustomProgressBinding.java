/*
 * Abstract binding for the custom_progress layout. It holds the cancel button, progress bar and
 * progress text as public final fields, each set once by a subclass constructor. Every static
 * inflate overload ends in ViewDataBinding.inflateInternal with that layout id, and the bind
 * overloads wrap a view already inflated from it. Overloads without a component argument pass
 * DataBindingUtil's default component.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class CustomProgressBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatButton btnCancel;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final AppCompatTextView progressText;
    protected CustomProgressBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatButton btnCancel, ProgressBar progress, AppCompatTextView progressText
    ) {
        // _localFieldCount tells the base class how many observable fields the subclass watches;
        // the implementation passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.progress = progress;
        this.progressText = progressText;
    }

    @NonNull
    public static CustomProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated view is added to root; with false, root only
        // supplies layout parameters for the new view.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CustomProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<CustomProgressBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.custom_progress, root, attachToRoot, component);
    }
    @NonNull
    public static CustomProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CustomProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the root view's layout_ attributes are not
        // applied until a caller adds it to a parent.
        return androidx.databinding.ViewDataBinding.<CustomProgressBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.custom_progress, null, false, component);
    }
    public static CustomProgressBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CustomProgressBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id is passed so the matching binding type is created, and the cast assumes
        // the view was inflated from custom_progress.
        return (CustomProgressBinding)bind(component, view, com.galdero.maindfuapp.R.layout.custom_progress);
    }
}
