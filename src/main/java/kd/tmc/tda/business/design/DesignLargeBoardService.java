/*
 * Stamps each bill's designer with the current request's user id; nothing is saved here.
 */
package kd.tmc.tda.business.design;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.fbp.business.opservice.ITmcBizOppService;

/**
 * @description:设计大屏保存服务，设计者为当前用户
 */
public class DesignLargeBoardService implements ITmcBizOppService {

    @Override
    public void process(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            bill.set("designer", RequestContext.get().getCurrUserId());
        }
    }
}
