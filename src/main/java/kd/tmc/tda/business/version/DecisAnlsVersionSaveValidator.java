/*
 * Adds one error to each bill whose orgview is empty, which refuses that bill; bills that have an
 * orgview get no message here.
 */
package kd.tmc.tda.business.version;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;

/**
 * @description:决策分析版本保存校验器
 */
public class DecisAnlsVersionSaveValidator extends AbstractTmcBizOppValidator {

    @Override
    public void validate(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            if (bill.getDynamicObject("orgview") == null) {
                addErrorMessage(bill, ResManager.loadKDString("组织视图不能为空。",
                        "DecisAnlsVersionSaveValidator_01", "tmc-tda-business"));
            }
        }
    }
}
