package kd.tmc.fbp.business.validate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform's class: the checks of an operation, with each bill's messages.
 */
public abstract class AbstractTmcBizOppValidator {

    private final Map<DynamicObject, List<String>> errorMessages = new HashMap<>();

    public abstract void validate(DynamicObject[] bills);

    public void addErrorMessage(DynamicObject bill, String message) {
        errorMessages.computeIfAbsent(bill, k -> new ArrayList<>()).add(message);
    }

    public Map<DynamicObject, List<String>> getErrorMessages() {
        return errorMessages;
    }
}
