/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the header
 * and grouped rows of a GMC4V2 parameter screen. */
package com.zendeto.androidlelibrary.model;

import com.zendeto.androidlelibrary.sqlite.SqLiteGMC4V2ParameterModel;

/**
 * What a GMC4V2 parameter screen shows: the controller's model, firmware version and cooler id read
 * from the device, the group names, and the parameter rows of each group.
 */
public class GMC4V2HeaderModel extends ControllerHeaderModel<SqLiteGMC4V2ParameterModel> {
}
