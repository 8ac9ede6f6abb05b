/*
 * Server-side delete plugin for designed large boards. All work is delegated to a new
 * DesignLargeBoardDelService returned from getBizOppService.
 */
package kd.tmc.tda.opplugin.design;

import kd.tmc.fbp.business.opservice.ITmcBizOppService;
import kd.tmc.fbp.opplugin.TmcOperationServicePlugIn;
import kd.tmc.tda.business.design.DesignLargeBoardDelService;

/**
 * @description:设计大屏删除服务端操作插件
 */
public class DesignLargeBoardDelOp extends TmcOperationServicePlugIn {

    @Override
    public ITmcBizOppService getBizOppService() {
        return new DesignLargeBoardDelService();
    }

}
