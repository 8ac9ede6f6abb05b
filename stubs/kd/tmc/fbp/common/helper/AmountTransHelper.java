package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's class: the base currency of a stored fbd_companysysviewsch.
 */
public class AmountTransHelper {

    public static Long getBaseCurrency(Long id) {
        DynamicObject view = TmcDataServiceHelper.loadSingleFromCache("fbd_companysysviewsch", "basecurrency",
                new QFilter[] {new QFilter("id", "=", id)});
        DynamicObject currency = view == null ? null : view.getDynamicObject("basecurrency");
        return currency == null ? null : currency.getLong("id");
    }
}
