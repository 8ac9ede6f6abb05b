package kd.tmc.fbp.opplugin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.ITmcBizOppService;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;

/**
 * Stand-in for the host platform's class: an operation plug-in, and the host side that runs it.
 */
public class TmcOperationServicePlugIn {

    public ITmcBizOppService getBizOppService() {
        return null;
    }

    public AbstractTmcBizOppValidator getBizOppValidator() {
        return null;
    }

    /**
     * Host side: validates, lets the service process the bills that passed, then saves them when the
     * key is save or saveandenable. Returns each bill's messages.
     */
    public List<List<String>> executeOperate(String operationKey, DynamicObject[] bills) {
        AbstractTmcBizOppValidator validator = getBizOppValidator();
        if (validator != null) {
            validator.validate(bills);
        }
        Map<DynamicObject, List<String>> messages = validator == null ? Collections.emptyMap() : validator.getErrorMessages();
        DynamicObject[] passed = Arrays.stream(bills).filter(bill -> !messages.containsKey(bill)).toArray(DynamicObject[]::new);
        ITmcBizOppService service = getBizOppService();
        if (service != null) {
            service.process(passed);
        }
        if ("saveandenable".equals(operationKey)) {
            Arrays.stream(passed).forEach(bill -> bill.set("enable", "1"));
        }
        if ("save".equals(operationKey) || "saveandenable".equals(operationKey)) {
            SaveServiceHelper.save(passed);
        }
        return Arrays.stream(bills).map(bill -> messages.getOrDefault(bill, Collections.emptyList())).collect(Collectors.toList());
    }
}
