package kd.tmc.fbp.common.helper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's class: a user's orgs are those of the stored perm_userorg
 * records whose user is that user.
 */
public class TmcOrgDataHelper {

    public static List<Long> getAuthorizedBankOrgId(long userId, String appId, String entity, String permItem) {
        return Arrays.stream(TmcDataServiceHelper.load("perm_userorg", "org", new QFilter[] {new QFilter("user", "=", userId)}))
                .map(perm -> perm.getDynamicObject("org").getLong("id")).collect(Collectors.toList());
    }
}
