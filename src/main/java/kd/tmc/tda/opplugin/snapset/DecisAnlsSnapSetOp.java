/*
 * Operation plugin for cash snapshot settings that adds no logic of its own and returns a new
 * DecisAnlsSnapSetService as the business service each time.
 */
package kd.tmc.tda.opplugin.snapset;

import kd.tmc.fbp.business.opservice.ITmcBizOppService;
import kd.tmc.fbp.opplugin.TmcOperationServicePlugIn;
import kd.tmc.tda.business.snapset.DecisAnlsSnapSetService;

/**
 * 现金快照设置-服务接口
 */
public class DecisAnlsSnapSetOp extends TmcOperationServicePlugIn {
    /**
     * 获取业务接口
     * @return 业务接口
     */
    @Override
    public ITmcBizOppService getBizOppService() {
        return new DecisAnlsSnapSetService();
    }
}
