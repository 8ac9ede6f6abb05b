package example;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.opplugin.TmcOperationServicePlugIn;
import kd.tmc.fbp.opplugin.sysimport.AbstractTmcBatchImportPlugin;

/**
 * The example that plays the host: stores the input's data, runs the named plug-in on its bills
 * (an import, or an operation), prints each bill's messages and the entity's stored records.
 */
public class HostExample {

    public static void main(String[] args) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        JSONObject input = JSON.parseObject(text, Feature.OrderedField);
        RequestContext.get().setCurrUserId(input.getLongValue("user"));
        input.getJSONObject("data").forEach((entity, records) -> ((JSONArray) records)
                .forEach(values -> SaveServiceHelper.save(new DynamicObject[] {record(entity, (Map<?, ?>) values, null)})));
        String entity = input.getString("entity");
        List<Map<String, Object>> rows = new ArrayList<>(input.getJSONArray("bills").toJavaList(JSONObject.class));
        Object plugin = Class.forName(input.getString("plugin")).newInstance();
        List<List<String>> messages;
        if (plugin instanceof AbstractTmcBatchImportPlugin) {
            messages = ((AbstractTmcBatchImportPlugin) plugin).importData(entity, rows, input.getJSONObject("option"));
        } else {
            DynamicObject[] bills = rows.stream().map(row -> record(entity, row, row.get("number") == null ? null
                    : TmcDataServiceHelper.loadSingleFromCache(entity, "id", new QFilter[] {new QFilter("number", "=", row.get("number"))})))
                    .toArray(DynamicObject[]::new);
            messages = ((TmcOperationServicePlugIn) plugin).executeOperate(input.getString("operation"), bills);
        }
        for (int i = 0; i < messages.size(); i++) {
            System.out.println("bill " + (i + 1) + ": " + (messages.get(i).isEmpty() ? "passed" : messages.get(i)));
        }
        for (DynamicObject record : TmcDataServiceHelper.load(entity, "id", new QFilter[0])) {
            System.out.println(entity + " " + record);
        }
    }

    /** The stored record, or a new one, with the given fields set on it. */
    private static DynamicObject record(String entity, Map<?, ?> values, DynamicObject stored) {
        DynamicObject record = stored == null ? new DynamicObject(entity) : stored;
        values.forEach((name, value) -> record.set((String) name, value));
        return record;
    }
}
