/*
 * Gives typed access to the views of activity_ffmbparamset_bt_scan and to toolBarLayout, the
 * binding of the included toolbar, each assigned once by the constructor. Instances come from
 * inflating the layout or from binding a view tree inflated from it. The overloads without a
 * component supply DataBindingUtil's default component and delegate to the deprecated overloads,
 * which call into ViewDataBinding with this layout's id.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Holds the views of R.layout.activity_ffmbparamset_bt_scan: the BT serial field and its
 * barcode button, the looked-up MAC address, the choice of parameter screen and Next.
 */
public abstract class ActivityFfmbparamsetBtScanBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditText edtBTSN;

  @NonNull
  public final ImageView imgScanBTSN;

  @NonNull
  public final RadioButton rbFFMBD3Parameter;

  @NonNull
  public final RadioButton rbFFMBParameter;

  @NonNull
  public final RadioButton rbFFXYDdtParameter;

  @NonNull
  public final RadioGroup rgParameterScreen;

  /**
   * A nested binding, not a View; the toolbar's own views are reached through it.
   */
  @NonNull
  public final ToolbarBinding toolBarLayout;

  @NonNull
  public final TextView txtMacAddress;

  /**
   * Parameters are in alphabetical field order. The three RadioButton parameters sit together, so
   * swapping rbFFMBD3Parameter and rbFFMBParameter would compile but bind the wrong button.
   */
  protected ActivityFfmbparamsetBtScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNext, EditText edtBTSN, ImageView imgScanBTSN, RadioButton rbFFMBD3Parameter,
      RadioButton rbFFMBParameter, RadioButton rbFFXYDdtParameter, RadioGroup rgParameterScreen,
      ToolbarBinding toolBarLayout, TextView txtMacAddress) {
    // The implementation passes 1 here, because the toolbar binding is its one observed field.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.edtBTSN = edtBTSN;
    this.imgScanBTSN = imgScanBTSN;
    this.rbFFMBD3Parameter = rbFFMBD3Parameter;
    this.rbFFMBParameter = rbFFMBParameter;
    this.rbFFXYDdtParameter = rbFFXYDdtParameter;
    this.rgParameterScreen = rgParameterScreen;
    this.toolBarLayout = toolBarLayout;
    this.txtMacAddress = txtMacAddress;
  }

  @NonNull
  public static ActivityFfmbparamsetBtScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns null unless the app has registered a component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFfmbparamsetBtScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the new tree is also added to root; with false, root only supplies
    // layout params.
    return ViewDataBinding.<ActivityFfmbparamsetBtScanBinding>inflateInternal(inflater, R.layout.activity_ffmbparamset_bt_scan, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFfmbparamsetBtScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as a null parent with attachToRoot false, so the root element's layout_ attributes are
    // ignored.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFfmbparamsetBtScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The returned tree is unattached, and the caller must place it.
    return ViewDataBinding.<ActivityFfmbparamsetBtScanBinding>inflateInternal(inflater, R.layout.activity_ffmbparamset_bt_scan, null, false, component);
  }

  public static ActivityFfmbparamsetBtScanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFfmbparamsetBtScanBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only succeeds when the view is the root of this layout.
    return (ActivityFfmbparamsetBtScanBinding)bind(component, view, R.layout.activity_ffmbparamset_bt_scan);
  }
}
