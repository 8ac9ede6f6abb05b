/*
 * Server-side save plugin for the tda system parameters. Its only behaviour is returning a new
 * TdaSysParamSaveService as the operation's business service.
 */
package kd.tmc.tda.opplugin.param;

import kd.tmc.fbp.business.opservice.ITmcBizOppService;
import kd.tmc.fbp.opplugin.TmcOperationServicePlugIn;
import kd.tmc.tda.business.param.TdaSysParamSaveService;

public class TdaSysParamSaveOp extends TmcOperationServicePlugIn {
    @Override
    public ITmcBizOppService getBizOppService() {
        return new TdaSysParamSaveService();
    }
}
