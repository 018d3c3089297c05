/*
 * Builds VariableLogTypeObjectInfo from variable-type elements the parser must refuse, and expects
 * a WfEngineException for each one.
 */
package com.briraria.xflow.wfengine.conf.objectinfo;

import static org.junit.Assert.fail;

import com.briraria.xflow.wfengine.exception.WfEngineException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class VariableLogTypeObjectInfoTest {

    private static final String MATCHER =
            "<matcher><bean class='com.briraria.xflow.wfengine.context.exe.matcher.SerializableMatcher'/></matcher>";
    private static final String LOG =
            "<variable-instance class='com.briraria.xflow.wfengine.context.log.ByteArrayVariableLog'/>";

    @Test
    public void refusesIncompleteVariableTypes() throws Exception {
        // The three cases are no matcher, an empty converter beside matcher and log, and
        // java.lang.String where the log class belongs.
        assertRefused("<variable-type>" + LOG + "</variable-type>");
        assertRefused("<variable-type>" + MATCHER + "<converter/>" + LOG + "</variable-type>");
        assertRefused("<variable-type>" + MATCHER + "<variable-instance class='java.lang.String'/></variable-type>");
    }

    private void assertRefused(String xml) throws Exception {
        // Parses the text to a DOM element for the constructor; reaching fail means it was
        // accepted, and any WfEngineException passes the case.
        Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        try {
            new VariableLogTypeObjectInfo(element, new ObjectFactoryParser());
            fail("accepted " + xml);
        } catch (WfEngineException expected) {
        }
    }
}
