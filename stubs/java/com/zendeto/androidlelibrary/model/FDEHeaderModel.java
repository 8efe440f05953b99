/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the header
 * and grouped rows of a FDE parameter screen. */
package com.zendeto.androidlelibrary.model;

import com.zendeto.androidlelibrary.sqlite.SqLiteFDEParameterModel;

/**
 * What a FDE parameter screen shows: the controller's model, firmware version and cooler id read
 * from the device, the group names, and the parameter rows of each group.
 */
public class FDEHeaderModel extends ControllerHeaderModel<SqLiteFDEParameterModel> {
}
