/*
 * Refuses a tda_positionaccset bill when another stored record already has the same org. It adds
 * one error for that bill, with the org's number in the message, and each bill is checked against
 * stored data.
 */
package kd.tmc.tda.business.cash;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

/**
 * @description:头寸账户设置保存并启用校验器，每个组织只能有一个头寸账户设置
 */
public class PositionAccSetSaveAndEnableValidator extends AbstractTmcBizOppValidator {

    @Override
    public void validate(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            DynamicObject org = bill.getDynamicObject("org");
            QFilter qFilter = new QFilter("org.id", "=", org.getLong("id"));
            // The bill's own id is excluded, so saving an already stored setting again does not
            // match itself as a duplicate.
            qFilter.and("id", "!=", bill.getLong("id"));
            if (TmcDataServiceHelper.exists("tda_positionaccset", new QFilter[] {qFilter})) {
                addErrorMessage(bill, ResManager.loadKDString("组织【%s】已存在头寸账户设置。",
                        "PositionAccSetSaveAndEnableValidator_01", "tmc-tda-business", org.getString("number")));
            }
        }
    }
}
