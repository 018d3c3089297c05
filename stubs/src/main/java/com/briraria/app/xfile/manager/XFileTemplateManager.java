package com.briraria.app.xfile.manager;

import com.briraria.common.domain.manager.impl.BaseManagerImpl;
import com.briraria.xfile.model.XfileTemplate;

import java.util.List;

/**
 * Stand-in for the platform's template manager: reads stored form templates and their rules.
 */
public class XFileTemplateManager extends BaseManagerImpl {

    /** Returns the stored template, or null. */
    public XfileTemplate getXFileTemplate(String id) {
        return (XfileTemplate) get(XfileTemplate.class, id);
    }

    /** Returns the stored rules of the template (XfileTemplateRule), or null when it has none. */
    public List getXfileTemplateSetRule(String templateId) {
        List rules = dao.createQuery("from XfileTemplateRule r where r.templateId = :templateId")
                .setParameter("templateId", templateId).list();
        return rules.isEmpty() ? null : rules;
    }
}
