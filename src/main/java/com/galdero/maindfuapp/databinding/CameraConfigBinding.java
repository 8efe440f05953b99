/*
 * Exposes the camera settings screen's views as final fields: one LayoutConnectionField per
 * setting and camera, plus two ConstraintLayout Group views. No variables or observable fields are
 * declared, so callers read and write these fields directly. Static inflate and bind methods are
 * the entry points; the overloads without a component pass DataBindingUtil's default component to
 * those that take one, and ViewDataBinding then builds the generated subclass, which fills the
 * fields.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.views.LayoutConnectionField;

/**
 * Holds the views of R.layout.camera_config: the ten settings rows of each camera and the group
 * that shows or hides each camera's rows.
 */
public abstract class CameraConfigBinding extends ViewDataBinding {
  /**
   * Camera one's brightness row; each setting has a matching CamTwo field for the second camera,
   * and every row below follows the same One/Two pairing.
   */
  @NonNull
  public final LayoutConnectionField brightnessCamOneLayout;

  @NonNull
  public final LayoutConnectionField brightnessCamTwoLayout;

  /**
   * Setting visibility on a ConstraintLayout Group applies it to every view the group references,
   * so this single view switches camera one's rows together.
   */
  @NonNull
  public final Group camOneGroup;

  /**
   * Same role for camera two; the two groups are independent, so either camera's rows can be shown
   * alone.
   */
  @NonNull
  public final Group camTwoGroup;

  @NonNull
  public final LayoutConnectionField cameraClockCamOneLayout;

  @NonNull
  public final LayoutConnectionField cameraClockCamTwoLayout;

  @NonNull
  public final LayoutConnectionField cameraQualityCamOneLayout;

  @NonNull
  public final LayoutConnectionField cameraQualityCamTwoLayout;

  @NonNull
  public final LayoutConnectionField cdlyCamOneLayout;

  @NonNull
  public final LayoutConnectionField cdlyCamTwoLayout;

  @NonNull
  public final LayoutConnectionField contrastCamOneLayout;

  @NonNull
  public final LayoutConnectionField contrastCamTwoLayout;

  @NonNull
  public final LayoutConnectionField driveCamOneLayout;

  @NonNull
  public final LayoutConnectionField driveCamTwoLayout;

  @NonNull
  public final LayoutConnectionField effectsCamOneLayout;

  @NonNull
  public final LayoutConnectionField effectsCamTwoLayout;

  @NonNull
  public final LayoutConnectionField lightModeCamOneLayout;

  @NonNull
  public final LayoutConnectionField lightModeCamTwoLayout;

  @NonNull
  public final LayoutConnectionField saturationCamOneLayout;

  @NonNull
  public final LayoutConnectionField saturationCamTwoLayout;

  @NonNull
  public final LayoutConnectionField shutterSpeedCamOneLayout;

  @NonNull
  public final LayoutConnectionField shutterSpeedCamTwoLayout;

  /**
   * Takes the twenty-two views in alphabetical field order, which differs from the layout's slot
   * order; CameraConfigBindingImpl maps each slot to a parameter, so brightnessCamTwoLayout is the
   * second argument but comes from slot 11.
   */
  protected CameraConfigBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutConnectionField brightnessCamOneLayout, LayoutConnectionField brightnessCamTwoLayout,
      Group camOneGroup, Group camTwoGroup, LayoutConnectionField cameraClockCamOneLayout,
      LayoutConnectionField cameraClockCamTwoLayout,
      LayoutConnectionField cameraQualityCamOneLayout,
      LayoutConnectionField cameraQualityCamTwoLayout, LayoutConnectionField cdlyCamOneLayout,
      LayoutConnectionField cdlyCamTwoLayout, LayoutConnectionField contrastCamOneLayout,
      LayoutConnectionField contrastCamTwoLayout, LayoutConnectionField driveCamOneLayout,
      LayoutConnectionField driveCamTwoLayout, LayoutConnectionField effectsCamOneLayout,
      LayoutConnectionField effectsCamTwoLayout, LayoutConnectionField lightModeCamOneLayout,
      LayoutConnectionField lightModeCamTwoLayout, LayoutConnectionField saturationCamOneLayout,
      LayoutConnectionField saturationCamTwoLayout, LayoutConnectionField shutterSpeedCamOneLayout,
      LayoutConnectionField shutterSpeedCamTwoLayout) {
    // _localFieldCount comes from the subclass; CameraConfigBindingImpl passes 0 because nothing
    // here is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.brightnessCamOneLayout = brightnessCamOneLayout;
    this.brightnessCamTwoLayout = brightnessCamTwoLayout;
    this.camOneGroup = camOneGroup;
    this.camTwoGroup = camTwoGroup;
    this.cameraClockCamOneLayout = cameraClockCamOneLayout;
    this.cameraClockCamTwoLayout = cameraClockCamTwoLayout;
    this.cameraQualityCamOneLayout = cameraQualityCamOneLayout;
    this.cameraQualityCamTwoLayout = cameraQualityCamTwoLayout;
    this.cdlyCamOneLayout = cdlyCamOneLayout;
    this.cdlyCamTwoLayout = cdlyCamTwoLayout;
    this.contrastCamOneLayout = contrastCamOneLayout;
    this.contrastCamTwoLayout = contrastCamTwoLayout;
    this.driveCamOneLayout = driveCamOneLayout;
    this.driveCamTwoLayout = driveCamTwoLayout;
    this.effectsCamOneLayout = effectsCamOneLayout;
    this.effectsCamTwoLayout = effectsCamTwoLayout;
    this.lightModeCamOneLayout = lightModeCamOneLayout;
    this.lightModeCamTwoLayout = lightModeCamTwoLayout;
    this.saturationCamOneLayout = saturationCamOneLayout;
    this.saturationCamTwoLayout = saturationCamTwoLayout;
    this.shutterSpeedCamOneLayout = shutterSpeedCamOneLayout;
    this.shutterSpeedCamTwoLayout = shutterSpeedCamTwoLayout;
  }

  /**
   * Usual entry point: inflates under root with the default component; pass false for attachToRoot
   * when the container adds the view itself.
   */
  @NonNull
  public static CameraConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CameraConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params and the view is not added to
    // it.
    return ViewDataBinding.<CameraConfigBinding>inflateInternal(inflater, R.layout.camera_config, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container.
   */
  @NonNull
  public static CameraConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CameraConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CameraConfigBinding>inflateInternal(inflater, R.layout.camera_config, null, false, component);
  }

  /**
   * Attaches to a view tree already inflated from camera_config instead of inflating a new one.
   */
  public static CameraConfigBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CameraConfigBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated camera_config layout for this cast to succeed.
    return (CameraConfigBinding)bind(component, view, R.layout.camera_config);
  }
}
