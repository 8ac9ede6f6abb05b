/*
 * Keeps one tda_sysparam record per org: for each bill, it deletes every stored record with the
 * same org except the bill itself.
 */
package kd.tmc.tda.business.param;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.tmc.fbp.business.opservice.ITmcBizOppService;

/**
 * @description:系统参数保存服务，每个组织只保留一份参数
 */
public class TdaSysParamSaveService implements ITmcBizOppService {

    @Override
    public void process(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            QFilter qFilter = new QFilter("org.id", "=", bill.getDynamicObject("org").getLong("id"));
            // Because the bill's own id is excluded, re-saving a stored parameter deletes nothing,
            // and records of other orgs never match the org filter.
            qFilter.and("id", "!=", bill.getLong("id"));
            DeleteServiceHelper.delete("tda_sysparam", new QFilter[] {qFilter});
        }
    }
}
