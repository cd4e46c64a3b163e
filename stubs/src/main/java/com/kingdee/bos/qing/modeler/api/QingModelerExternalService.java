/*
 * Stand-in for the modeler service QingModelerExternalService of app qing_modeler. The modeler
 * engine is not here: this answers from its own small data, qing_modeler/models.json. The
 * signed-in user stands in for sign-in: the system property userId, admin when unset.
 */
package com.kingdee.bos.qing.modeler.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kingdee.bos.qing.modeler.api.request.QueryMetricInfoParams;
import com.kingdee.bos.qing.modeler.api.request.QueryMetricParams;
import com.kingdee.bos.qing.modeler.api.request.QueryModelParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

public class QingModelerExternalService {
	private final JSONArray models = JSON.parseArray(new Scanner(
			getClass().getResourceAsStream("/qing_modeler/models.json"), "UTF-8").useDelimiter("\\A").next());
	/** Kept query results by key. */
	private final Map<String, List<Map<String, Object>>> results = new HashMap<>();

	public Map<String, Object> getUsableModelList() {
		return modelList(m -> m.getJSONArray("users").contains(user()));
	}

	public Map<String, Object> getModelMeta(String modelId) {
		JSONObject model = model(modelId);
		return summary(model).fluentPut("fields", model.get("fields")).fluentPut("metrics", model.get("metrics"));
	}

	public Map<String, Object> getModelDataSet(QueryModelParams params) {
		JSONObject model = model(params.modelId);
		List<String> fields = params.fields == null || params.fields.isEmpty()
				? model.getJSONArray("fields").toJavaList(String.class) : params.fields;
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Object row : model.getJSONArray("rows")) {
			Map<String, Object> cut = new LinkedHashMap<>();
			fields.forEach(field -> cut.put(field, ((JSONObject) row).get(field)));
			rows.add(cut);
		}
		return new JSONObject().fluentPut("key", keep(rows)).fluentPut("fields", fields);
	}

	public Map<String, Object> getMetricDataSet(QueryMetricParams params) {
		JSONObject model = model(params.modelId);
		List<String> dimensions = params.dimensions == null ? new ArrayList<>() : params.dimensions;
		List<String> metrics = params.metrics == null ? new ArrayList<>() : params.metrics;
		Map<String, String> sumFields = new HashMap<>();
		for (String number : metrics) {
			JSONObject metric = (JSONObject) model.getJSONArray("metrics").stream()
					.filter(m -> number.equals(((JSONObject) m).getString("number"))).findFirst()
					.orElseThrow(() -> new KDException(new ErrorCode("metricNotFound", "unknown metric: " + number)));
			sumFields.put(number, metric.getString("field"));
		}
		Map<List<Object>, Map<String, Object>> groups = new LinkedHashMap<>();
		for (Object item : model.getJSONArray("rows")) {
			JSONObject row = (JSONObject) item;
			List<Object> group = dimensions.stream().map(row::get).collect(Collectors.toList());
			Map<String, Object> sums = groups.computeIfAbsent(group, g -> {
				Map<String, Object> first = new LinkedHashMap<>();
				dimensions.forEach(dimension -> first.put(dimension, row.get(dimension)));
				metrics.forEach(number -> first.put(number, BigDecimal.ZERO));
				return first;
			});
			metrics.forEach(number -> sums.put(number,
					((BigDecimal) sums.get(number)).add(row.getBigDecimal(sumFields.get(number)))));
		}
		List<String> fields = new ArrayList<>(dimensions);
		fields.addAll(metrics);
		return new JSONObject().fluentPut("key", keep(new ArrayList<>(groups.values()))).fluentPut("fields", fields);
	}

	public Map<String, Object> getRowCount(String key) {
		return new JSONObject().fluentPut("key", key).fluentPut("rowCount", rows(key).size());
	}

	public Map<String, Object> getNextRows(String key, long offset, int limit) {
		List<Map<String, Object>> rows = rows(key);
		int from = (int) Math.min(offset, rows.size());
		return new JSONObject().fluentPut("key", key)
				.fluentPut("rows", rows.subList(from, Math.min(rows.size(), from + limit)));
	}

	public Map<String, Object> checkModelPermission(String modelId) {
		return checkModelPermission(user(), modelId);
	}

	public Map<String, Object> checkModelPermission(String userId, String modelId) {
		boolean permitted = model(modelId).getJSONArray("users").contains(userId);
		return new JSONObject().fluentPut("userId", userId).fluentPut("modelId", modelId).fluentPut("permission", permitted);
	}

	public Map<String, Object> getMetricInfoByPage(QueryMetricInfoParams params) {
		JSONArray metrics = model(params.modelId).getJSONArray("metrics");
		int from = Math.min((params.pageIndex - 1) * params.pageSize, metrics.size());
		List<Map<String, Object>> page = metrics.subList(from, Math.min(metrics.size(), from + params.pageSize))
				.stream().map(m -> new JSONObject().fluentPut("number", ((JSONObject) m).get("number"))
						.fluentPut("name", ((JSONObject) m).get("name"))).collect(Collectors.toList());
		return new JSONObject().fluentPut("modelId", params.modelId).fluentPut("count", metrics.size()).fluentPut("metrics", page);
	}

	public Map<String, Object> presetModelSet() {
		return modelList(m -> m.getBooleanValue("preset"));
	}

	private static String user() {
		return System.getProperty("userId", "admin");
	}

	private Stream<JSONObject> models() {
		return models.stream().map(m -> (JSONObject) m);
	}

	/** The summaries of the models that pass the filter, under the key models. */
	private Map<String, Object> modelList(Predicate<JSONObject> filter) {
		return new JSONObject().fluentPut("models", models().filter(filter).map(this::summary).collect(Collectors.toList()));
	}

	private JSONObject model(String modelId) {
		return models().filter(m -> m.getString("id").equals(modelId)).findFirst()
				.orElseThrow(() -> new KDException(new ErrorCode("modelNotFound", "unknown model id: " + modelId)));
	}

	private JSONObject summary(JSONObject model) {
		return new JSONObject().fluentPut("id", model.get("id")).fluentPut("number", model.get("number"))
				.fluentPut("name", model.get("name"));
	}

	private String keep(List<Map<String, Object>> rows) {
		String key = UUID.randomUUID().toString();
		results.put(key, rows);
		return key;
	}

	private List<Map<String, Object>> rows(String key) {
		List<Map<String, Object>> rows = results.get(key);
		if (rows == null) {
			throw new KDException(new ErrorCode("resultNotFound", "unknown result key: " + key));
		}
		return rows;
	}
}
