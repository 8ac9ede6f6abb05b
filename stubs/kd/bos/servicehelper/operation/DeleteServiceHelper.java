package kd.bos.servicehelper.operation;

import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

/**
 * Stand-in for the host platform's class: removes the stored records that match.
 */
public class DeleteServiceHelper {

    public static void delete(String entity, QFilter[] filters) {
        for (Object record : TmcDataServiceHelper.load(entity, "id", filters)) {
            TmcDataServiceHelper.STORE.get(entity).remove(record);
        }
    }
}
