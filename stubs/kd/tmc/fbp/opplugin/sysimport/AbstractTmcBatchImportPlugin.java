package kd.tmc.fbp.opplugin.sysimport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

/**
 * Stand-in for the host platform's class: a batch import plug-in, and the host side that imports
 * rows through it (importtype new makes records, update writes the record matching the KeyFields).
 */
public abstract class AbstractTmcBatchImportPlugin {

    private Map<String, Object> option;
    private List<String> messages;

    protected abstract void beforeImportOp(Map<String, Object> rowdata, Map<String, Object> option);

    protected void afterImportOp(List<Map<String, Object>> datas) {
    }

    protected void addErrMessage(String message) {
        messages.add(message);
    }

    protected String getCurrentImportType() {
        return (String) option.get("importtype");
    }

    /**
     * Host side: checks and saves each row in turn, then hands the results to afterImportOp.
     * Returns each row's messages.
     */
    public List<List<String>> importData(String entity, List<Map<String, Object>> rows, Map<String, Object> option) {
        this.option = option;
        List<List<String>> result = new ArrayList<>();
        List<Map<String, Object>> datas = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            messages = new ArrayList<>();
            try {
                beforeImportOp(row, option);
            } catch (RuntimeException e) {
                if (messages.isEmpty()) {
                    messages.add(e.toString());
                }
            }
            DynamicObject record = messages.isEmpty() ? write(entity, row) : null;
            Map<String, Object> data = new HashMap<>();
            data.put("success", record != null);
            data.put("id", record == null ? null : record.getLong("id"));
            datas.add(data);
            result.add(messages);
        }
        afterImportOp(datas.stream().anyMatch(data -> (Boolean) data.get("success")) ? datas : null);
        return result;
    }

    private DynamicObject write(String entity, Map<String, Object> row) {
        DynamicObject record = new DynamicObject(entity);
        row.forEach(record::set);
        if ("update".equals(getCurrentImportType())) {
            QFilter qFilter = new QFilter("id", "!=", 0L);
            for (String keyField : ((String) option.get("KeyFields")).split(",")) {
                qFilter.and(keyField, "=", record.get(keyField));
            }
            DynamicObject stored = TmcDataServiceHelper.loadSingleFromCache(entity, "id", new QFilter[] {qFilter});
            if (stored == null) {
                messages.add("没有与匹配字段【" + option.get("KeyFields") + "】相符的已有数据。");
                return null;
            }
            row.forEach(stored::set);
            record = stored;
        }
        SaveServiceHelper.save(new DynamicObject[] {record});
        return record;
    }
}
