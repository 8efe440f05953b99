/*
 * Connects the app's layout resources to their data binding classes, and maps tag strings and
 * numeric variable ids back to names. A layout resource id first goes through
 * INTERNAL_LAYOUT_ID_LOOKUP, which turns it into a dense local number from 1 to 65. getDataBinder
 * switches on that number, checks the root view's tag against one exact string, and builds the
 * matching binding. getLayoutId goes the other way, from tag string to layout resource id, using a
 * map built on first use. convertBrIdToString turns ids 0 to 3 into names, and collectDependencies
 * supplies the library's own mapper as a further source. All tables are static and filled once; no
 * method changes them.
 */
package com.galdero.maindfuapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.databinding.ActivityCarelDashBoardBindingImpl;
import com.galdero.maindfuapp.databinding.ActivityConfigBindingImpl;
import com.galdero.maindfuapp.databinding.ActivityFfmbD3ParameterSetBindingImpl;
import com.galdero.maindfuapp.databinding.ActivityFfmbparamsetBtScanBindingImpl;
import com.galdero.maindfuapp.databinding.ActivityFfxyParameterDdtSetBindingImpl;
import com.galdero.maindfuapp.databinding.ActivityForgotPasswordBindingImpl;
import com.galdero.maindfuapp.databinding.ActivityHistoryBindingImpl;
import com.galdero.maindfuapp.databinding.ActivityHistoryNewBindingImpl;
import com.galdero.maindfuapp.databinding.ActivityHomeBindingImpl;
import com.galdero.maindfuapp.databinding.ActivityLoginBindingImpl;
import com.galdero.maindfuapp.databinding.ActivityMainBindingImpl;
import com.galdero.maindfuapp.databinding.ActivityMainImageBindingImpl;
import com.galdero.maindfuapp.databinding.ActivityNewdashboardBindingImpl;
import com.galdero.maindfuapp.databinding.ActivitySettingsBindingImpl;
import com.galdero.maindfuapp.databinding.ActivityStoreDetailsBindingImpl;
import com.galdero.maindfuapp.databinding.ActivityVirtualHubBindingImpl;
import com.galdero.maindfuapp.databinding.AdapterMessageListItemBindingImpl;
import com.galdero.maindfuapp.databinding.AssociationMultipleDoorSelectionBindingImpl;
import com.galdero.maindfuapp.databinding.AssociationProcessBindingImpl;
import com.galdero.maindfuapp.databinding.AssociationViewPagerLayoutBindingImpl;
import com.galdero.maindfuapp.databinding.CameraConfigBindingImpl;
import com.galdero.maindfuapp.databinding.CarelLogFragmentBindingImpl;
import com.galdero.maindfuapp.databinding.CoolerInfoRowBindingImpl;
import com.galdero.maindfuapp.databinding.CoolerList1BindingImpl;
import com.galdero.maindfuapp.databinding.CustomProgressBindingImpl;
import com.galdero.maindfuapp.databinding.DashboardActivityBindingImpl;
import com.galdero.maindfuapp.databinding.DeviceAssociationTypeSelectorBindingImpl;
import com.galdero.maindfuapp.databinding.DialogDfuBindingImpl;
import com.galdero.maindfuapp.databinding.DialogDfuProcessBindingImpl;
import com.galdero.maindfuapp.databinding.DialogFdeParamChangeBindingImpl;
import com.galdero.maindfuapp.databinding.DialogFdeParametersBindingImpl;
import com.galdero.maindfuapp.databinding.DialogGmc4v2ParamChangeBindingImpl;
import com.galdero.maindfuapp.databinding.DialogGmc4v2ParametersBindingImpl;
import com.galdero.maindfuapp.databinding.DialogSearchSmartDeviceBindingImpl;
import com.galdero.maindfuapp.databinding.DialogValidationDfuBindingImpl;
import com.galdero.maindfuapp.databinding.EddystoneTlmConfigurationBindingImpl;
import com.galdero.maindfuapp.databinding.EddystoneUidConfigurationBindingImpl;
import com.galdero.maindfuapp.databinding.EddystoneUrlConfigurationBindingImpl;
import com.galdero.maindfuapp.databinding.EmdParameterDialogBindingImpl;
import com.galdero.maindfuapp.databinding.EventDataItemBindingImpl;
import com.galdero.maindfuapp.databinding.FcrParameterDialogBindingImpl;
import com.galdero.maindfuapp.databinding.FfaParameterDialogBindingImpl;
import com.galdero.maindfuapp.databinding.FilterLayoutBindingImpl;
import com.galdero.maindfuapp.databinding.FragmentAssociationDoorOneBindingImpl;
import com.galdero.maindfuapp.databinding.FragmentAssociationDoorThreeBindingImpl;
import com.galdero.maindfuapp.databinding.FragmentAssociationDoorTwoBindingImpl;
import com.galdero.maindfuapp.databinding.HeaderBundlesListBindingImpl;
import com.galdero.maindfuapp.databinding.HistoryLayoutBindingImpl;
import com.galdero.maindfuapp.databinding.HistoryNewLayoutBindingImpl;
import com.galdero.maindfuapp.databinding.IbeaconConfigurationBindingImpl;
import com.galdero.maindfuapp.databinding.InstallationCommandExecutionBindingImpl;
import com.galdero.maindfuapp.databinding.ItemDoorSelectionBindingImpl;
import com.galdero.maindfuapp.databinding.ItemHistoryBindingImpl;
import com.galdero.maindfuapp.databinding.ItemHistoryNewBindingImpl;
import com.galdero.maindfuapp.databinding.ItemStockSensorBindingImpl;
import com.galdero.maindfuapp.databinding.ItemThresholdsBindingImpl;
import com.galdero.maindfuapp.databinding.ItemVisionInstallationBindingImpl;
import com.galdero.maindfuapp.databinding.ListitemDeviceBindingImpl;
import com.galdero.maindfuapp.databinding.SearchPanelLayoutBindingImpl;
import com.galdero.maindfuapp.databinding.SollatekDeviceAssociationTypeSelectorBindingImpl;
import com.galdero.maindfuapp.databinding.SollatekEmdParameterItemLayoutBindingImpl;
import com.galdero.maindfuapp.databinding.StoreListBindingImpl;
import com.galdero.maindfuapp.databinding.ToolbarAssociationBindingImpl;
import com.galdero.maindfuapp.databinding.ToolbarBindingImpl;
import com.galdero.maindfuapp.databinding.VisionAssociationPopUpBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no instance fields, so every instance behaves the same and can be created freely. For a
 * layout or tag it does not list, a method returns null or 0 rather than throwing. It throws only
 * when a listed layout arrives with a missing tag or the wrong tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is kept to
   * mean "layout not handled here". Both getDataBinder overloads test for a value above 0. To add
   * a layout, give it the next number (66), add its put in the static block and its case in the
   * switch, and add its tag to InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYCARELDASHBOARD = 1;

  private static final int LAYOUT_ACTIVITYCONFIG = 2;

  private static final int LAYOUT_ACTIVITYFFMBD3PARAMETERSET = 3;

  private static final int LAYOUT_ACTIVITYFFMBPARAMSETBTSCAN = 4;

  private static final int LAYOUT_ACTIVITYFFXYPARAMETERDDTSET = 5;

  private static final int LAYOUT_ACTIVITYFORGOTPASSWORD = 6;

  private static final int LAYOUT_ACTIVITYHISTORY = 7;

  private static final int LAYOUT_ACTIVITYHISTORYNEW = 8;

  private static final int LAYOUT_ACTIVITYHOME = 9;

  private static final int LAYOUT_ACTIVITYLOGIN = 10;

  private static final int LAYOUT_ACTIVITYMAIN = 11;

  private static final int LAYOUT_ACTIVITYMAINIMAGE = 12;

  private static final int LAYOUT_ACTIVITYNEWDASHBOARD = 13;

  private static final int LAYOUT_ACTIVITYSETTINGS = 14;

  private static final int LAYOUT_ACTIVITYSTOREDETAILS = 15;

  private static final int LAYOUT_ACTIVITYVIRTUALHUB = 16;

  private static final int LAYOUT_ADAPTERMESSAGELISTITEM = 17;

  private static final int LAYOUT_ASSOCIATIONMULTIPLEDOORSELECTION = 18;

  private static final int LAYOUT_ASSOCIATIONPROCESS = 19;

  private static final int LAYOUT_ASSOCIATIONVIEWPAGERLAYOUT = 20;

  private static final int LAYOUT_CAMERACONFIG = 21;

  private static final int LAYOUT_CARELLOGFRAGMENT = 22;

  private static final int LAYOUT_COOLERINFOROW = 23;

  private static final int LAYOUT_COOLERLIST1 = 24;

  /**
   * The numbers follow the alphabetical order of the layout names, not any grouping by screen
   * type, so custom_progress (25) sits between cooler_list_1 (24) and dashboard_activity (26).
   */
  private static final int LAYOUT_CUSTOMPROGRESS = 25;

  private static final int LAYOUT_DASHBOARDACTIVITY = 26;

  private static final int LAYOUT_DEVICEASSOCIATIONTYPESELECTOR = 27;

  private static final int LAYOUT_DIALOGDFU = 28;

  private static final int LAYOUT_DIALOGDFUPROCESS = 29;

  private static final int LAYOUT_DIALOGFDEPARAMCHANGE = 30;

  private static final int LAYOUT_DIALOGFDEPARAMETERS = 31;

  private static final int LAYOUT_DIALOGGMC4V2PARAMCHANGE = 32;

  private static final int LAYOUT_DIALOGGMC4V2PARAMETERS = 33;

  private static final int LAYOUT_DIALOGSEARCHSMARTDEVICE = 34;

  private static final int LAYOUT_DIALOGVALIDATIONDFU = 35;

  private static final int LAYOUT_EDDYSTONETLMCONFIGURATION = 36;

  private static final int LAYOUT_EDDYSTONEUIDCONFIGURATION = 37;

  private static final int LAYOUT_EDDYSTONEURLCONFIGURATION = 38;

  private static final int LAYOUT_EMDPARAMETERDIALOG = 39;

  private static final int LAYOUT_EVENTDATAITEM = 40;

  private static final int LAYOUT_FCRPARAMETERDIALOG = 41;

  private static final int LAYOUT_FFAPARAMETERDIALOG = 42;

  private static final int LAYOUT_FILTERLAYOUT = 43;

  /**
   * Alphabetical numbering puts door_three (45) before door_two (46). Code that relies on these
   * ids must not assume they follow the door order one, two, three.
   */
  private static final int LAYOUT_FRAGMENTASSOCIATIONDOORONE = 44;

  private static final int LAYOUT_FRAGMENTASSOCIATIONDOORTHREE = 45;

  private static final int LAYOUT_FRAGMENTASSOCIATIONDOORTWO = 46;

  private static final int LAYOUT_HEADERBUNDLESLIST = 47;

  private static final int LAYOUT_HISTORYLAYOUT = 48;

  private static final int LAYOUT_HISTORYNEWLAYOUT = 49;

  private static final int LAYOUT_IBEACONCONFIGURATION = 50;

  private static final int LAYOUT_INSTALLATIONCOMMANDEXECUTION = 51;

  private static final int LAYOUT_ITEMDOORSELECTION = 52;

  private static final int LAYOUT_ITEMHISTORY = 53;

  private static final int LAYOUT_ITEMHISTORYNEW = 54;

  private static final int LAYOUT_ITEMSTOCKSENSOR = 55;

  private static final int LAYOUT_ITEMTHRESHOLDS = 56;

  private static final int LAYOUT_ITEMVISIONINSTALLATION = 57;

  private static final int LAYOUT_LISTITEMDEVICE = 58;

  private static final int LAYOUT_SEARCHPANELLAYOUT = 59;

  private static final int LAYOUT_SOLLATEKDEVICEASSOCIATIONTYPESELECTOR = 60;

  private static final int LAYOUT_SOLLATEKEMDPARAMETERITEMLAYOUT = 61;

  private static final int LAYOUT_STORELIST = 62;

  private static final int LAYOUT_TOOLBAR = 63;

  private static final int LAYOUT_TOOLBARASSOCIATION = 64;

  /**
   * The last id, 65, equals the number of layouts listed. The capacities given to the two lookup
   * tables below are sized to that count, but they are only starting sizes, not limits.
   */
  private static final int LAYOUT_VISIONASSOCIATIONPOPUP = 65;

  /**
   * Keyed by layout resource id, which is a large and sparse int, with the dense local id as the
   * value. SparseIntArray keeps its keys sorted and looks them up by binary search. A starting
   * capacity of 65 holds every entry without regrowing.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(65);

  static {
    // Runs once, when the class is initialized, so the table is full before any getDataBinder call
    // can read it. SparseIntArray sorts by key, so the order of these puts does not affect
    // lookups. A repeated key would silently overwrite the earlier value.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_carel_dash_board, LAYOUT_ACTIVITYCARELDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_config, LAYOUT_ACTIVITYCONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ffmb_d3_parameter_set, LAYOUT_ACTIVITYFFMBD3PARAMETERSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ffmbparamset_bt_scan, LAYOUT_ACTIVITYFFMBPARAMSETBTSCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ffxy_parameter_ddt_set, LAYOUT_ACTIVITYFFXYPARAMETERDDTSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forgot_password, LAYOUT_ACTIVITYFORGOTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_history, LAYOUT_ACTIVITYHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_history_new, LAYOUT_ACTIVITYHISTORYNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main_image, LAYOUT_ACTIVITYMAINIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_newdashboard, LAYOUT_ACTIVITYNEWDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_store_details, LAYOUT_ACTIVITYSTOREDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_virtual_hub, LAYOUT_ACTIVITYVIRTUALHUB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_message_list_item, LAYOUT_ADAPTERMESSAGELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.association_multiple_door_selection, LAYOUT_ASSOCIATIONMULTIPLEDOORSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.association_process, LAYOUT_ASSOCIATIONPROCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.association_view_pager_layout, LAYOUT_ASSOCIATIONVIEWPAGERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.camera_config, LAYOUT_CAMERACONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.carel_log_fragment, LAYOUT_CARELLOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cooler_info_row, LAYOUT_COOLERINFOROW);
    // The resource name cooler_list_1 keeps its digit, while the constant name drops the
    // underscores, giving LAYOUT_COOLERLIST1 = 24.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cooler_list_1, LAYOUT_COOLERLIST1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_progress, LAYOUT_CUSTOMPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dashboard_activity, LAYOUT_DASHBOARDACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_association_type_selector, LAYOUT_DEVICEASSOCIATIONTYPESELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_dfu, LAYOUT_DIALOGDFU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_dfu_process, LAYOUT_DIALOGDFUPROCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fde_param_change, LAYOUT_DIALOGFDEPARAMCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fde_parameters, LAYOUT_DIALOGFDEPARAMETERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_gmc4v2_param_change, LAYOUT_DIALOGGMC4V2PARAMCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_gmc4v2_parameters, LAYOUT_DIALOGGMC4V2PARAMETERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_search_smart_device, LAYOUT_DIALOGSEARCHSMARTDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_validation_dfu, LAYOUT_DIALOGVALIDATIONDFU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.eddystone_tlm_configuration, LAYOUT_EDDYSTONETLMCONFIGURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.eddystone_uid_configuration, LAYOUT_EDDYSTONEUIDCONFIGURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.eddystone_url_configuration, LAYOUT_EDDYSTONEURLCONFIGURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.emd_parameter_dialog, LAYOUT_EMDPARAMETERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.event_data_item, LAYOUT_EVENTDATAITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fcr_parameter_dialog, LAYOUT_FCRPARAMETERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ffa_parameter_dialog, LAYOUT_FFAPARAMETERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.filter_layout, LAYOUT_FILTERLAYOUT);
    // The three door fragments are separate layouts with separate keys and local ids 44, 46 and
    // 45. Each has its own case and binding class in the switch below.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_association_door_one, LAYOUT_FRAGMENTASSOCIATIONDOORONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_association_door_three, LAYOUT_FRAGMENTASSOCIATIONDOORTHREE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_association_door_two, LAYOUT_FRAGMENTASSOCIATIONDOORTWO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_bundles_list, LAYOUT_HEADERBUNDLESLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.history_layout, LAYOUT_HISTORYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.history_new_layout, LAYOUT_HISTORYNEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ibeacon_configuration, LAYOUT_IBEACONCONFIGURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.installation_command_execution, LAYOUT_INSTALLATIONCOMMANDEXECUTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_door_selection, LAYOUT_ITEMDOORSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_history, LAYOUT_ITEMHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_history_new, LAYOUT_ITEMHISTORYNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_stock_sensor, LAYOUT_ITEMSTOCKSENSOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_thresholds, LAYOUT_ITEMTHRESHOLDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_vision_installation, LAYOUT_ITEMVISIONINSTALLATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_device, LAYOUT_LISTITEMDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_panel_layout, LAYOUT_SEARCHPANELLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sollatek_device_association_type_selector, LAYOUT_SOLLATEKDEVICEASSOCIATIONTYPESELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sollatek_emd_parameter_item_layout, LAYOUT_SOLLATEKEMDPARAMETERITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_list, LAYOUT_STORELIST);
    // toolbar and toolbar_association are two distinct resource ids, 63 and 64 here, even though
    // one name starts with the other.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar, LAYOUT_TOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_association, LAYOUT_TOOLBARASSOCIATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vision_association_pop_up, LAYOUT_VISIONASSOCIATIONPOPUP);
  }

  /**
   * Builds the binding for a single-root layout in two steps. The layout id is turned into a local
   * id, and then the root view's tag must equal the one string accepted for that layout. For
   * example, R.layout.toolbar gives 63, and a tag of "layout/toolbar_0" yields a new
   * ToolbarBindingImpl. A layout not listed here returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Any layout id never put into the table, such as one from another module, comes back as 0. It
    // then skips the tag check and the switch and reaches the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here. An unlisted layout
      // therefore returns null even when its view has no tag, instead of throwing.
      final Object tag = view.getTag();
      // A missing tag gets a plain RuntimeException, which differs from the
      // IllegalArgumentException thrown for a tag that is present but wrong. Callers can tell the
      // two cases apart by exception type.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a new binding or throws, so control never falls from one case
      // into the next. The braces give each case its own scope.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCARELDASHBOARD: {
          // The string literal is the receiver of equals, so a tag of any type can be compared. A
          // non-String tag, such as an Integer, makes equals return false and leads to the throw
          // below. The tag must match in full; a prefix is not enough.
          if ("layout/activity_carel_dash_board_0".equals(tag)) {
            return new ActivityCarelDashBoardBindingImpl(component, view);
          }
          // The message puts the layout name together with the tag actually received. For example,
          // a view tagged "layout/activity_config_0" that is passed with
          // R.layout.activity_carel_dash_board fails here and shows the config tag.
          throw new IllegalArgumentException("The tag for activity_carel_dash_board is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONFIG: {
          // Each accepted tag has the form "layout/" followed by the resource name and "_0". This
          // is the same string used as a key in InnerLayoutIdLookup, which keeps getDataBinder and
          // getLayoutId in step.
          if ("layout/activity_config_0".equals(tag)) {
            return new ActivityConfigBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_config is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFFMBD3PARAMETERSET: {
          if ("layout/activity_ffmb_d3_parameter_set_0".equals(tag)) {
            return new ActivityFfmbD3ParameterSetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ffmb_d3_parameter_set is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFFMBPARAMSETBTSCAN: {
          if ("layout/activity_ffmbparamset_bt_scan_0".equals(tag)) {
            return new ActivityFfmbparamsetBtScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ffmbparamset_bt_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFFXYPARAMETERDDTSET: {
          if ("layout/activity_ffxy_parameter_ddt_set_0".equals(tag)) {
            return new ActivityFfxyParameterDdtSetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ffxy_parameter_ddt_set is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORGOTPASSWORD: {
          if ("layout/activity_forgot_password_0".equals(tag)) {
            return new ActivityForgotPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_forgot_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHISTORY: {
          if ("layout/activity_history_0".equals(tag)) {
            return new ActivityHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHISTORYNEW: {
          if ("layout/activity_history_new_0".equals(tag)) {
            return new ActivityHistoryNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_history_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOME: {
          if ("layout/activity_home_0".equals(tag)) {
            return new ActivityHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          // Trace: R.layout.activity_main gives 11 from the table, this case compares the tag with
          // "layout/activity_main_0", and a match builds ActivityMainBindingImpl. Any other tag
          // throws with the activity_main name in the message.
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAINIMAGE: {
          if ("layout/activity_main_image_0".equals(tag)) {
            return new ActivityMainImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWDASHBOARD: {
          if ("layout/activity_newdashboard_0".equals(tag)) {
            return new ActivityNewdashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_newdashboard is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGS: {
          if ("layout/activity_settings_0".equals(tag)) {
            return new ActivitySettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTOREDETAILS: {
          if ("layout/activity_store_details_0".equals(tag)) {
            return new ActivityStoreDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_store_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIRTUALHUB: {
          if ("layout/activity_virtual_hub_0".equals(tag)) {
            return new ActivityVirtualHubBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_virtual_hub is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERMESSAGELISTITEM: {
          if ("layout/adapter_message_list_item_0".equals(tag)) {
            return new AdapterMessageListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_message_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ASSOCIATIONMULTIPLEDOORSELECTION: {
          if ("layout/association_multiple_door_selection_0".equals(tag)) {
            return new AssociationMultipleDoorSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for association_multiple_door_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ASSOCIATIONPROCESS: {
          if ("layout/association_process_0".equals(tag)) {
            return new AssociationProcessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for association_process is invalid. Received: " + tag);
        }
        case  LAYOUT_ASSOCIATIONVIEWPAGERLAYOUT: {
          if ("layout/association_view_pager_layout_0".equals(tag)) {
            return new AssociationViewPagerLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for association_view_pager_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CAMERACONFIG: {
          if ("layout/camera_config_0".equals(tag)) {
            return new CameraConfigBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for camera_config is invalid. Received: " + tag);
        }
        case  LAYOUT_CARELLOGFRAGMENT: {
          if ("layout/carel_log_fragment_0".equals(tag)) {
            return new CarelLogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for carel_log_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_COOLERINFOROW: {
          if ("layout/cooler_info_row_0".equals(tag)) {
            return new CoolerInfoRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cooler_info_row is invalid. Received: " + tag);
        }
        case  LAYOUT_COOLERLIST1: {
          // The resource name ends in a digit, so the expected tag is "layout/cooler_list_1_0",
          // with the name's own "_1" before the common "_0" ending.
          if ("layout/cooler_list_1_0".equals(tag)) {
            return new CoolerList1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cooler_list_1 is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMPROGRESS: {
          if ("layout/custom_progress_0".equals(tag)) {
            return new CustomProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_DASHBOARDACTIVITY: {
          if ("layout/dashboard_activity_0".equals(tag)) {
            return new DashboardActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dashboard_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEASSOCIATIONTYPESELECTOR: {
          if ("layout/device_association_type_selector_0".equals(tag)) {
            return new DeviceAssociationTypeSelectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_association_type_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDFU: {
          if ("layout/dialog_dfu_0".equals(tag)) {
            return new DialogDfuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_dfu is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDFUPROCESS: {
          if ("layout/dialog_dfu_process_0".equals(tag)) {
            return new DialogDfuProcessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_dfu_process is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFDEPARAMCHANGE: {
          if ("layout/dialog_fde_param_change_0".equals(tag)) {
            return new DialogFdeParamChangeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fde_param_change is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFDEPARAMETERS: {
          if ("layout/dialog_fde_parameters_0".equals(tag)) {
            return new DialogFdeParametersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fde_parameters is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGGMC4V2PARAMCHANGE: {
          // Two layouts for the same kind of dialog, gmc4v2_param_change (32) and
          // gmc4v2_parameters (33), have separate cases. A view inflated from one is rejected by
          // the other's case.
          if ("layout/dialog_gmc4v2_param_change_0".equals(tag)) {
            return new DialogGmc4v2ParamChangeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_gmc4v2_param_change is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGGMC4V2PARAMETERS: {
          if ("layout/dialog_gmc4v2_parameters_0".equals(tag)) {
            return new DialogGmc4v2ParametersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_gmc4v2_parameters is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSEARCHSMARTDEVICE: {
          if ("layout/dialog_search_smart_device_0".equals(tag)) {
            return new DialogSearchSmartDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_search_smart_device is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGVALIDATIONDFU: {
          if ("layout/dialog_validation_dfu_0".equals(tag)) {
            return new DialogValidationDfuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_validation_dfu is invalid. Received: " + tag);
        }
        case  LAYOUT_EDDYSTONETLMCONFIGURATION: {
          if ("layout/eddystone_tlm_configuration_0".equals(tag)) {
            return new EddystoneTlmConfigurationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for eddystone_tlm_configuration is invalid. Received: " + tag);
        }
        case  LAYOUT_EDDYSTONEUIDCONFIGURATION: {
          if ("layout/eddystone_uid_configuration_0".equals(tag)) {
            return new EddystoneUidConfigurationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for eddystone_uid_configuration is invalid. Received: " + tag);
        }
        case  LAYOUT_EDDYSTONEURLCONFIGURATION: {
          if ("layout/eddystone_url_configuration_0".equals(tag)) {
            return new EddystoneUrlConfigurationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for eddystone_url_configuration is invalid. Received: " + tag);
        }
        case  LAYOUT_EMDPARAMETERDIALOG: {
          if ("layout/emd_parameter_dialog_0".equals(tag)) {
            return new EmdParameterDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for emd_parameter_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_EVENTDATAITEM: {
          if ("layout/event_data_item_0".equals(tag)) {
            return new EventDataItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for event_data_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FCRPARAMETERDIALOG: {
          if ("layout/fcr_parameter_dialog_0".equals(tag)) {
            return new FcrParameterDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fcr_parameter_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FFAPARAMETERDIALOG: {
          if ("layout/ffa_parameter_dialog_0".equals(tag)) {
            return new FfaParameterDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ffa_parameter_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FILTERLAYOUT: {
          if ("layout/filter_layout_0".equals(tag)) {
            return new FilterLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filter_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTASSOCIATIONDOORONE: {
          if ("layout/fragment_association_door_one_0".equals(tag)) {
            return new FragmentAssociationDoorOneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_association_door_one is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTASSOCIATIONDOORTHREE: {
          // Reached for local id 45. The tag must name door_three exactly, so a view tagged for
          // door_two or door_one passed with this layout id throws.
          if ("layout/fragment_association_door_three_0".equals(tag)) {
            return new FragmentAssociationDoorThreeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_association_door_three is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTASSOCIATIONDOORTWO: {
          if ("layout/fragment_association_door_two_0".equals(tag)) {
            return new FragmentAssociationDoorTwoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_association_door_two is invalid. Received: " + tag);
        }
        case  LAYOUT_HEADERBUNDLESLIST: {
          if ("layout/header_bundles_list_0".equals(tag)) {
            return new HeaderBundlesListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for header_bundles_list is invalid. Received: " + tag);
        }
        case  LAYOUT_HISTORYLAYOUT: {
          if ("layout/history_layout_0".equals(tag)) {
            return new HistoryLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for history_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_HISTORYNEWLAYOUT: {
          if ("layout/history_new_layout_0".equals(tag)) {
            return new HistoryNewLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for history_new_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_IBEACONCONFIGURATION: {
          if ("layout/ibeacon_configuration_0".equals(tag)) {
            return new IbeaconConfigurationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ibeacon_configuration is invalid. Received: " + tag);
        }
        case  LAYOUT_INSTALLATIONCOMMANDEXECUTION: {
          if ("layout/installation_command_execution_0".equals(tag)) {
            return new InstallationCommandExecutionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for installation_command_execution is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDOORSELECTION: {
          if ("layout/item_door_selection_0".equals(tag)) {
            return new ItemDoorSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_door_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHISTORY: {
          if ("layout/item_history_0".equals(tag)) {
            return new ItemHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHISTORYNEW: {
          if ("layout/item_history_new_0".equals(tag)) {
            return new ItemHistoryNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_history_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSTOCKSENSOR: {
          if ("layout/item_stock_sensor_0".equals(tag)) {
            return new ItemStockSensorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_stock_sensor is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTHRESHOLDS: {
          if ("layout/item_thresholds_0".equals(tag)) {
            return new ItemThresholdsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_thresholds is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVISIONINSTALLATION: {
          if ("layout/item_vision_installation_0".equals(tag)) {
            return new ItemVisionInstallationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_vision_installation is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMDEVICE: {
          if ("layout/listitem_device_0".equals(tag)) {
            return new ListitemDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_device is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHPANELLAYOUT: {
          if ("layout/search_panel_layout_0".equals(tag)) {
            return new SearchPanelLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_panel_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLLATEKDEVICEASSOCIATIONTYPESELECTOR: {
          if ("layout/sollatek_device_association_type_selector_0".equals(tag)) {
            return new SollatekDeviceAssociationTypeSelectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sollatek_device_association_type_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLLATEKEMDPARAMETERITEMLAYOUT: {
          if ("layout/sollatek_emd_parameter_item_layout_0".equals(tag)) {
            return new SollatekEmdParameterItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sollatek_emd_parameter_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_STORELIST: {
          if ("layout/store_list_0".equals(tag)) {
            return new StoreListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_list is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBAR: {
          // Because the comparison is exact, a tag of "layout/toolbar_association_0" does not
          // satisfy this toolbar case even though it starts with "layout/toolbar". It throws here,
          // naming toolbar.
          if ("layout/toolbar_0".equals(tag)) {
            return new ToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARASSOCIATION: {
          if ("layout/toolbar_association_0".equals(tag)) {
            return new ToolbarAssociationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_association is invalid. Received: " + tag);
        }
        case  LAYOUT_VISIONASSOCIATIONPOPUP: {
          // This is the last case, for local id 65. The switch has no default branch, which is
          // only reachable if a local id outside 1 to 65 were ever put into the table.
          if ("layout/vision_association_pop_up_0".equals(tag)) {
            return new VisionAssociationPopUpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vision_association_pop_up is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the local id is 0, because the cases cover every id from 1 to 65 and each
    // returns or throws. A null result tells the caller this mapper has no binding for the layout.
    return null;
  }

  /**
   * This overload is for layouts whose bindings span several root views. It uses the same layout
   * lookup as the single-view overload but checks only the first view's tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns null for a null or empty array before any lookup, which also prevents an index error
    // on views[0] below.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] supplies the tag; the tags of any other views in the array are never
      // examined.
      final Object tag = views[0].getTag();
      // A listed layout whose first view has no tag still throws, even though the switch below
      // returns nothing for it.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases. For any listed layout whose first view carries a tag, control
      // therefore always reaches return null below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Performs the reverse of the tag check in getDataBinder. A tag maps back to the layout resource
   * id it was accepted for, so "layout/toolbar_0" gives R.layout.toolbar, while "layout/toolbar"
   * or any unknown string gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap accepts a null key and would return null, which also ends as 0. Returning early
    // skips the lookup and does not initialize InnerLayoutIdLookup for a null tag.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys initializes that nested class and runs its
    // static block. The JVM does this once, even if several threads arrive at the same time.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing. Unboxing a null Integer into the int return value
    // would throw NullPointerException, so a missing key is reported as 0 instead.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up a name by numeric id. For example, 2 gives "message" and 0 gives "_all".
   * SparseArray.get returns null for a missing key, so any id outside 0 to 3 yields null rather
   * than an exception.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new one-element list, holding a new mapper, on every call; nothing is cached.
   * Capacity 1 fits the single entry exactly.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Written with its fully qualified name because its simple name, DataBinderMapperImpl, is the
    // same as this class's, so an import would clash.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A static nested holder class. Its table is built only when convertBrIdToString first reads
   * sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * A capacity of 4 fits the four entries below without growing.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      // Keys run from 0 to 3 without gaps. SparseArray stores them sorted, so lookups do not
      // depend on the order of the puts.
      sKeys.put(0, "_all");
      sKeys.put(1, "fWUpdate");
      sKeys.put(2, "message");
      sKeys.put(3, "startDFU");
    }
  }

  /**
   * A static nested holder for the tag-to-layout map, built on the first getLayoutId call that has
   * a non-null tag. Its keys are the exact strings the switch in getDataBinder accepts, and its
   * values are the layout ids that switch's lookup is keyed by.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap rounds a requested capacity of 65 up to 128 buckets. With the default load factor of
     * 0.75, the resize threshold is 96, so the 65 entries below fit without a rehash.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(65);

    static {
      // Each put reverses one case of the switch, giving tag to layout resource id where the
      // switch goes from layout to expected tag. A layout added to the switch but left out here
      // would bind, but getLayoutId would return 0 for its tag.
      sKeys.put("layout/activity_carel_dash_board_0", com.galdero.maindfuapp.R.layout.activity_carel_dash_board);
      sKeys.put("layout/activity_config_0", com.galdero.maindfuapp.R.layout.activity_config);
      sKeys.put("layout/activity_ffmb_d3_parameter_set_0", com.galdero.maindfuapp.R.layout.activity_ffmb_d3_parameter_set);
      sKeys.put("layout/activity_ffmbparamset_bt_scan_0", com.galdero.maindfuapp.R.layout.activity_ffmbparamset_bt_scan);
      sKeys.put("layout/activity_ffxy_parameter_ddt_set_0", com.galdero.maindfuapp.R.layout.activity_ffxy_parameter_ddt_set);
      sKeys.put("layout/activity_forgot_password_0", com.galdero.maindfuapp.R.layout.activity_forgot_password);
      sKeys.put("layout/activity_history_0", com.galdero.maindfuapp.R.layout.activity_history);
      sKeys.put("layout/activity_history_new_0", com.galdero.maindfuapp.R.layout.activity_history_new);
      sKeys.put("layout/activity_home_0", com.galdero.maindfuapp.R.layout.activity_home);
      sKeys.put("layout/activity_login_0", com.galdero.maindfuapp.R.layout.activity_login);
      sKeys.put("layout/activity_main_0", com.galdero.maindfuapp.R.layout.activity_main);
      sKeys.put("layout/activity_main_image_0", com.galdero.maindfuapp.R.layout.activity_main_image);
      sKeys.put("layout/activity_newdashboard_0", com.galdero.maindfuapp.R.layout.activity_newdashboard);
      sKeys.put("layout/activity_settings_0", com.galdero.maindfuapp.R.layout.activity_settings);
      sKeys.put("layout/activity_store_details_0", com.galdero.maindfuapp.R.layout.activity_store_details);
      sKeys.put("layout/activity_virtual_hub_0", com.galdero.maindfuapp.R.layout.activity_virtual_hub);
      sKeys.put("layout/adapter_message_list_item_0", com.galdero.maindfuapp.R.layout.adapter_message_list_item);
      sKeys.put("layout/association_multiple_door_selection_0", com.galdero.maindfuapp.R.layout.association_multiple_door_selection);
      sKeys.put("layout/association_process_0", com.galdero.maindfuapp.R.layout.association_process);
      sKeys.put("layout/association_view_pager_layout_0", com.galdero.maindfuapp.R.layout.association_view_pager_layout);
      sKeys.put("layout/camera_config_0", com.galdero.maindfuapp.R.layout.camera_config);
      sKeys.put("layout/carel_log_fragment_0", com.galdero.maindfuapp.R.layout.carel_log_fragment);
      sKeys.put("layout/cooler_info_row_0", com.galdero.maindfuapp.R.layout.cooler_info_row);
      // Trace: getLayoutId("layout/cooler_list_1_0") returns R.layout.cooler_list_1. Passing that
      // id back to getDataBinder gives local id 24, and the same tag there builds
      // CoolerList1BindingImpl.
      sKeys.put("layout/cooler_list_1_0", com.galdero.maindfuapp.R.layout.cooler_list_1);
      sKeys.put("layout/custom_progress_0", com.galdero.maindfuapp.R.layout.custom_progress);
      sKeys.put("layout/dashboard_activity_0", com.galdero.maindfuapp.R.layout.dashboard_activity);
      sKeys.put("layout/device_association_type_selector_0", com.galdero.maindfuapp.R.layout.device_association_type_selector);
      sKeys.put("layout/dialog_dfu_0", com.galdero.maindfuapp.R.layout.dialog_dfu);
      sKeys.put("layout/dialog_dfu_process_0", com.galdero.maindfuapp.R.layout.dialog_dfu_process);
      sKeys.put("layout/dialog_fde_param_change_0", com.galdero.maindfuapp.R.layout.dialog_fde_param_change);
      sKeys.put("layout/dialog_fde_parameters_0", com.galdero.maindfuapp.R.layout.dialog_fde_parameters);
      sKeys.put("layout/dialog_gmc4v2_param_change_0", com.galdero.maindfuapp.R.layout.dialog_gmc4v2_param_change);
      sKeys.put("layout/dialog_gmc4v2_parameters_0", com.galdero.maindfuapp.R.layout.dialog_gmc4v2_parameters);
      sKeys.put("layout/dialog_search_smart_device_0", com.galdero.maindfuapp.R.layout.dialog_search_smart_device);
      sKeys.put("layout/dialog_validation_dfu_0", com.galdero.maindfuapp.R.layout.dialog_validation_dfu);
      sKeys.put("layout/eddystone_tlm_configuration_0", com.galdero.maindfuapp.R.layout.eddystone_tlm_configuration);
      sKeys.put("layout/eddystone_uid_configuration_0", com.galdero.maindfuapp.R.layout.eddystone_uid_configuration);
      sKeys.put("layout/eddystone_url_configuration_0", com.galdero.maindfuapp.R.layout.eddystone_url_configuration);
      sKeys.put("layout/emd_parameter_dialog_0", com.galdero.maindfuapp.R.layout.emd_parameter_dialog);
      sKeys.put("layout/event_data_item_0", com.galdero.maindfuapp.R.layout.event_data_item);
      sKeys.put("layout/fcr_parameter_dialog_0", com.galdero.maindfuapp.R.layout.fcr_parameter_dialog);
      sKeys.put("layout/ffa_parameter_dialog_0", com.galdero.maindfuapp.R.layout.ffa_parameter_dialog);
      sKeys.put("layout/filter_layout_0", com.galdero.maindfuapp.R.layout.filter_layout);
      sKeys.put("layout/fragment_association_door_one_0", com.galdero.maindfuapp.R.layout.fragment_association_door_one);
      sKeys.put("layout/fragment_association_door_three_0", com.galdero.maindfuapp.R.layout.fragment_association_door_three);
      sKeys.put("layout/fragment_association_door_two_0", com.galdero.maindfuapp.R.layout.fragment_association_door_two);
      sKeys.put("layout/header_bundles_list_0", com.galdero.maindfuapp.R.layout.header_bundles_list);
      sKeys.put("layout/history_layout_0", com.galdero.maindfuapp.R.layout.history_layout);
      sKeys.put("layout/history_new_layout_0", com.galdero.maindfuapp.R.layout.history_new_layout);
      sKeys.put("layout/ibeacon_configuration_0", com.galdero.maindfuapp.R.layout.ibeacon_configuration);
      sKeys.put("layout/installation_command_execution_0", com.galdero.maindfuapp.R.layout.installation_command_execution);
      sKeys.put("layout/item_door_selection_0", com.galdero.maindfuapp.R.layout.item_door_selection);
      sKeys.put("layout/item_history_0", com.galdero.maindfuapp.R.layout.item_history);
      sKeys.put("layout/item_history_new_0", com.galdero.maindfuapp.R.layout.item_history_new);
      sKeys.put("layout/item_stock_sensor_0", com.galdero.maindfuapp.R.layout.item_stock_sensor);
      sKeys.put("layout/item_thresholds_0", com.galdero.maindfuapp.R.layout.item_thresholds);
      sKeys.put("layout/item_vision_installation_0", com.galdero.maindfuapp.R.layout.item_vision_installation);
      sKeys.put("layout/listitem_device_0", com.galdero.maindfuapp.R.layout.listitem_device);
      sKeys.put("layout/search_panel_layout_0", com.galdero.maindfuapp.R.layout.search_panel_layout);
      sKeys.put("layout/sollatek_device_association_type_selector_0", com.galdero.maindfuapp.R.layout.sollatek_device_association_type_selector);
      sKeys.put("layout/sollatek_emd_parameter_item_layout_0", com.galdero.maindfuapp.R.layout.sollatek_emd_parameter_item_layout);
      sKeys.put("layout/store_list_0", com.galdero.maindfuapp.R.layout.store_list);
      // Keys are compared by full string equality, so "layout/toolbar_0" and
      // "layout/toolbar_association_0" map to two different layout ids, with no prefix matching.
      sKeys.put("layout/toolbar_0", com.galdero.maindfuapp.R.layout.toolbar);
      sKeys.put("layout/toolbar_association_0", com.galdero.maindfuapp.R.layout.toolbar_association);
      // This is the last of 65 puts, the same count as the local ids, so every layout that
      // getDataBinder accepts can be found here by its tag.
      sKeys.put("layout/vision_association_pop_up_0", com.galdero.maindfuapp.R.layout.vision_association_pop_up);
    }
  }
}
