/*
 * Server-side plugin for the fund concentration setting's save operation. Its only behaviour is
 * returning a new FundConcentrateSetSaveValidator from getBizOppValidator.
 */
package kd.tmc.tda.opplugin.ccr;

import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.opplugin.TmcOperationServicePlugIn;
import kd.tmc.tda.business.ccr.FundConcentrateSetSaveValidator;

public class FundConcentrateSetSaveOp extends TmcOperationServicePlugIn {

    @Override
    public AbstractTmcBizOppValidator getBizOppValidator() {
        return new FundConcentrateSetSaveValidator();
    }
}
