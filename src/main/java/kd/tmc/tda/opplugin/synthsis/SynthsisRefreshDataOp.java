/*
 * Operation plugin for the refresh-data action of the synthesis judgement that adds no logic of
 * its own and returns a new SynthsisRefreshDataService each time.
 */
package kd.tmc.tda.opplugin.synthsis;

import kd.tmc.fbp.business.opservice.ITmcBizOppService;
import kd.tmc.fbp.opplugin.TmcOperationServicePlugIn;
import kd.tmc.tda.business.synthsis.SynthsisRefreshDataService;

/**
 * 综合判定--刷新数据操作插件
 */
public class SynthsisRefreshDataOp extends TmcOperationServicePlugIn {

    /**
     * 获取业务接口
     * @return 业务接口
     */
    @Override
    public ITmcBizOppService getBizOppService() {
        return new SynthsisRefreshDataService();
    }
}
