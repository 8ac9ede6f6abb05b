/*
 * For each bill, sets enable to "0" on every other stored tda_decisanlssnapset of the same orgview
 * and saves them, so within that view only the bill keeps its own enable value; sets of other
 * views are untouched.
 */
package kd.tmc.tda.business.snapset;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.ITmcBizOppService;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

/**
 * @description:现金快照设置服务，同一组织视图只保留当前设置启用
 */
public class DecisAnlsSnapSetService implements ITmcBizOppService {

    @Override
    public void process(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            QFilter qFilter = new QFilter("orgview.id", "=", bill.getDynamicObject("orgview").getLong("id"));
            // The bill's own id is excluded, so the bill never disables itself.
            qFilter.and("id", "!=", bill.getLong("id"));
            DynamicObject[] others = TmcDataServiceHelper.load("tda_decisanlssnapset", "enable", new QFilter[] {qFilter});
            for (DynamicObject other : others) {
                other.set("enable", "0");
            }
            SaveServiceHelper.save(others);
        }
    }
}
