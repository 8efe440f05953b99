/*
 * Exposes typed references to the item_history layout's views, plus two bindable variables, a
 * StartDFUCallback and a SqliteFWUpdate, for a concrete subclass to store. The static inflate and
 * bind factories all pass R.layout.item_history to ViewDataBinding's helpers; the overloads
 * without a component fill in DataBindingUtil.getDefaultComponent(). Variables are set through
 * abstract setters, while the getters read the protected fields directly, so a getter returns null
 * until something has assigned its field.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate;
import com.galdero.maindfuapp.R;
import com.galdero.utils.StartDFUCallback;

/**
 * Abstract: setStartDFU and setFWUpdate have no body here, so a concrete subclass has to provide
 * them before the binding can be instantiated.
 */
public abstract class ItemHistoryBinding extends ViewDataBinding {
  /**
   * Each view field is final, non-null, and assigned once in the constructor from a view the
   * subclass found in the layout.
   */
  @NonNull
  public final AppCompatButton btnStartDFU;

  @NonNull
  public final View btnView;

  @NonNull
  public final View btnView1;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final AppCompatTextView txtDFUTimeLabel;

  @NonNull
  public final AppCompatTextView txtDFUTimeValue;

  @NonNull
  public final AppCompatTextView txtDeviceMACLabel;

  @NonNull
  public final AppCompatTextView txtDeviceMACValue;

  @NonNull
  public final AppCompatTextView txtDeviceSN;

  @NonNull
  public final AppCompatTextView txtDeviceSNLabel;

  @NonNull
  public final AppCompatTextView txtIsUploadedLabel;

  @NonNull
  public final AppCompatTextView txtIsUploadedValue;

  @NonNull
  public final AppCompatTextView txtNEWFWLabel;

  @NonNull
  public final AppCompatTextView txtNEWFWValue;

  @NonNull
  public final AppCompatTextView txtOLDFWLabel;

  @NonNull
  public final AppCompatTextView txtOLDFWValue;

  @NonNull
  public final AppCompatTextView txtRSSILabel;

  @NonNull
  public final AppCompatTextView txtRSSIValue;

  @NonNull
  public final AppCompatTextView txtReasonLabel;

  @NonNull
  public final AppCompatTextView txtReasonValue;

  @NonNull
  public final AppCompatTextView txtStatusLabel;

  @NonNull
  public final AppCompatTextView txtStatusValue;

  @Bindable
  protected StartDFUCallback mStartDFU;

  /**
   * Bindable the same way as mStartDFU; getFWUpdate returns it as it stands, so null until it is
   * assigned.
   */
  @Bindable
  protected SqliteFWUpdate mFWUpdate;

  /**
   * Parameters are ordered by field name using case-sensitive comparison: for example,
   * txtDFUTimeLabel comes before txtDeviceMACLabel because uppercase F sorts before lowercase e,
   * and txtRSSILabel comes before txtReasonLabel. A subclass has to line each mapped view up with
   * its parameter accordingly.
   */
  protected ItemHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnStartDFU, View btnView, View btnView1, Guideline guidelineEnd,
      Guideline guidelineStart, AppCompatTextView txtDFUTimeLabel, AppCompatTextView txtDFUTimeValue,
      AppCompatTextView txtDeviceMACLabel, AppCompatTextView txtDeviceMACValue,
      AppCompatTextView txtDeviceSN, AppCompatTextView txtDeviceSNLabel,
      AppCompatTextView txtIsUploadedLabel, AppCompatTextView txtIsUploadedValue,
      AppCompatTextView txtNEWFWLabel, AppCompatTextView txtNEWFWValue,
      AppCompatTextView txtOLDFWLabel, AppCompatTextView txtOLDFWValue,
      AppCompatTextView txtRSSILabel, AppCompatTextView txtRSSIValue,
      AppCompatTextView txtReasonLabel, AppCompatTextView txtReasonValue,
      AppCompatTextView txtStatusLabel, AppCompatTextView txtStatusValue) {
    // _localFieldCount is passed on for the base class's bookkeeping of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStartDFU = btnStartDFU;
    this.btnView = btnView;
    this.btnView1 = btnView1;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.txtDFUTimeLabel = txtDFUTimeLabel;
    this.txtDFUTimeValue = txtDFUTimeValue;
    this.txtDeviceMACLabel = txtDeviceMACLabel;
    this.txtDeviceMACValue = txtDeviceMACValue;
    this.txtDeviceSN = txtDeviceSN;
    this.txtDeviceSNLabel = txtDeviceSNLabel;
    this.txtIsUploadedLabel = txtIsUploadedLabel;
    this.txtIsUploadedValue = txtIsUploadedValue;
    this.txtNEWFWLabel = txtNEWFWLabel;
    this.txtNEWFWValue = txtNEWFWValue;
    this.txtOLDFWLabel = txtOLDFWLabel;
    this.txtOLDFWValue = txtOLDFWValue;
    this.txtRSSILabel = txtRSSILabel;
    this.txtRSSIValue = txtRSSIValue;
    this.txtReasonLabel = txtReasonLabel;
    this.txtReasonValue = txtReasonValue;
    this.txtStatusLabel = txtStatusLabel;
    this.txtStatusValue = txtStatusValue;
  }

  /**
   * Abstract, so each concrete subclass defines what storing the callback involves; getStartDFU
   * reads mStartDFU without going through the subclass.
   */
  public abstract void setStartDFU(@Nullable StartDFUCallback startDFU);

  @Nullable
  public StartDFUCallback getStartDFU() {
    return mStartDFU;
  }

  /**
   * Abstract like setStartDFU; getFWUpdate reads mFWUpdate directly.
   */
  public abstract void setFWUpdate(@Nullable SqliteFWUpdate fWUpdate);

  @Nullable
  public SqliteFWUpdate getFWUpdate() {
    return mFWUpdate;
  }

  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component to the deprecated two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   *
   * @param bindingComponent The variable representing your DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With a null parent and attachToRoot false, the row is inflated standalone and the caller has
    // to attach getRoot() itself.
    return ViewDataBinding.<ItemHistoryBinding>inflateInternal(inflater, R.layout.item_history, null, false, bindingComponent);
  }

  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps root and attachToRoot and adds the default component.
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
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The inflater receives root and attachToRoot unchanged; when attachToRoot is false, root only
    // provides layout parameters.
    return ViewDataBinding.<ItemHistoryBinding>inflateInternal(inflater, R.layout.item_history, root, attachToRoot, bindingComponent);
  }

  public static ItemHistoryBinding bind(@NonNull View view) {
    // Uses the default component and delegates to the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   *
   * @param bindingComponent The variable representing your DataBindingComponent.
   */
  @Deprecated
  public static ItemHistoryBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The Object-first argument order resolves to ViewDataBinding's protected bind helper, which
    // returns the base type, so the result is cast to ItemHistoryBinding.
    return (ItemHistoryBinding)bind(bindingComponent, view, R.layout.item_history);
  }
}
