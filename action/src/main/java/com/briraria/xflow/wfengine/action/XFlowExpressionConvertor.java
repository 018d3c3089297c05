/*
 * Expands an expression into one expression per value found in the form records of one template,
 * for use by the next node. execute reads formdata and two transient inputs, turns that template's
 * stored records into XFileData, and passes them to convert. convert uses getFields to pick field
 * names out of the expression text and replaces them with record values. The result is stored as
 * the transient variable outputExpressions; when any input is missing nothing is stored.
 */
package com.briraria.xflow.wfengine.action;

import com.briraria.passsyn.xfile.XFileData;
import com.briraria.passsyn.xfile.XFileManager;
import com.briraria.xflow.wfengine.graph.exe.ExecutionContext;
import com.briraria.xflow.wfengine.task.exe.XFlowData;
import com.briraria.xflow.wfengine.task.exe.XFlowDataContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 表达式转换器,根据原始表达式和源模板id数值,转换出新的表达式,供下个节点使用.
 * 输入参数 
 * inputExpression：输入表达式
 * fromTempleteId : 输入的原始模板id
 * 
 * 输出参数
 * outputExpressions : 经过转化的表达式，一般为一个或者多个
 *
 * Maps a stored expression over the form data of one source template and publishes the
 * expanded expressions as the transient variable outputExpressions.
 */
public class XFlowExpressionConvertor extends BaseActionHandler {

	private static final Log log = LogFactory.getLog(XFlowExpressionConvertor.class);

	@Override
	public void execute(ExecutionContext executionContext) throws Exception {

		Object formdata = executionContext.getContextInstance().getVariable("formdata");
		Object expression = executionContext.getContextInstance().getTransientVariable("inputExpression");
		Object fromTempleteId = executionContext.getContextInstance().getTransientVariable("fromTempleteId");
		log.debug("inputExpression:"+expression);
		// All three inputs must be present; otherwise outputExpressions is left unset rather than
		// set to an empty list.
		if (formdata != null && expression != null && fromTempleteId != null) {

			Map<String, XFlowDataContainer> xformDatas = (Map<String, XFlowDataContainer>) formdata;
			String strInputExpression = (String) expression;
			String strFromTempleteId = (String) fromTempleteId;

			XFlowDataContainer xFlowDataContainer = xformDatas.get(strFromTempleteId);

			// No records of that template: nothing to expand, and so no expression holds.
			List<XFileData> xfilieDatas = convertXFlileList(xFlowDataContainer == null ? null : xFlowDataContainer.getAllXFlowDatas());
			List<String> outputExpressions = convert(strInputExpression, xfilieDatas);

			executionContext.getContextInstance().setTransientVariable("outputExpressions", outputExpressions);
		}
	}

	/**
	 * 输入表达式，拆分对应xfileData中的表达式
	 *  输入表达式 根据联合笛卡尔规矩拆分展开多个数值
	 *  
	 * @param strInputExpression 输入表达式
	 * @param xfilieDatas 输入上一个节点表单数据数据集
	 * @return 展开后的表达式列表
	 */
	public List<String> convert(String strInputExpression, List<XFileData> xfilieDatas) {
		// Field names are the substrings that getFields picks out; when there are none, the method
		// returns an empty list.
		List<String> fields = getFields(strInputExpression);

		List<String> outputExpressions = new ArrayList<String>();
		// Example: input "(aaaaaaaaaaaa>5)" with value "1" in one record and "2","3" in another
		// gives "(1>5)", "(2>5)" and "(3>5)". replace changes every occurrence of the field text.
		if (fields.size() == 1) {
			/*只有一个对象时，附加 字段${}展开对象即可*/
			List<String> allValues = new ArrayList<String>();
			for (int i = 0; i < xfilieDatas.size(); i++) {
				List<String> values = xfilieDatas.get(i).getValue(fields.get(0));
				if (values != null) {
					allValues.addAll(values);
				}
			}

			for (int i = 0; i < allValues.size(); i++) {
				String covertExp = strInputExpression.replace(fields.get(0), allValues.get(i));
				log.debug("after convert expression :"+covertExp);
				outputExpressions.add(covertExp);
			}
			return outputExpressions;
		} else if (fields.size() > 1) {
			/*多个对象时，针对每一个字段的所有能数据分别进行展开*/
			List<String> allExpressions = new ArrayList<String>();
			for (int i = 0; i < xfilieDatas.size(); i++) {
				/*对每一个子表单进行分析展开*/
				// Each record expands the input expression with its own values.
				outputExpressions = new ArrayList<String>();
				for (int j = 0; j < fields.size(); j++) {/*每个对象数值按照笛卡儿乘机关系进行展开*/

					 if (outputExpressions.size() == 0) {
						 outputExpressions.add(String.copyValueOf(strInputExpression.toCharArray()));
					} 

					List<String> expressions_k = new ArrayList<String>();
					
					List<String> values = xfilieDatas.get(i).getValue(fields.get(j));
					// A field the record has no values for leaves the expressions built so far as
					// they are.
					if (values == null) {
						continue;
					}
					/*重置表达式*/
					for (int k = 0; k < values.size(); k++) {
						for (int l = 0; l < outputExpressions.size(); l++) {
							String expressk = String.copyValueOf(outputExpressions.get(l).toCharArray());
							log.debug("befor convert expression:"+expressk);
							expressk = expressk.replace(fields.get(j), values.get(k));
							log.debug("after convert expression :"+expressk);
							expressions_k.add(expressk);
						}
					}
					
					outputExpressions = expressions_k;
				}
				allExpressions.addAll(outputExpressions);
			}
			return allExpressions;
		}

		return outputExpressions;
	}

	/**
	 * A null list yields an empty list, so convert always receives a non-null list. Records whose
	 * bytes do not convert to XFileData are dropped.
	 */
	private List<XFileData> convertXFlileList(List<XFlowData> xFlowDatas) {

		List<XFileData> xfileDataList = new ArrayList<XFileData>();
		if (xFlowDatas != null) {
			for (int i = 0; i < xFlowDatas.size(); i++) {
				XFileData xfileData = XFileManager.toXFileData(xFlowDatas.get(i).getData());
				if (xfileData != null) {
					xfileDataList.add(xfileData);
				}
			}
		}
		return xfileDataList;
	}

	/**
	 * Splits the text at each "(" and ")", splits each piece longer than 11 characters with the
	 * operator pattern, and keeps the parts longer than 11 characters as field names, in order and
	 * with duplicates. Example: "(aaaaaaaaaaaa>5)" gives the piece "aaaaaaaaaaaa>5" (14
	 * characters), which is split at ">" into "aaaaaaaaaaaa" (12, kept) and "5" (dropped).
	 */
	private List<String> getFields(String str) {
		List<String> fields = new ArrayList<String>();
		StringTokenizer sto = new StringTokenizer(str, "(");
		while (sto.hasMoreTokens()) {
			String next = sto.nextToken();

			StringTokenizer nextto = new StringTokenizer(next, ")");
			while (nextto.hasMoreTokens()) {
				String exp = nextto.nextToken();
				if (exp.length() > 11) {
					
					String split="[><+[*][==][!=][<=][>=][\\&&][\\||]]{1}";
					String[] tokens = exp.split(split);
					
					for(String token:tokens){
						if(token.length()>11){
							fields.add(token);
						}
					}
				}
			}
		}

		return fields;
	}
}
