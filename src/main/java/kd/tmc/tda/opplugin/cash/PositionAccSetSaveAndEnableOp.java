/*
 * Server-side operation plugin for saving and enabling the position account setting. It only
 * supplies a new PositionAccSetSaveAndEnableValidator as its business validator.
 */
package kd.tmc.tda.opplugin.cash;

import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.opplugin.TmcOperationServicePlugIn;
import kd.tmc.tda.business.cash.PositionAccSetSaveAndEnableValidator;

/**
 * @description:头寸账户设置一体库，保存并启用服务端操作插件
 */
public class PositionAccSetSaveAndEnableOp extends TmcOperationServicePlugIn {

    @Override
    public AbstractTmcBizOppValidator getBizOppValidator() {
        return new PositionAccSetSaveAndEnableValidator();
    }

}
