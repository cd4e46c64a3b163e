/*
 * Test form for the QingModelerExternalService of the qing_modeler app: each button calls one
 * service method through DispatchServiceHelper.invokeBOSService and shows the answer. click maps
 * the button key to a MethodName and passes up to three text fields, param1 to param3, to the
 * matching helper. Each helper stores the service result under the key "data" of a shared map.
 * click then converts that entry to JSON, writes it to the response field and shows it
 * pretty-printed in the formatresponse code editor.
 */
package kd.bos.qing.modeler.plugin.service;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.kingdee.bos.qing.modeler.api.request.QueryMetricInfoParams;
import com.kingdee.bos.qing.modeler.api.request.QueryMetricParams;
import com.kingdee.bos.qing.modeler.api.request.QueryModelParams;
import com.kingdee.bos.qing.util.JsonUtil;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.form.control.CodeEdit;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.DispatchServiceHelper;

public class QingModelerMserviceTestPlugin extends AbstractFormPlugin {
    public static final String APP_ID = "qing_modeler";
    public static final String SERVICE_NAME = "QingModelerExternalService";

    @Override
    public void registerListener(EventObject e) {
        // Button keys are the constants' names, the lowercased service method names but for
        // checkmodelpermissionbyid; for example, getNextRows gives getnextrows.
        addClickListeners(MethodName.getusablemodellist.getClickListenerName()
                , MethodName.getmodeldataset.getClickListenerName()
                , MethodName.getmodelmeta.getClickListenerName()
                , MethodName.getmetricdataset.getClickListenerName()
                , MethodName.getrowcount.getClickListenerName()
                , MethodName.getnextrows.getClickListenerName()
                , MethodName.getnextrows.getClickListenerName()
                , MethodName.checkmodelpermission.getClickListenerName()
                , MethodName.checkmodelpermissionbyid.getClickListenerName()
                , MethodName.getmetricinfobypage.getClickListenerName()
                , MethodName.presetmodelset.getClickListenerName()
        );
    }

    @Override
    public void click(EventObject evt) {
        Control ctrl = (Control) evt.getSource();
        Map<String, Object> result = new HashMap<>(16);
        // All three inputs are read for every button, though each method uses only the ones it
        // needs.
        Object param1 = this.getModel().getValue("param1");
        Object param2 = this.getModel().getValue("param2");
        Object param3 = this.getModel().getValue("param3");
        String ctrlKey = ctrl.getKey();
        MethodName methodName = MethodName.fromPersistence(ctrlKey);
        // A key with no matching constant makes fromPersistence return null, and requireNonNull
        // then throws a NullPointerException before any service call is made.
        switch (Objects.requireNonNull(methodName)) {
            case getusablemodellist:
                getUsableModelList(result);
                break;
            case getmodelmeta:
                getModelMeta(result, param1);
                break;
            case getmodeldataset:
                getModelDataSet(result, param1);
                break;
            case getmetricdataset:
                getMetricDataSet(result, param1);
                break;
            case getrowcount:
                getRowCount(result, param1);
                break;
            case getnextrows:
                // param2 and param3 must be numeric text, because they become the row offset and
                // the row limit; a non-numeric, empty or null value throws NumberFormatException.
                getNextRows(result, param1, Long.parseLong((String) param2), Integer.parseInt((String) param3));
                break;
            case checkmodelpermission:
                checkModelPermission(result, param1);
                break;
            case checkmodelpermissionbyid:
                // For the two-argument check, param1 is the user id and param2 the model id.
                checkModelPermission(result, param1, param2);
                break;
            case getmetricinfobypage:
                getMetricInfoByPage(result, param1);
                break;
            case presetmodelset:
                presetModelSet(result);
                break;
            default:
                break;
        }
        // Only the "data" entry is shown; the default branch leaves the map empty.
        JSONObject json = (JSONObject) JSONObject.toJSON(result.get("data"));
        this.getModel().setValue("response", json);
        try {
            CodeEdit codeeditap = (CodeEdit) this.getControl("formatresponse");
            // The pretty-printed copy is optional: if getting or filling the editor fails, the
            // exception is caught and a message is printed.
            codeeditap.setText(json.toString(SerializerFeature.PrettyFormat));
        } catch (Exception e) {
            System.out.println(" there is no CodeEdit to display format json result");
        }
    }

    /**
     * Takes no arguments; the service method name comes from getName(), not from the lowercase
     * button key.
     */
    public void getUsableModelList(Map<String, Object> resultMap) {
        resultMap.put("data", DispatchServiceHelper.invokeBOSService(APP_ID, SERVICE_NAME, MethodName.getusablemodellist.getName()));
    }

    public void getModelMeta(Map<String, Object> resultMap, Object modelId){
        resultMap.put("data", DispatchServiceHelper.invokeBOSService(APP_ID, SERVICE_NAME, MethodName.getmodelmeta.getName(), modelId));
    }

    /**
     * param1 must hold the query as JSON text, which is decoded into QueryModelParams before the
     * call; getMetricDataSet and getMetricInfoByPage follow the same pattern with their own
     * request types.
     */
    public void getModelDataSet(Map<String, Object> resultMap, Object param) {
        QueryModelParams queryParam = JsonUtil.decodeFromString((String) param, QueryModelParams.class);
        resultMap.put("data", DispatchServiceHelper.invokeBOSService(APP_ID, SERVICE_NAME, MethodName.getmodeldataset.getName(), queryParam));
    }

    public void getMetricDataSet(Map<String, Object> resultMap, Object param) {
        QueryMetricParams queryParam = JsonUtil.decodeFromString((String) param, QueryMetricParams.class);
        resultMap.put("data", DispatchServiceHelper.invokeBOSService(APP_ID, SERVICE_NAME, MethodName.getmetricdataset.getName(), queryParam));
    }

    /**
     * getRowCount and getNextRows pass param1 through as the key unchanged; getNextRows adds
     * offset and then limit after it, in that order.
     */
    public void getRowCount(Map<String, Object> resultMap, Object key){
        resultMap.put("data", DispatchServiceHelper.invokeBOSService(APP_ID, SERVICE_NAME, MethodName.getrowcount.getName(),key));
    }

    public void getNextRows(Map<String, Object> resultMap, Object key, long offset, int limit){
        resultMap.put("data", DispatchServiceHelper.invokeBOSService(APP_ID, SERVICE_NAME, MethodName.getnextrows.getName(),key, offset, limit));
    }

    public void checkModelPermission(Map<String, Object> resultMap, Object modelId){
        resultMap.put("data", DispatchServiceHelper.invokeBOSService(APP_ID, SERVICE_NAME, MethodName.checkmodelpermission.getName(),modelId));
    }

    /**
     * Overload used by the by-id button: it sends userId and then modelId under the same service
     * method name as the single-argument check.
     */
    public void checkModelPermission(Map<String, Object> resultMap, Object userId, Object modelId){
        resultMap.put("data", DispatchServiceHelper.invokeBOSService(APP_ID, SERVICE_NAME, MethodName.checkmodelpermissionbyid.getName(),userId, modelId));
    }

    public void getMetricInfoByPage(Map<String, Object> resultMap, Object param){
        QueryMetricInfoParams queryMetricInfoParams = JsonUtil.decodeFromString((String) param, QueryMetricInfoParams.class);
        resultMap.put("data", DispatchServiceHelper.invokeBOSService(APP_ID, SERVICE_NAME, MethodName.getmetricinfobypage.getName(),queryMetricInfoParams));
    }

    public void presetModelSet(Map<String, Object> resultMap){
        resultMap.put("data", DispatchServiceHelper.invokeBOSService(APP_ID, SERVICE_NAME, MethodName.presetmodelset.getName()));
    }

    /**
     * Each constant holds the exact service method name; two constants share checkModelPermission
     * and differ only in the arguments click supplies.
     */
    enum MethodName {
        getusablemodellist("getUsableModelList"),
        getmodelmeta("getModelMeta"),
        getmodeldataset("getModelDataSet"),
        getmetricdataset("getMetricDataSet"),
        getrowcount("getRowCount"),
        getnextrows("getNextRows"),
        checkmodelpermission("checkModelPermission"),
        checkmodelpermissionbyid("checkModelPermission"),
        getmetricinfobypage("getMetricInfoByPage"),
        presetmodelset("presetModelSet");

        private final String value;

        MethodName(String value) {
            this.value = value;
        }

        public String getName() {
            return value;
        }

        public String getClickListenerName() {
            return name();
        }

        /**
         * Matches a button key against the constants' names ignoring case, so
         * checkmodelpermissionbyid finds the two-argument check; no match gives null.
         */
        public static MethodName fromPersistence(String key) {
            List<MethodName> matches = Arrays.stream(MethodName.values()).filter(method -> method.getClickListenerName().equalsIgnoreCase(key))
                    .collect(Collectors.toList());
            return matches.isEmpty() ? null : matches.get(0);
        }
    }
}
