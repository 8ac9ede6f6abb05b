/*
 * Server-side plugin that fetches base data for liquidity. Its only behaviour is returning a new
 * LiquidityGetDataService from getBizOppService.
 */
package kd.tmc.tda.opplugin.liquidity;

import kd.tmc.fbp.business.opservice.ITmcBizOppService;
import kd.tmc.fbp.opplugin.TmcOperationServicePlugIn;
import kd.tmc.tda.business.liquidity.LiquidityGetDataService;

/**
 * @description:流动性获取基础数据服务端操作插件
 */
public class LiquidityGetDataOp extends TmcOperationServicePlugIn {

    @Override
    public ITmcBizOppService getBizOppService() {
        return new LiquidityGetDataService();
    }

}
