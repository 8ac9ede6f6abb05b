/*
 * Sets each bill's currency to the base currency of its orgview, found by the view's id, then
 * saves the whole batch once after the loop; SynthsisRefreshDataService inherits this behaviour
 * unchanged.
 */
package kd.tmc.tda.business.liquidity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.ITmcBizOppService;
import kd.tmc.fbp.common.helper.AmountTransHelper;

/**
 * @description:流动性获取基础数据服务，币别取组织视图的本位币
 */
public class LiquidityGetDataService implements ITmcBizOppService {

    @Override
    public void process(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            bill.set("currency", AmountTransHelper.getBaseCurrency(bill.getDynamicObject("orgview").getLong("id")));
        }
        SaveServiceHelper.save(bills);
    }
}
