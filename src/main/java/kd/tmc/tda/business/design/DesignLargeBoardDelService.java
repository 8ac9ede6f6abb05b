/*
 * Deletes every stored tda_designlargeboard record whose id is one of the given bills' ids, using
 * one delete call and one in-filter for the whole batch; boards that are not passed are kept.
 */
package kd.tmc.tda.business.design;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.tmc.fbp.business.opservice.ITmcBizOppService;

/**
 * @description:设计大屏删除服务
 */
public class DesignLargeBoardDelService implements ITmcBizOppService {

    @Override
    public void process(DynamicObject[] bills) {
        List<Long> pkIds = Arrays.stream(bills).map(bill -> bill.getLong("id")).collect(Collectors.toList());
        DeleteServiceHelper.delete("tda_designlargeboard", new QFilter[] {new QFilter("id", "in", pkIds)});
    }
}
