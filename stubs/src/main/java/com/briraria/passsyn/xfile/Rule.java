package com.briraria.passsyn.xfile;

/**
 * Stand-in for the platform's transform rule: sets fields of a target record from a source
 * record.
 */
public interface Rule {
    void apply(XFileData source, XFileData target);
}
