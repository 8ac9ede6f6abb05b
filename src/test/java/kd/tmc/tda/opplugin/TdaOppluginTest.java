/*
 * Runs each tda import and operation plug-in through its entry point, importData or
 * executeOperate, and checks two things: the per-bill message lists it returns, compared as text
 * where "[[]]" means one bill with no messages, and the records left stored. The tests never clear
 * the shared store, so each uses its own suffix (L1, S1, P1, ...) in org, view and currency
 * numbers and queries only by those. orgAndView builds an org, user 1's grant on it, a currency
 * and a view using that currency.
 */
package kd.tmc.tda.opplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.opplugin.TmcOperationServicePlugIn;
import kd.tmc.fbp.opplugin.sysimport.AbstractTmcBatchImportPlugin;
import kd.tmc.tda.opplugin.cash.PositionAccSetSaveAndEnableOp;
import kd.tmc.tda.opplugin.ccr.FundConcentrateSetSaveOp;
import kd.tmc.tda.opplugin.design.DesignLargeBoardDelOp;
import kd.tmc.tda.opplugin.design.DesignLargeBoardSavaOp;
import kd.tmc.tda.opplugin.liquidity.LiquidityBatchImportOp;
import kd.tmc.tda.opplugin.liquidity.LiquidityGetDataOp;
import kd.tmc.tda.opplugin.param.TdaSysParamSaveOp;
import kd.tmc.tda.opplugin.snapschedule.DecisAnlsSnapScheduleOp;
import kd.tmc.tda.opplugin.snapset.DecisAnlsSnapSetOp;
import kd.tmc.tda.opplugin.synthsis.SynthsisBatchImportOp;
import kd.tmc.tda.opplugin.synthsis.SynthsisRefreshDataOp;
import kd.tmc.tda.opplugin.version.DecisAnlsVersionSaveOp;

/**
 * Each job through its plug-in as the host runs it; the store is shared: each test has its own numbers.
 */
public class TdaOppluginTest {

    /**
     * Import option for rows that create new bills; update imports instead pass importtype update
     * together with KeyFields.
     */
    private static final String NEW = "{'importtype':'new'}";
    /**
     * This is a fragment spliced into a row's JSON, not a whole object; year 2024 and period 3 are
     * the values the duplicate test expects to see in its message.
     */
    private static final String PERIOD_2024_3 = "'accountyear':'2024','accountperiod':'3'";

    /**
     * Builds an unsaved record from alternating name/value pairs; for example, bill("x", "org",
     * org, "enable", "1") sets org and then enable. Names must be strings, and an odd number of
     * pairs throws ArrayIndexOutOfBoundsException.
     */
    private static DynamicObject bill(String entity, Object... fields) {
        DynamicObject bill = new DynamicObject(entity);
        for (int i = 0; i < fields.length; i += 2) {
            bill.set((String) fields[i], fields[i + 1]);
        }
        return bill;
    }

    /**
     * Works like bill but saves the record at once, so later queries and plug-ins find it; the
     * returned object is the saved one, so tests can read its fields afterwards.
     */
    private static DynamicObject store(String entity, Object... fields) {
        DynamicObject record = bill(entity, fields);
        SaveServiceHelper.save(new DynamicObject[] {record});
        return record;
    }

    /** Org O+s that user 1 may import into, and org view V+s whose base currency is C+s. */
    private static DynamicObject[] orgAndView(String s) {
        // The current user is set to 1 on every call because the perm_userorg record below grants
        // the org to user 1, and imports into an org without a grant are refused.
        RequestContext.get().setCurrUserId(1L);
        DynamicObject org = store("bos_org", "number", "O" + s);
        store("perm_userorg", "user", 1L, "org", org);
        DynamicObject currency = store("bd_currency", "number", "C" + s);
        // Index 0 is the org and index 1 is the view; the tests pick from these two positions.
        return new DynamicObject[] {org, store("fbd_companysysviewsch", "number", "V" + s, "basecurrency", currency)};
    }

    /**
     * Builds one import row that refers to org O+s and view V+s by number; for example, row("L1",
     * PERIOD_2024_3) gives
     * {'org':{'number':'OL1'},'orgview':{'number':'VL1'},'accountyear':'2024','accountperiod':'3'}.
     */
    private static String row(String s, String fields) {
        return "{'org':{'number':'O" + s + "'},'orgview':{'number':'V" + s + "'}," + fields + "}";
    }

    /**
     * Joins the rows into one JSON array, parses it into a mutable list of JSONObject rows and
     * passes the parsed option. The result, one message list per row, is returned as its toString;
     * for example, "[[], [...]]" means only the second row failed.
     */
    private static String importRows(AbstractTmcBatchImportPlugin plugin, String entity, String option, String... rows) {
        return plugin.importData(entity, new ArrayList<>(JSON.parseArray("[" + String.join(",", rows) + "]", JSONObject.class)),
                JSON.parseObject(option)).toString();
    }

    /**
     * Runs the operation key on the bills and returns the per-bill messages as text, in bill
     * order.
     */
    private static String operate(TmcOperationServicePlugIn plugin, String operationKey, DynamicObject... bills) {
        return plugin.executeOperate(operationKey, bills).toString();
    }

    /**
     * Finds stored records by one property path such as org.number or currency.number, which lets
     * each test query only its own numbered data.
     */
    private static DynamicObject[] stored(String entity, String property, Object value) {
        return TmcDataServiceHelper.load(entity, "id", new QFilter[] {new QFilter(property, "=", value)});
    }

    @Test
    public void liquidityImportStoresRowWithBaseCurrency() {
        orgAndView("L1");
        assertEquals("[[]]", importRows(new LiquidityBatchImportOp(), "tda_liquiditybill", NEW, row("L1", PERIOD_2024_3)));
        // The row names no currency, so finding the stored bill under CL1 shows the import gave it
        // the view's base currency.
        assertEquals("2024", stored("tda_liquiditybill", "currency.number", "CL1")[0].get("accountyear"));
    }

    @Test
    public void synthsisImportStoresRowWithBaseCurrency() {
        orgAndView("S1");
        assertEquals("[[]]", importRows(new SynthsisBatchImportOp(), "tda_budgetbill", NEW, row("S1", "'budgetyear':'2025'")));
        assertEquals("2025", stored("tda_budgetbill", "currency.number", "CS1")[0].get("budgetyear"));
    }

    @Test
    public void importRefusesDuplicateRowOfSameFile() {
        orgAndView("D1");
        String liquidity = row("D1", PERIOD_2024_3);
        // Two identical rows in one import: the first passes, and the second is reported as
        // existing data, with view, org, year and period listed.
        assertEquals("[[], [数据已存在。组织视图编码：【VD1】, 组织编码：【OD1】, 会计年度：【2024】, 会计期间：【3】。]]",
                importRows(new LiquidityBatchImportOp(), "tda_liquiditybill", NEW, liquidity, liquidity));
    }

    @Test
    public void updateImportNeedsKeyFieldsAndWritesMatchingBill() {
        orgAndView("U1");
        LiquidityBatchImportOp plugin = new LiquidityBatchImportOp();
        // A new import first stores the bill with amount 1, which the update must overwrite.
        importRows(plugin, "tda_liquiditybill", NEW, row("U1", PERIOD_2024_3 + ",'amount':1"));
        String update = row("U1", PERIOD_2024_3 + ",'budgetyear':'2024','amount':2");
        // Key fields that leave out org are refused before anything is written; the liquidity
        // message requires view, org, year and period.
        assertEquals("[[更新已有数据时必须选择组织视图、组织、会计年度和会计期间。]]", importRows(plugin, "tda_liquiditybill",
                "{'importtype':'update','KeyFields':'orgview,accountyear,accountperiod'}", update));
        // The synthsis import requires view, org and budget year, so the same incomplete keys give
        // that entity's own message.
        assertEquals("[[更新已有数据时必须选择组织视图、组织、预算年份。]]", importRows(new SynthsisBatchImportOp(), "tda_budgetbill",
                "{'importtype':'update','KeyFields':'orgview,budgetyear'}", update));
        // With all four keys the row matches the stored bill, and the checks below show it was
        // updated in place rather than added.
        assertEquals("[[]]", importRows(plugin, "tda_liquiditybill",
                "{'importtype':'update','KeyFields':'orgview,org,accountyear,accountperiod'}", update));
        DynamicObject[] bills = stored("tda_liquiditybill", "org.number", "OU1");
        assertEquals(1, bills.length);
        assertEquals("2", bills[0].getString("amount"));
    }

    @Test
    public void importRefusesUnauthorizedOrgBadYearOrPeriodAndEmptyOrg() {
        orgAndView("B1");
        store("bos_org", "number", "OB1x");
        // There are three rows: one with OB1x, an org stored with no grant for user 1; one with a
        // non-numeric year and period 13; and an empty object that fails every required-field
        // check.
        assertEquals("[[当前用户没有此组织【OB1x】权限，不允许导入。], [会计年度【x】格式不正确。, 会计期间【13】格式不正确。], [组织不能为空。, "
                + "此组织【】不存在。, 当前用户没有此组织【】权限，不允许导入。, 组织视图不能为空。, 组织视图【】不存在。, 会计年度不能为空。, 会计期间不能为空。]]",
                importRows(new LiquidityBatchImportOp(), "tda_liquiditybill", NEW, row("B1x", PERIOD_2024_3).replace("VB1x", "VB1"),
                row("B1", "'accountyear':'x','accountperiod':'13'"), "{}"));
        // The unknown org OB9 and view VB9 each give a not-found message, and the unknown org also
        // fails the permission check.
        assertEquals("[[此组织【OB9】不存在。, 当前用户没有此组织【OB9】权限，不允许导入。, 组织视图【VB9】不存在。, 预算年份【x】格式不正确。]]",
                importRows(new SynthsisBatchImportOp(), "tda_budgetbill", NEW, row("B9", "'budgetyear':'x'")));
        // The row with org OB1 and a bad year was not stored.
        assertEquals(0, stored("tda_liquiditybill", "org.number", "OB1").length);
    }

    @Test
    public void positionAccSetIsSavedEnabledOncePerOrg() {
        DynamicObject org = orgAndView("P1")[0];
        DynamicObject first = bill("tda_positionaccset", "org", org);
        assertEquals("[[]]", operate(new PositionAccSetSaveAndEnableOp(), "saveandenable", first));
        // Save-and-enable also sets enable to "1" on the bill.
        assertEquals("1", first.get("enable"));
        // The stored first bill is passed again with a new bill for the same org: the stored one
        // passes because its own id is excluded, while the new one is refused.
        assertEquals("[[], [组织【OP1】已存在头寸账户设置。]]", operate(new PositionAccSetSaveAndEnableOp(), "saveandenable",
                first, bill("tda_positionaccset", "org", org)));
        assertEquals(1, stored("tda_positionaccset", "org.number", "OP1").length);
    }

    @Test
    public void fundConcentrateSetIsSavedOncePerOrgView() {
        DynamicObject orgView = orgAndView("F1")[1];
        assertEquals("[[]]", operate(new FundConcentrateSetSaveOp(), "save", bill("tda_fundconcentrateset", "orgview", orgView)));
        // A second new setting for the same view is refused.
        assertEquals("[[组织视图【VF1】已存在资金集中度设置。]]",
                operate(new FundConcentrateSetSaveOp(), "save", bill("tda_fundconcentrateset", "orgview", orgView)));
    }

    @Test
    public void designLargeBoardIsSavedWithCurrentUserAsDesigner() {
        // The designer comes from the user set here, not from any field of the bill.
        RequestContext.get().setCurrUserId(5L);
        operate(new DesignLargeBoardSavaOp(), "save", bill("tda_designlargeboard", "number", "G1"));
        assertEquals("5", stored("tda_designlargeboard", "number", "G1")[0].getString("designer"));
    }

    @Test
    public void designLargeBoardDeleteKeepsOtherBoards() {
        DynamicObject board = store("tda_designlargeboard", "number", "G2");
        store("tda_designlargeboard", "number", "G3");
        // Only the passed board is deleted; G3 stays.
        operate(new DesignLargeBoardDelOp(), "delete", board);
        assertEquals(0, stored("tda_designlargeboard", "number", "G2").length);
        assertEquals(1, stored("tda_designlargeboard", "number", "G3").length);
    }

    @Test
    public void liquidityGetDataSetsBaseCurrency() {
        DynamicObject bill = store("tda_liquiditybill", "orgview", orgAndView("L9")[1]);
        operate(new LiquidityGetDataOp(), "getdata", bill);
        // The bill was stored without a currency, so the view's base currency here was set by the
        // operation.
        assertEquals("CL9", bill.getDynamicObject("currency").get("number"));
    }

    @Test
    public void synthsisRefreshDataSetsBaseCurrency() {
        DynamicObject bill = store("tda_budgetbill", "orgview", orgAndView("S9")[1]);
        // The refresh runs through the service inherited from the liquidity data service, so the
        // same base-currency rule applies.
        operate(new SynthsisRefreshDataOp(), "refresh", bill);
        assertEquals("CS9", bill.getDynamicObject("currency").get("number"));
    }

    @Test
    public void sysParamReplacesOnlyTheOrgsEarlierRecord() {
        DynamicObject org = orgAndView("T1")[0];
        DynamicObject otherOrg = orgAndView("T2")[0];
        store("tda_sysparam", "org", org);
        store("tda_sysparam", "org", otherOrg);
        DynamicObject param = bill("tda_sysparam", "org", org);
        operate(new TdaSysParamSaveOp(), "save", param);
        // The same parameter is saved twice: after both saves, only this object remains for OT1,
        // which replaced the earlier record, while OT2's record is untouched.
        operate(new TdaSysParamSaveOp(), "save", param);
        assertArrayEquals(new DynamicObject[] {param}, stored("tda_sysparam", "org.number", "OT1"));
        assertEquals(1, stored("tda_sysparam", "org.number", "OT2").length);
    }

    @Test
    public void snapScheduleStoresNextVersionDatedToday() {
        DynamicObject orgView = orgAndView("V1")[1];
        // One stored version numbered 1 makes the scheduled version number 2.
        store("tda_decisanlsversion", "orgview", orgView, "versionno", 1);
        operate(new DecisAnlsSnapScheduleOp(), "snapshot", bill("tda_decisanlssnapschedule", "orgview", orgView));
        // Index 1 is taken as the scheduled version, which relies on stored records coming back in
        // save order.
        DynamicObject version = stored("tda_decisanlsversion", "orgview.number", "VV1")[1];
        assertEquals("2", version.getString("versionno"));
        assertEquals(LocalDate.now(), version.get("versiondate"));
    }

    @Test
    public void snapSetDisablesTheOrgViewsOtherSets() {
        DynamicObject earlier = store("tda_decisanlssnapset", "orgview", orgAndView("N1")[1], "enable", "1");
        DynamicObject otherView = store("tda_decisanlssnapset", "orgview", orgAndView("N2")[1], "enable", "1");
        // The new bill reuses the stored set's orgview object, so both match the same view id,
        // while the N2 set has a different view.
        operate(new DecisAnlsSnapSetOp(), "save", bill("tda_decisanlssnapset", "orgview", earlier.get("orgview"), "enable", "1"));
        assertEquals("0", earlier.get("enable"));
        assertEquals("1", otherView.get("enable"));
    }

    @Test
    public void versionSaveNumbersByOrgViewAndRefusesEmptyOrgView() {
        DynamicObject orgView = orgAndView("V2")[1];
        store("tda_decisanlsversion", "orgview", orgView, "versionno", 1);
        DynamicObject version = bill("tda_decisanlsversion", "orgview", orgView);
        // The first bill passes and is numbered 2, while the bill with no orgview gets the
        // empty-view message.
        assertEquals("[[], [组织视图不能为空。]]", operate(new DecisAnlsVersionSaveOp(), "save", version, bill("tda_decisanlsversion")));
        assertEquals("2", version.getString("versionno"));
        assertEquals(2, stored("tda_decisanlsversion", "orgview.number", "VV2").length);
    }
}
