/*
 * Checks each imported liquidity bill row, then sets each saved bill's currency. beforeImportOp
 * turns the org and org view numbers into ids and checks the user's org permission. It then parses
 * year and period and runs a duplicate check for new imports or a key-field check for updates.
 * Failed checks add messages without returning early, so one row can report several problems.
 * afterImportOp reloads the successful rows and sets each bill's currency to its org view's base
 * currency.
 */
package kd.tmc.tda.opplugin.liquidity;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.helper.AmountTransHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.opplugin.sysimport.AbstractTmcBatchImportPlugin;

/**
 *  预测流动资金历史数据需求 批量导入服务端插件
 */
public class LiquidityBatchImportOp extends AbstractTmcBatchImportPlugin {

	private static final String ID = "id";
	private static final String NUMBER = "number";
	/**
	 * Accepts four-digit years from 1900 through 2999, for example 2024 passes and 1899 fails.
	 */
	private static final String YEAR_REGEX = "^(19|2[0-9])[0-9]{2}$";
	/**
	 * String.matches must match the whole string, so this accepts 1 to 12 without a leading zero:
	 * 7 and 12 pass, while 07 and 13 fail.
	 */
	private static final String PERIOD_REGEX = "^[1-9]|1[012]$";

	/**
	 * All field checks run before the mode-specific check, so every error in a row is collected.
	 * Invalid values come back as null ids or 0 and still reach the later checks.
	 */
	@Override
	protected void beforeImportOp(Map<String, Object> rowdata, Map<String, Object> option) {
		// 字段基础数据校验
		Map<String, Object> orgMap = checkOrg(rowdata);
		Map<String, Object> orgViewMap = checkOrgView(rowdata);
		int accountYear = checkYear(rowdata);
		int accountPeriod = checkPeriod(rowdata);
		// 当前导入方式: 新增导入:new 更新已有数据:update
		// Only new-import checks for duplicates. Update mode instead relies on the chosen key
		// fields to match an existing bill.
		if ("new".equals(getCurrentImportType())) {
			// 唯一性校验。new时 唯一校验: org orgview accountyear accountperiod
			// 已存在同组织、同组织视图、同会计年度、同会计期间的数据时，提示数据已存在。
			QFilter qFilter = new QFilter("orgview.id", "=", orgViewMap.get(ID));
			qFilter.and("org.id", "=", orgMap.get(ID));
			qFilter.and("accountyear", "=", accountYear);
			qFilter.and("accountperiod", "=", accountPeriod);
			if (TmcDataServiceHelper.exists("tda_liquiditybill", new QFilter[] {qFilter})) {
				addErrMessage(
					ResManager.loadKDString("数据已存在。组织视图编码：【%1$s】, 组织编码：【%2$s】, 会计年度：【%3$s】, 会计期间：【%4$s】。",
						"LiquidityBatchImportOp_10", "tmc-tda-opplugin",
						orgViewMap.get(NUMBER), orgMap.get(NUMBER), accountYear, accountPeriod));
			}
		}else {
			// 更新已有数据时，匹配字段必须包含组织视图、组织、会计年度和会计期间
			String keyFields = (String) option.get("KeyFields");
			// A plain contains("org") would also match "orgview", so org must be an exact entry in
			// the comma-separated list. The other names are matched as substrings.
			if (!(keyFields.contains("orgview") && Arrays.asList(keyFields.split(",")).contains("org")
					&& keyFields.contains("accountyear") && keyFields.contains("accountperiod"))) {
				addErrMessage(ResManager
						.loadKDString("更新已有数据时必须选择组织视图、组织、会计年度和会计期间。", "LiquidityBatchImportOp_11", "tmc-tda-opplugin"));
			}
		}

	}

	@Override
	protected void afterImportOp(List<Map<String, Object>> datas) {
		// 数据校验完成后，通过保存动作，将本位币带出到实体上。
		if (datas == null) {
			// 已经全部校验不通过了，不需要别的工作了
			return;
		}
		// Only rows the import marked successful are kept, and their ids are used as the saved
		// bill ids to reload.
		List<Long> pkIds = datas.stream().filter((elem) -> (Boolean) elem.get("success"))
				.map((elem) -> (Long) elem.get("id")).collect(Collectors.toList());
		DynamicObject[] bills =
			TmcDataServiceHelper.load("tda_liquiditybill", "orgview,currency", new QFilter[] {new QFilter(ID, "in", pkIds)});
		for (DynamicObject bill : bills) {
			DynamicObject orgView = bill.getDynamicObject("orgview");
			// Currency is not imported. Each bill takes the base currency of its org view's id.
			Long baseCurrencyId = AmountTransHelper.getBaseCurrency(orgView.getLong(ID));
			bill.set("currency", baseCurrencyId);
		}
		// Saving again stores the currency set above for every loaded bill in a single call.
		SaveServiceHelper.save(bills);

	}

	/**
	 * Turns the row's org number into an id and checks that the current user is authorized for it.
	 * Returns the id, or null if not found, and the number, or empty if absent, for the uniqueness
	 * query and messages.
	 */
	private Map<String, Object> checkOrg(Map<String, Object> rowdata) {
		JSONObject org = (JSONObject) rowdata.get("org");
		String orgNum = "";
		if (org == null) {
			addErrMessage(ResManager.loadKDString("组织不能为空。", "LiquidityBatchImportOp_01", "tmc-tda-opplugin"));
		} else {
			orgNum = org.getString(NUMBER);
		}
		// This lookup runs even when org is missing, searching with an empty number instead of
		// returning early.
		DynamicObject orgDO = TmcDataServiceHelper.loadSingleFromCache("bos_org", ID,
			new QFilter[] {new QFilter(NUMBER, "=", orgNum)});
		if (EmptyUtil.isEmpty(orgDO)) {
			addErrMessage(ResManager.loadKDString("此组织【%s】不存在。", "LiquidityBatchImportOp_02", "tmc-tda-opplugin", orgNum));
		}
		// Ids of the orgs this user may use for the liquidity bill under this permission item. The
		// check below runs even when the org was not resolved.
		List<Long> permOrgList = TmcOrgDataHelper.getAuthorizedBankOrgId(RequestContext.get().getCurrUserId(),
				"tda",
				"tda_liquiditybill",
				"4730fc9f000003ae");
		Long orgId = EmptyUtil.isEmpty(orgDO) ? null : orgDO.getLong(ID);// 注意bos_org从缓存获取
		if (!permOrgList.contains(orgId)) {
			addErrMessage(ResManager.loadKDString("当前用户没有此组织【%s】权限，不允许导入。", "LiquidityBatchImportOp_03", "tmc-tda-opplugin", orgNum));
		}
		Map<String, Object> result = new HashMap<>(4);
		result.put(ID, orgId);
		result.put(NUMBER, orgNum);
		return result;
	}

	/**
	 * Same steps as checkOrg, applied to the org view, with no permission check.
	 */
	private Map<String, Object> checkOrgView(Map<String, Object> rowdata) {
		JSONObject orgView = (JSONObject) rowdata.get("orgview");
		String orgViewNum = "";
		if (orgView == null) {
			addErrMessage(
				ResManager.loadKDString("组织视图不能为空。", "LiquidityBatchImportOp_04", "tmc-tda-opplugin"));
		} else {
			orgViewNum = orgView.getString(NUMBER);
		}
		DynamicObject orgViewDO = TmcDataServiceHelper.loadSingleFromCache("fbd_companysysviewsch", ID,
			new QFilter[] {new QFilter(NUMBER, "=", orgViewNum)});
		if (EmptyUtil.isEmpty(orgViewDO)) {
			addErrMessage(
				ResManager.loadKDString("组织视图【%s】不存在。", "LiquidityBatchImportOp_05", "tmc-tda-opplugin", orgViewNum));
		}
		Map<String, Object> result = new HashMap<>(4);
		result.put(ID, EmptyUtil.isEmpty(orgViewDO) ? null : orgViewDO.getLong(ID));
		result.put(NUMBER, orgViewNum);
		return result;
	}

	private int checkYear(Map<String, Object> rowdata) {
		String accountYear = (String) rowdata.get("accountyear");
		if (EmptyUtil.isEmpty(accountYear)) {
			addErrMessage(ResManager.loadKDString("会计年度不能为空。", "LiquidityBatchImportOp_06", "tmc-tda-opplugin"));
		} else if (!accountYear.matches(YEAR_REGEX)) {
			addErrMessage(
				ResManager.loadKDString("会计年度【%s】格式不正确。", "LiquidityBatchImportOp_07", "tmc-tda-opplugin", accountYear));
		}
		// Returns 0 for an empty or malformed year, so callers still get a number after an error.
		// For example, "2024" yields 2024 and "1899" yields 0.
		return EmptyUtil.isEmpty(accountYear) || !accountYear.matches(YEAR_REGEX) ? 0 : Integer.parseInt(accountYear);
	}

	private int checkPeriod(Map<String, Object> rowdata) {
		String accountPeriod = (String) rowdata.get("accountperiod");
		if (EmptyUtil.isEmpty(accountPeriod)) {
			addErrMessage(ResManager.loadKDString("会计期间不能为空。", "LiquidityBatchImportOp_08", "tmc-tda-opplugin"));
		} else if (!accountPeriod.matches(PERIOD_REGEX)) {
			addErrMessage(
				ResManager.loadKDString("会计期间【%s】格式不正确。", "LiquidityBatchImportOp_09", "tmc-tda-opplugin", accountPeriod));
		}
		// Same fallback as checkYear: "7" yields 7, while "13" or an empty value yields 0.
		return EmptyUtil.isEmpty(accountPeriod) || !accountPeriod.matches(PERIOD_REGEX) ? 0 : Integer.parseInt(accountPeriod);
	}

}
