package kd.bos.servicehelper.operation;

import java.util.ArrayList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

/**
 * Stand-in for the host platform's class: a record without id gets the next id and is stored.
 */
public class SaveServiceHelper {

    private static long lastId;

    public static void save(DynamicObject[] records) {
        for (DynamicObject record : records) {
            if (record.getLong("id") == 0L) {
                record.set("id", ++lastId);
                TmcDataServiceHelper.STORE.computeIfAbsent(record.getEntityName(), k -> new ArrayList<>()).add(record);
            }
        }
    }
}
