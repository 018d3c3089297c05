package com.briraria.passsyn.xfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's rule set: the rules of a transform, applied in order.
 */
public class RuleSet {
    private final List<Rule> rules = new ArrayList<Rule>();

    public void addRuler(Rule rule) {
        rules.add(rule);
    }

    public List<Rule> getRules() {
        return rules;
    }
}
