/*
 * For each schedule bill, creates a tda_decisanlsversion for the bill's orgview dated
 * LocalDate.now(), lets DecisAnlsVersionSaveService number it and saves it.
 */
package kd.tmc.tda.business.snapschedule;

import java.time.LocalDate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.ITmcBizOppService;
import kd.tmc.tda.business.version.DecisAnlsVersionSaveService;

/**
 * @description:资金快照安排服务，为安排单的组织视图生成当天的决策分析版本
 */
public class DecisAnlsSnapScheduleService implements ITmcBizOppService {

    @Override
    public void process(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            DynamicObject version = new DynamicObject("tda_decisanlsversion");
            version.set("orgview", bill.getDynamicObject("orgview"));
            version.set("versiondate", LocalDate.now());
            DynamicObject[] versions = new DynamicObject[] {version};
            // The new version has no versionno, so it gets the count of the view's stored versions
            // plus one; for example, one stored version gives 2. Saving inside the loop lets a
            // later bill of the same view count this one.
            new DecisAnlsVersionSaveService().process(versions);
            SaveServiceHelper.save(versions);
        }
    }
}
