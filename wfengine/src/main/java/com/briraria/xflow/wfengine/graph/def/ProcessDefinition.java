/*
 * Holds a process's actors, whose nodes make up the graph, and a map of module definitions keyed
 * by class name. createNewProcessDefinition builds a definition that carries every default module
 * named in a configured properties resource. Lookups walk the actors and their nodes:
 * getStartState finds and caches the start node, which isOut and getStartStateDesignId then read,
 * and getNode finds a node by actor name and node name.
 */
package com.briraria.xflow.wfengine.graph.def;

import com.briraria.xflow.wfengine.WfConfiguration;
import com.briraria.xflow.wfengine.exception.WfEngineException;
import com.briraria.xflow.wfengine.graph.node.StartNode;
import com.briraria.xflow.wfengine.module.def.ModuleDefinition;
import com.briraria.xflow.wfengine.util.ClassLoaderUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProcessDefinition implements Serializable{

    private static final long serialVersionUID = -3284266952804867755L;
    private static final Log log = LogFactory.getLog(ProcessDefinition.class);

    private String id;
    private String name;

    private Set<Actor> actors;

    private boolean isInner; //true 内单位
    private String design_id;

    /**
     * The resource name comes from the configuration key resource.default.modules. Each property
     * key is taken as a module class name, and property values are not read.
     */
    public static ProcessDefinition createNewProcessDefinition() {
        ProcessDefinition processDef = new ProcessDefinition();
        String resource = WfConfiguration.Configs.getString("resource.default.modules");

        Properties defaultModulesProperties = ClassLoaderUtil.getProperties(resource);
        Iterator iter = defaultModulesProperties.keySet().iterator();
        while (iter.hasNext()) {
            String moduleClassName = (String) iter.next();
            try {
                // Any module that can't be loaded, created or cast is logged and then aborts the
                // whole creation with a WfEngineException. Its name is set to its class name,
                // matching the key that addDefinition uses.
                ModuleDefinition moduleDefinition = (ModuleDefinition) Class.forName(moduleClassName).newInstance();
                moduleDefinition.setName(moduleClassName);
                processDef.addDefinition(moduleDefinition);
            } catch (Exception e) {
                log.warn("couldn't instantiate default module '" + moduleClassName + "'", e);
                throw new WfEngineException("couldn't instantiate default module '" + moduleClassName + "'", e);
            }
        }
        return processDef;
    }

    protected int version = -1;
    protected Map<String, ModuleDefinition> definitions = null;

    public ModuleDefinition addDefinition(ModuleDefinition moduleDefinition) {
        if (moduleDefinition == null) {
            throw new IllegalArgumentException("can't add a null moduleDefinition to a process definition");
        }

        if (definitions == null) {
            definitions = new HashMap<String, ModuleDefinition>();
        }
        // Keyed by class name, so adding a second module of the same class replaces the first; the
        // module is then given this definition as its owner.
        definitions.put(moduleDefinition.getClass().getName(), moduleDefinition);
        moduleDefinition.setProcessDefinition(this);

        return moduleDefinition;
    }

    public String getId() {
        return id;
    }

    protected void setId(String id) {
        this.id = id;
    }

    public Set<Actor> getActors() {
        return actors;
    }

    public void setActors(Set<Actor> actors) {
        this.actors = actors;
    }

    public boolean isInner() {
        return isInner;
    }

    public void setInner(boolean isInner) {
        this.isInner = isInner;
    }

	public boolean isOut() {
    	// True when the start node's actor type is "1" or "3", the same types for which
    	// Node.isLocalNode returns false; false when there is no start node.
    	if (getStartState()!=null
    			&&("1".equals(getStartState().getActor().getType())
    	    			||"3".equals(getStartState().getActor().getType()))) {
			return true;
		}
    	return false;
	}

    public String getStartStateDesignId() {
    	if (getStartState() != null) {
			// Returns the design id of the start node's actor, not of the node itself.
			return getStartState().getActor().getDesign_id();
		}
    	return null;
	}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesign_id() {
        return design_id;
    }

    public void setDesign_id(String design_id) {
        this.design_id = design_id;
    }

    public void addActor(Actor actor) {
        if (actors == null) {
            actors = new HashSet<Actor>();
        }
        actors.add(actor);
        // The actor's back-reference is set on each add, even when an equal actor was already in
        // the set.
        actor.setProcessDef(this);
    }

    public Map<String, ModuleDefinition> getDefinitions() {
        return definitions;
    }

    public void setDefinitions(Map<String, ModuleDefinition> definitions) {
        this.definitions = definitions;

    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Transient, so getStartState rebuilds it after deserialization.
     */
    private transient Node startNode;

    public Node getStartState() {
        // Scans every node of every actor and keeps overwriting the result, so with several start
        // nodes the last one met in iteration order is kept. If none is found, nothing is cached
        // and the next call scans again.
        if (startNode == null) {
            Iterator<Actor> actors = getActors().iterator();
            while (actors.hasNext()) {
                Actor actor = actors.next();
                Iterator<Node> nodes = actor.getNodes().iterator();
                while (nodes.hasNext()) {
                    Node node = nodes.next();
                    if (node instanceof StartNode) {
                        startNode = node;
                    }
                }
            }

        }
        return startNode;
    }

    public Node getNode(String actorName, String nodeName) {
        // Null names are rejected with a logged error and a WfEngineException instead of being
        // searched for.
        if (actorName == null || nodeName == null) {
            log.error("couldn't find node actorName " + actorName + " nodeName" + nodeName);
            throw new WfEngineException("couldn't find node actorName " + actorName + " nodeName" + nodeName);
        }

        Iterator<Actor> actors = getActors().iterator();
        while (actors.hasNext()) {
            Actor actor = actors.next();
            // Every actor with the given name is searched, skipping any with no node set, and the
            // first node with the given name is returned.
            if (actorName.equals(actor.getName())) {
                if (actor.getNodes() != null) {
                    Iterator<Node> nodes = actor.getNodes().iterator();
                    while (nodes.hasNext()) {
                        Node node = nodes.next();
                        if (nodeName.equals(node.getName())) {
                            return node;
                        }
                    }
                }
            }

        }

        // A miss is logged as a warning and returns null, so callers must check the result.
        log.warn("couldn't find node actorName " + actorName + " nodeName" + nodeName);
        return null;
    }

}
