/*
 * Server-side save plugin for designed large boards. Its only behaviour is returning a new
 * DesignLargeBoardService from getBizOppService.
 */
package kd.tmc.tda.opplugin.design;

import kd.tmc.fbp.business.opservice.ITmcBizOppService;
import kd.tmc.fbp.opplugin.TmcOperationServicePlugIn;
import kd.tmc.tda.business.design.DesignLargeBoardService;

/**
 * @description:设计大屏保存服务端操作插件
 */
public class DesignLargeBoardSavaOp extends TmcOperationServicePlugIn {
    @Override
    public ITmcBizOppService getBizOppService() {
        return new DesignLargeBoardService();
    }
}
