/*
 * Checks each row of a batch import of tda_budgetbill records and then fixes up the currency of
 * the saved bills. Before a row is imported, the org and org view are resolved by number, the
 * user's access to the org is checked, and the budget year is checked. A new row is then rejected
 * if a bill with the same org view, org and year already exists, while an update must use those
 * three fields as its keys. Each check records errors with addErrMessage and carries on, so one
 * row can report several problems. After import, each bill saved without error gets the base
 * currency of its org view.
 */
package kd.tmc.tda.opplugin.synthsis;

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
 * 综合判定--批量导入
 */
public class SynthsisBatchImportOp extends AbstractTmcBatchImportPlugin {

	private static final String ID = "id";

	private static final String NUMBER = "number";

	/**
	 * Accepts four-digit years from 1900 to 2999; for example 2024 passes, while 1899 and 24 fail.
	 */
	private static final String YEAR_REGEX = "^(19|2[0-9])[0-9]{2}$";

	@Override
	protected void beforeImportOp(Map<String, Object> rowdata, Map<String, Object> option) {
		// 校验组织
		Map<String, Object> orgMap = checkOrg(rowdata);
		// 校验组织视图
		Map<String, Object> orgViewMap = checkOrgView(rowdata);
		// 校验预算年份
		int budgetYear = checkYear(rowdata);
		// Any other import type is handled as an update of existing bills.
		if ("new".equals(getCurrentImportType())) {
			// 新增，确保唯一性
			QFilter qFilter = new QFilter("orgview.id", "=", orgViewMap.get(ID));
			qFilter.and("org.id", "=", orgMap.get(ID));
			qFilter.and("budgetyear", "=", budgetYear);
			if (TmcDataServiceHelper.exists("tda_budgetbill", new QFilter[]{qFilter})) {
				addErrMessage(ResManager.loadKDString("数据已存在。组织视图编码：【%1$s】, 组织编码：【%2$s】, 预算年份：【%3$s】。",
						"SynthsisBatchImportOp_03", "tmc-tda-opplugin", orgViewMap.get(NUMBER), orgMap.get(NUMBER), budgetYear));
			}
		} else {
			// 更新，校验选中的唯一性字段
			String keyFields = (String) option.get("KeyFields");
			// org view and budget year are matched as substrings, but org is matched as a whole
			// comma-separated item, because "org" is also a substring of "orgview".
			if (!keyFields.contains("orgview") || !Arrays.asList(keyFields.split(",")).contains("org")
					|| !keyFields.contains("budgetyear")) {
				addErrMessage(ResManager.loadKDString("更新已有数据时必须选择组织视图、组织、预算年份。",
						"SynthsisBatchImportOp_04", "tmc-tda-opplugin"));
			}
		}
	}

	/**
	 * 导入后
	 * @param datas 导入数据
	 */
	@Override
	protected void afterImportOp(List<Map<String, Object>> datas) {
		if (datas == null) {
			return;
		}
		// Only rows that saved without error are kept, so bills from failed rows are not reloaded
		// or saved again.
		List<Long> pkIds = datas.stream().filter(elem -> (Boolean) elem.get("success")).map(elem -> (Long) elem.get("id"))
				.collect(Collectors.toList());
		// 赋组织视图本币
		DynamicObject[] bills = TmcDataServiceHelper.load("tda_budgetbill", "orgview,currency",
				new QFilter[]{new QFilter(ID, "in", pkIds)});
		for (DynamicObject bill: bills) {
			DynamicObject orgView = bill.getDynamicObject("orgview");
			// The currency comes from the org view, not from the org on the bill.
			Long baseCurrencyId = AmountTransHelper.getBaseCurrency(orgView.getLong(ID));
			bill.set("currency", baseCurrencyId);
		}
		// The bills are saved together once every currency has been set.
		SaveServiceHelper.save(bills);
	}

	/**
	 * 校验组织
	 * @param rowdata 导入数据
	 * @return 组织的pk和编码
	 */
	private Map<String, Object> checkOrg(Map<String, Object> rowdata) {
		JSONObject org = (JSONObject) rowdata.get("org");
		String orgNum = "";
		if (org == null) {
			addErrMessage(ResManager.loadKDString("组织不能为空。", "LiquidityBatchImportOp_01", "tmc-tda-opplugin"));
		} else {
			orgNum = org.getString(NUMBER);
		}
		DynamicObject orgDO = TmcDataServiceHelper.loadSingleFromCache("bos_org", ID,
				new QFilter[]{new QFilter(NUMBER, "=", orgNum)});
		if (EmptyUtil.isEmpty(orgDO)) {
			addErrMessage(ResManager.loadKDString("此组织【%s】不存在。", "LiquidityBatchImportOp_02", "tmc-tda-opplugin", orgNum));
		}
		// 当前用户是否有此组织的权限
		List<Long> permOrgList = TmcOrgDataHelper.getAuthorizedBankOrgId(RequestContext.get().getCurrUserId(),
				"tda", "tda_budgetbill", "4730fc9f000003ae");
		// If the org number was not found, the id stays null and goes into the permission check
		// and the returned map as null.
		Long orgId = EmptyUtil.isEmpty(orgDO) ? null : orgDO.getLong(ID);
		if (!permOrgList.contains(orgId)) {
			addErrMessage(ResManager.loadKDString("当前用户没有此组织【%s】权限，不允许导入。",
					"LiquidityBatchImportOp_03", "tmc-tda-opplugin", orgNum));
		}
		// The id and number are returned even when checks fail, so the caller can still build the
		// duplicate query and its error message.
		Map<String, Object> result = new HashMap<>(4);
		result.put(ID, orgId);
		result.put(NUMBER, orgNum);
		return result;
	}

	/**
	 * 校验组织视图
	 * @param rowdata 导入数据
	 * @return 组织视图的pk和编码
	 */
	private Map<String, Object> checkOrgView(Map<String, Object> rowdata) {
		JSONObject orgView = (JSONObject) rowdata.get("orgview");
		String orgViewNum = "";
		if (orgView == null) {
			addErrMessage(ResManager.loadKDString("组织视图不能为空。", "LiquidityBatchImportOp_04", "tmc-tda-opplugin"));
		} else {
			orgViewNum = orgView.getString(NUMBER);
		}
		DynamicObject orgViewDO = TmcDataServiceHelper.loadSingleFromCache("fbd_companysysviewsch", ID,
				new QFilter[]{new QFilter(NUMBER, "=", orgViewNum)});
		if (EmptyUtil.isEmpty(orgViewDO)) {
			addErrMessage(ResManager.loadKDString("组织视图【%s】不存在。", "LiquidityBatchImportOp_05", "tmc-tda-opplugin", orgViewNum));
		}
		Map<String, Object> result = new HashMap<>(4);
		result.put(ID, EmptyUtil.isEmpty(orgViewDO) ? null : orgViewDO.getLong(ID));
		result.put(NUMBER, orgViewNum);
		return result;
	}

	/**
	 * 校验预算年份
	 * @param rowdata 要导入的数据
	 */
	private int checkYear(Map<String, Object> rowdata) {
		String budgetYear = (String) rowdata.get("budgetyear");
		if (EmptyUtil.isEmpty(budgetYear)) {
			addErrMessage(ResManager.loadKDString("预算年份不能为空。", "SynthsisBatchImportOp_01", "tmc-tda-opplugin"));
		} else if (!budgetYear.matches(YEAR_REGEX)) {
			// 还需要校验预算年份的格式
			addErrMessage(ResManager.loadKDString("预算年份【%s】格式不正确。", "SynthsisBatchImportOp_02", "tmc-tda-opplugin",
					budgetYear));
		}
		// A blank or badly formed year returns 0; its error was already recorded above, so 0 only
		// feeds the duplicate query.
		return EmptyUtil.isEmpty(budgetYear) || !budgetYear.matches(YEAR_REGEX) ? 0 : Integer.parseInt(budgetYear);
	}
}
