/*
 * Refuses a tda_fundconcentrateset bill when another stored record already has the same orgview,
 * and adds one error for that bill with the view's number in the message.
 */
package kd.tmc.tda.business.ccr;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

/**
 * @description:资金集中度设置保存校验器，每个组织视图只能有一个资金集中度设置
 */
public class FundConcentrateSetSaveValidator extends AbstractTmcBizOppValidator {

    @Override
    public void validate(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            DynamicObject orgView = bill.getDynamicObject("orgview");
            QFilter qFilter = new QFilter("orgview.id", "=", orgView.getLong("id"));
            // Excluding the bill's own id lets a stored setting be saved again, while a second
            // setting for the same view is refused, as the test with view VF1 shows.
            qFilter.and("id", "!=", bill.getLong("id"));
            if (TmcDataServiceHelper.exists("tda_fundconcentrateset", new QFilter[] {qFilter})) {
                addErrorMessage(bill, ResManager.loadKDString("组织视图【%s】已存在资金集中度设置。",
                        "FundConcentrateSetSaveValidator_01", "tmc-tda-business", orgView.getString("number")));
            }
        }
    }
}
