package com.briraria.xflow.wfengine.task.exe;

import java.io.Serializable;
import java.util.List;

/**
 * The form records of one template; "formdata" maps template ids to these containers.
 */
public class XFlowDataContainer implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<XFlowData> xflowDatas;

    public void setXFlowDatas(List<XFlowData> xflowDatas) {
        this.xflowDatas = xflowDatas;
    }

    public List<XFlowData> getAllXFlowDatas() {
        return xflowDatas;
    }
}
