/*
 * Static factories either inflate R.layout.vision_association_pop_up or look up the binding of an
 * existing view, and return the generated subclass typed as this class. Overloads without a
 * component supply DataBindingUtil's default component and forward to the deprecated overloads,
 * which do the work. All thirteen view fields are final and are set once by the protected
 * constructor, which the subclass calls after mapping the views.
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

import com.galdero.maindfuapp.R;

/**
 * Holds the views of R.layout.vision_association_pop_up, the association summary: per door a group
 * with the cooler id, device id and status, and the done button.
 */
public abstract class VisionAssociationPopUpBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAssociationSummaryDone;

  @NonNull
  public final LinearLayout groupDoorOne;

  @NonNull
  public final LinearLayout groupDoorThree;

  @NonNull
  public final LinearLayout groupDoorTwo;

  @NonNull
  public final TextView txtCoolerIdOneValue;

  @NonNull
  public final TextView txtCoolerIdThreeValue;

  @NonNull
  public final TextView txtCoolerIdTwoValue;

  @NonNull
  public final TextView txtDeviceIdOneValue;

  @NonNull
  public final TextView txtDeviceIdThreeValue;

  @NonNull
  public final TextView txtDeviceIdTwoValue;

  @NonNull
  public final TextView txtStatusOneValue;

  @NonNull
  public final TextView txtStatusThreeValue;

  @NonNull
  public final TextView txtStatusTwoValue;

  /**
   * Parameters are in alphabetical order of field names, so the door suffixes run One, Three, Two.
   * A subclass must pass its slots in this order, not in layout order.
   */
  protected VisionAssociationPopUpBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnAssociationSummaryDone, LinearLayout groupDoorOne,
      LinearLayout groupDoorThree, LinearLayout groupDoorTwo, TextView txtCoolerIdOneValue,
      TextView txtCoolerIdThreeValue, TextView txtCoolerIdTwoValue, TextView txtDeviceIdOneValue,
      TextView txtDeviceIdThreeValue, TextView txtDeviceIdTwoValue, TextView txtStatusOneValue,
      TextView txtStatusThreeValue, TextView txtStatusTwoValue) {
    // _localFieldCount sizes the base class's table of observed fields; the generated subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAssociationSummaryDone = btnAssociationSummaryDone;
    this.groupDoorOne = groupDoorOne;
    this.groupDoorThree = groupDoorThree;
    this.groupDoorTwo = groupDoorTwo;
    this.txtCoolerIdOneValue = txtCoolerIdOneValue;
    this.txtCoolerIdThreeValue = txtCoolerIdThreeValue;
    this.txtCoolerIdTwoValue = txtCoolerIdTwoValue;
    this.txtDeviceIdOneValue = txtDeviceIdOneValue;
    this.txtDeviceIdThreeValue = txtDeviceIdThreeValue;
    this.txtDeviceIdTwoValue = txtDeviceIdTwoValue;
    this.txtStatusOneValue = txtStatusOneValue;
    this.txtStatusThreeValue = txtStatusThreeValue;
    this.txtStatusTwoValue = txtStatusTwoValue;
  }

  @NonNull
  public static VisionAssociationPopUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Callers need not supply a component; the default one is used.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VisionAssociationPopUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params and the view is not added to
    // it.
    return ViewDataBinding.<VisionAssociationPopUpBinding>inflateInternal(inflater, R.layout.vision_association_pop_up, root, attachToRoot, component);
  }

  @NonNull
  public static VisionAssociationPopUpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the inflated view comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VisionAssociationPopUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root means no parent layout params are applied to the inflated root.
    return ViewDataBinding.<VisionAssociationPopUpBinding>inflateInternal(inflater, R.layout.vision_association_pop_up, null, false, component);
  }

  /**
   * bind does not inflate; it wraps a view that already exists.
   */
  public static VisionAssociationPopUpBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VisionAssociationPopUpBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated vision_association_pop_up layout for this cast to succeed.
    return (VisionAssociationPopUpBinding)bind(component, view, R.layout.vision_association_pop_up);
  }
}
