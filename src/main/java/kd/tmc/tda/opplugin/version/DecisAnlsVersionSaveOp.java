/*
 * Save operation plugin for decision analysis versions. The platform base class uses
 * DecisAnlsVersionSaveValidator to check the data and DecisAnlsVersionSaveService to do the save
 * work, and a new instance of each is created on every call.
 */
package kd.tmc.tda.opplugin.version;

import kd.tmc.fbp.business.opservice.ITmcBizOppService;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.opplugin.TmcOperationServicePlugIn;
import kd.tmc.tda.business.version.DecisAnlsVersionSaveService;
import kd.tmc.tda.business.version.DecisAnlsVersionSaveValidator;

public class DecisAnlsVersionSaveOp extends TmcOperationServicePlugIn {

    /**
     * 获取业务接口
     * @return 业务接口
     */
    @Override
    public ITmcBizOppService getBizOppService() {
        return new DecisAnlsVersionSaveService();
    }

    /**
     * 获取业务校验器
     *
     * @return 业务校验器
     */
    @Override
    public AbstractTmcBizOppValidator getBizOppValidator() {
        return new DecisAnlsVersionSaveValidator();
    }

}
