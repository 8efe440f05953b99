package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Binding for R.layout.installation_command_execution, holding the title, the cancel text, the
 * list and their container.
 */
public abstract class InstallationCommandExecutionBinding extends ViewDataBinding {
  @NonNull
  public final ListView commandExecutionListView;

  @NonNull
  public final TextView installationCommandDialogCancel;

  @NonNull
  public final TextView installationCommandTitle;

  @NonNull
  public final RelativeLayout relativeLayout1;

  /**
   * Fields are assigned from arguments by position. Subclasses must follow this parameter order.
   */
  protected InstallationCommandExecutionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ListView commandExecutionListView,
      TextView installationCommandDialogCancel, TextView installationCommandTitle,
      RelativeLayout relativeLayout1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commandExecutionListView = commandExecutionListView;
    this.installationCommandDialogCancel = installationCommandDialogCancel;
    this.installationCommandTitle = installationCommandTitle;
    this.relativeLayout1 = relativeLayout1;
  }

  @NonNull
  public static InstallationCommandExecutionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   *
   * @param bindingComponent The variable representing your DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static InstallationCommandExecutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates without a parent and does not attach, so the caller adds the returned root.
    return ViewDataBinding.<InstallationCommandExecutionBinding>inflateInternal(inflater, R.layout.installation_command_execution, null, false, bindingComponent);
  }

  @NonNull
  public static InstallationCommandExecutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   *
   * @param root The root view of your inflated layout. If attachToRoot is true, this will be
   *          the parent of the inflated layout and the inflated View will be added to this View.
   * @param bindingComponent The variable representing your DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static InstallationCommandExecutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // root is only the parent when attachToRoot is true. Otherwise it is passed for layout params
    // alone.
    return ViewDataBinding.<InstallationCommandExecutionBinding>inflateInternal(inflater, R.layout.installation_command_execution, root, attachToRoot, bindingComponent);
  }

  /**
   * Expects a view whose layout is installation_command_execution, since that id decides which
   * binding is returned and cast.
   */
  public static InstallationCommandExecutionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   *
   * @param bindingComponent The variable representing your DataBindingComponent.
   */
  @Deprecated
  public static InstallationCommandExecutionBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (InstallationCommandExecutionBinding)bind(bindingComponent, view, R.layout.installation_command_execution);
  }
}
