package kd.tmc.fbp.business.opservice;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform's interface: the business work of an operation.
 */
public interface ITmcBizOppService {

    void process(DynamicObject[] bills);
}
