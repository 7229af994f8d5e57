/*
 * Extends ThirdPartyLoginContract.IThirdPartyLoginModel without members, and LoginModel implements
 * it.
 */
package com.bellalor.www.mvp.model.imodel

import com.gardalix.ushare.contract.ThirdPartyLoginContract

interface ILoginModel : ThirdPartyLoginContract.IThirdPartyLoginModel
