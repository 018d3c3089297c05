/*
 * Wraps raw template bytes into the map shape used for form data: one container holding a single
 * data item, keyed by the template id.
 */
package com.briraria.xflow.wfengine.util;

import com.briraria.xflow.wfengine.task.exe.XFlowData;
import com.briraria.xflow.wfengine.task.exe.XFlowDataContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class XFormUtil {

	public static Map<String, XFlowDataContainer> createXFlowDataContainer(
			String templateId, byte[] templateData) {

		Map<String, XFlowDataContainer> xformDatas = new HashMap<String, XFlowDataContainer>();
		XFlowDataContainer xflowDataContainer = new XFlowDataContainer();
		XFlowData xflowData = new XFlowData();
		// Each call gives the item a fresh random UUID, so two calls on the same bytes yield
		// distinct ids.
		xflowData.setId(UUID.randomUUID().toString());
		xflowData.setData(templateData);
		List<XFlowData> data = new ArrayList<XFlowData>();
		data.add(xflowData);
		xflowDataContainer.setXFlowDatas(data);
		xformDatas.put(templateId, xflowDataContainer);

		return xformDatas;
	}

}
