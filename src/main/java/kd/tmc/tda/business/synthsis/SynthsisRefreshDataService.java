package kd.tmc.tda.business.synthsis;

import kd.tmc.tda.business.liquidity.LiquidityGetDataService;

/**
 * @description:综合判定刷新数据服务，与流动性相同：币别取组织视图的本位币
 */
public class SynthsisRefreshDataService extends LiquidityGetDataService {
}
