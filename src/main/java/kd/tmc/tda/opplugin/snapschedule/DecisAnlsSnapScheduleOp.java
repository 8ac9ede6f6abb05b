/*
 * Operation plugin for the fund snapshot schedule bill that adds no logic of its own and returns a
 * new DecisAnlsSnapScheduleService as the business service each time.
 */
package kd.tmc.tda.opplugin.snapschedule;

import kd.tmc.fbp.business.opservice.ITmcBizOppService;
import kd.tmc.fbp.opplugin.TmcOperationServicePlugIn;
import kd.tmc.tda.business.snapschedule.DecisAnlsSnapScheduleService;

/**
 * 资金快照安排单-服务接口
 */
public class DecisAnlsSnapScheduleOp extends TmcOperationServicePlugIn {
    /**
     * 获取业务接口
     * @return 业务接口
     */
    @Override
    public ITmcBizOppService getBizOppService() {
        return new DecisAnlsSnapScheduleService();
    }
}
