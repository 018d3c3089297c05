package com.briraria.passsyn.xfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Tests the stand-in for the platform's form-record transforms.
 */
public class XFileManagerTest {

    private static XFile order(XFileTemp template, String customer, String amount) {
        XFileData data = new XFileData(template.getId());
        data.addValue("customerName", customer);
        if (amount != null) {
            data.addValue("orderAmountXyz", amount);
        }
        return new XFile(template, data);
    }

    @Test
    public void transformKeepsRecordsMeetingTheConditionAndFillsTheTarget() {
        XFileTemp order = XFileManager.toXFileTemplate(
                "<template><field id=\"customerName\"/><field id=\"orderAmountXyz\"/></template>", "order");
        XFileTemp invoice = XFileManager.toXFileTemplate(
                "<template><field id=\"buyer\"/><field id=\"total\"/></template>", "invoice");
        Condition condition = new Condition();
        condition.setExpression("(orderAmountXyz>100)");
        RuleSet rules = new RuleSet();
        rules.addRuler(new FieldRelation("buyer", "customerName"));
        rules.addRuler(new FieldRelation("total", "orderAmountXyz*2"));

        List<XFile> out = XFileManager.transform(
                Arrays.asList(order(order, "Ann", "80"), order(order, "Bob", "120"), order(order, "Cy", null)),
                invoice, rules, Collections.singletonList(condition));

        assertEquals(1, out.size());
        assertSame(invoice, out.get(0).getTemplate());
        XFileData data = out.get(0).getData();
        assertEquals("invoice", data.getTemplateId());
        assertEquals(Arrays.asList("Bob"), data.getValue("buyer"));
        assertEquals(Arrays.asList("240"), data.getValue("total"));
    }

    @Test
    public void toXFileDataReadsOnlyRecords() {
        assertNull(XFileManager.toXFileData(null));
        assertNull(XFileManager.toXFileData("no record".getBytes(StandardCharsets.UTF_8)));
        assertNull(XFileManager.toXFileData("<template/>".getBytes(StandardCharsets.UTF_8)));

        XFileData data = new XFileData("order");
        data.addValue("items", "pen");
        data.addValue("items", "ink & paper");
        XFileData back = XFileManager.toXFileData(data.toBytes());

        assertEquals("order", back.getTemplateId());
        assertEquals(Arrays.asList("pen", "ink & paper"), back.getValue("items"));
        assertNull(back.getValue("total"));
    }
}
