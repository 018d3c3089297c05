/*
 * Builds form records of a target template from the records of a source template held in the
 * process variable formdata. execute reads the source and target template ids and an optional
 * condition string from transient variables. It turns the source records into XFile objects using
 * templates fetched from a named template-manager service, optionally applies the condition, and
 * then applies the target template's field rules. The resulting records are serialized, given
 * fresh ids, stored in formdata under the target template id, and formdata is written back. When
 * formdata, the target template or its rules are absent, formdata is not changed.
 */
package com.briraria.xflow.wfengine.action;

import com.briraria.app.xfile.manager.XFileTemplateManager;
import com.briraria.passsyn.xfile.Condition;
import com.briraria.passsyn.xfile.FieldRelation;
import com.briraria.passsyn.xfile.RuleSet;
import com.briraria.passsyn.xfile.XFile;
import com.briraria.passsyn.xfile.XFileData;
import com.briraria.passsyn.xfile.XFileManager;
import com.briraria.passsyn.xfile.XFileTemp;
import com.briraria.xfile.model.XfileTemplate;
import com.briraria.xfile.model.XfileTemplateRule;
import com.briraria.xflow.wfengine.graph.exe.ExecutionContext;
import com.briraria.xflow.wfengine.task.exe.XFlowData;
import com.briraria.xflow.wfengine.task.exe.XFlowDataContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 1、这个类用于实现表单数据转换 2、实现将一个sourceTempldate表单数据，依据一定的Rule字段规则，转化为目标的表单数据
 * 最终转化的结果保存在formdata里面供后续的Action使用
 * 
 */
public class XFormTransAction extends BaseActionHandler {

	/**
	 * Looks up the template manager by service name on every call; convertXFlileList calls it once
	 * per record and execute calls it twice.
	 */
	public XFileTemplateManager getXfileTemplateManager() {

		return (XFileTemplateManager) getServiceProvider()
				.getService("xfileTemplateManagerQe");
	}

	private static final Log log = LogFactory.getLog(XFormTransAction.class);

	@Override
	public void execute(ExecutionContext executionContext) throws Exception {

		Object value = executionContext.getContextInstance().getVariable(
				"formdata");
		Map<String, XFlowDataContainer> xformDatas = null;
		if (value != null) {
			xformDatas = (Map<String, XFlowDataContainer>) value;

			String sourceTempldateId = (String) executionContext
					.getContextInstance().getTransientVariable(
							"sourceTempldateId");
			String targetTemplateId = (String) executionContext
					.getContextInstance().getTransientVariable(
							"targetTemplateId");
			
			Object dynamicConString = executionContext.getContextInstance()
					.getTransientVariable("dynamicCon");

			// A source template with no container yields an empty list, and the rule transform
			// below then runs on an empty list.
			List<XFlowData> xSourceFlowDatas=getSourceXFlowDatas(xformDatas,sourceTempldateId);
			List<XFile> source_c = convertXFlileList(xSourceFlowDatas);

			List<Condition> dynamicCons = convertConditions(dynamicConString);
			if(dynamicCons!=null){
				log.debug("start dynamicCons");
				// The condition is applied with no rule set and with the first source record's
				// template as the target, so the records keep their template. The step is skipped
				// when there is no source record to take a template from.
				if(source_c.size()>0){
					XFileTemp target=source_c.get(0).getTemplate();
					
					log.debug(source_c.get(0).getTemplate().getId());
					log.debug(target.getId());
					
					source_c = XFileManager.transform(source_c, target, null, dynamicCons);
				}
				if(source_c!=null){
					log.debug("dynamicCons results:"+source_c.size());
				}else {
					log.debug("dynamicCons results is null");
				}
				log.debug("end dynamicCons");
			}
			
			XfileTemplate targetTemplate = getXfileTemplateManager()
					.getXFileTemplate(targetTemplateId);

			// Rules come from the target template. Without them, or without the target template,
			// formdata is left unchanged.
			List<XfileTemplateRule> xfileTemplateRules = targetTemplate == null ? null : getXfileTemplateManager()
					.getXfileTemplateSetRule(targetTemplate.getId());
			List<FieldRelation> rules=convertFieldRelation(xfileTemplateRules);
			// An empty rule list still builds an empty RuleSet and runs the transform.
			if (rules != null) {
				RuleSet ruleset = new RuleSet();
				for(int i=0;i<rules.size();i++){
					ruleset.addRuler(rules.get(i));
				}
				log.info("begin transform");
				// The target template's data definition is parsed into an XFileTemp that the
				// transform builds records for.
				List<XFile> target = XFileManager.transform(source_c,XFileManager.toXFileTemplate(targetTemplate.getDatadefContent(),targetTemplate.getId()),ruleset);
				log.info("end transform");
				if (target != null) {
					log.info("target size:"+target.size());
					List<XFlowData> target_data = new ArrayList<XFlowData>();
					// Each produced record becomes an XFlowData with a new random UUID id and its
					// data serialized to bytes.
					for (int i = 0; i < target.size(); i++) {
						XFlowData data = new XFlowData();
						data.setId(UUID.randomUUID().toString());
						data.setData(target.get(i).getData().toBytes());
						target_data.add(data);
					}
					XFlowDataContainer xFlowDataContainer = new XFlowDataContainer();
					xFlowDataContainer.setXFlowDatas(target_data);
					
					// This replaces any container already stored under the target template id; the
					// map is then set again as formdata for later actions.
					xformDatas.put(targetTemplateId, xFlowDataContainer);
					executionContext.getContextInstance().setVariable("formdata",xformDatas);
				}
			}
		}

	}

	/**
	 * Returns a one-element list holding the string as the condition expression. Null or
	 * non-String input returns null, which makes execute skip the condition step.
	 */
	private List<Condition> convertConditions(Object dynamicConString) {	
		if(dynamicConString != null && dynamicConString instanceof String){
			Condition c=new Condition();
			c.setExpression((String)dynamicConString);
			List<Condition> conditions=new ArrayList<Condition>();
			conditions.add(c);
			return conditions;
		}
		return null;
	}

	private List<XFlowData> getAllXFlowDatas(
			Map<String, XFlowDataContainer> xformDatas) {
		if (xformDatas == null) {
			return null;
		} else {
			List<XFlowData> xflowDataList = new ArrayList<XFlowData>();
			Iterator<XFlowDataContainer> xFlowDataContainers = xformDatas
					.values().iterator();
			while (xFlowDataContainers.hasNext()) {
				xflowDataList.addAll(xFlowDataContainers.next()
						.getAllXFlowDatas());
			}
			return xflowDataList;
		}
	}
	
	/**
	 * Returns null only for a null map, and an empty list when the map holds nothing under the id.
	 * The records are copied into a new list.
	 */
	private List<XFlowData> getSourceXFlowDatas(
			Map<String, XFlowDataContainer> xformDatas,String sourceTempldateId) {
		if (xformDatas == null) {
			return null;
		} else {
			List<XFlowData> xflowDataList = new ArrayList<XFlowData>();
			XFlowDataContainer sourceXFlowDatas=xformDatas.get(sourceTempldateId);
			
			if(sourceXFlowDatas!=null)
				xflowDataList.addAll(sourceXFlowDatas.getAllXFlowDatas());
			return xflowDataList;
		}
	}

	/**
	 * Each record's template is fetched by the template id inside the record's own data, not by
	 * the source id, and parsed from its data definition. The XFile pairs that template with the
	 * record.
	 */
	private List<XFile> convertXFlileList(List<XFlowData> xFlowDatas) throws Exception {

		List<XFile> xfileList = new ArrayList<XFile>();
		if (xFlowDatas != null) {
			for (int i = 0; i < xFlowDatas.size(); i++) {
				XFileData xfileData = XFileManager.toXFileData(xFlowDatas
						.get(i).getData());
				if (xfileData != null) {
					log.info("start xfileTemplateManager.getXFileTemplate "+xfileData.getTemplateId());
					log.info(xFlowDatas .get(i).getData());
				} else {
					// a record whose data does not parse is dropped
					continue;
				}
				
				XfileTemplate xfileTemplate = getXfileTemplateManager()
						.getXFileTemplate(xfileData.getTemplateId());
				
				log.info("end xfileTemplateManager.getXFileTemplate "+xfileTemplate);
				if(xfileTemplate!=null){
					log.info(xfileTemplate.getDatadefContent());
				} else {
					// a record of a template the manager does not know is dropped
					continue;
				}

				XFileTemp xfileTemp = XFileManager.toXFileTemplate(
						xfileTemplate.getDatadefContent(), xfileTemplate.getId());

				XFile xfile = new XFile(xfileTemp, xfileData);
				xfileList.add(xfile);
			}
		}
		return xfileList;
	}

	/**
	 * Maps each rule's field and expression to a FieldRelation, in list order. A null list gives
	 * null, which execute treats as no rules; an empty list gives an empty list.
	 */
	private List<FieldRelation> convertFieldRelation(
			List<XfileTemplateRule> xfileTemplateRule) {

		if (xfileTemplateRule != null) {
			Iterator<XfileTemplateRule> iterator = xfileTemplateRule.iterator();
			List<FieldRelation> list = new ArrayList<FieldRelation>();
			while (iterator.hasNext()) {
				XfileTemplateRule rule = iterator.next();
				log.debug("rule.getField()="+rule.getField());
				log.debug("rule.getExpression()="+rule.getExpression());
				FieldRelation fileRelation = new FieldRelation(rule.getField(),rule.getExpression());
				list.add(fileRelation);
			}
			return list;
		} else {
			return null;
		}

	}
}
