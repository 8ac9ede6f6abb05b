/*
 * Numbers version bills: a bill with an empty versionno gets the next number within its orgview,
 * and a bill whose number is already filled keeps it.
 */
package kd.tmc.tda.business.version;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.business.opservice.ITmcBizOppService;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @description:决策分析版本保存服务，未填版本号时取同组织视图下的下一个版本号
 */
public class DecisAnlsVersionSaveService implements ITmcBizOppService {

    @Override
    public void process(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            if (EmptyUtil.isEmpty(bill.get("versionno"))) {
                QFilter qFilter = new QFilter("orgview.id", "=", bill.getDynamicObject("orgview").getLong("id"));
                qFilter.and("id", "!=", bill.getLong("id"));
                // The next number is the count of the view's other stored versions plus one; for
                // example, two stored versions give 3. It counts records rather than reading their
                // numbers, and excluding the bill's own id keeps a stored bill from counting
                // itself.
                bill.set("versionno", TmcDataServiceHelper.load("tda_decisanlsversion", "id", new QFilter[] {qFilter}).length + 1);
            }
        }
    }
}
