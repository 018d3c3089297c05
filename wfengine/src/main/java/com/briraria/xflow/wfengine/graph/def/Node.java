/*
 * Models a process node that passes a token along the graph. enter points the token at the node,
 * records a start status and a log entry, and then calls execute, which by default leaves at once.
 * Leaving picks every leaving transition whose condition holds. Over a single transition it moves
 * the token; over several it splits the token into child tokens, and each Transition.take in turn
 * enters the next node. Transitions live in sets that the add methods create lazily, and the
 * actor's type decides whether the node counts as local.
 */
package com.briraria.xflow.wfengine.graph.def;

import com.briraria.xflow.wfengine.exception.WfEngineException;
import com.briraria.xflow.wfengine.graph.exe.ExecutionContext;
import com.briraria.xflow.wfengine.graph.exe.Token;
import com.briraria.xflow.wfengine.graph.exe.WfStatus;
import com.briraria.xflow.wfengine.util.EqualsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Node implements Serializable {

  private static final long serialVersionUID = 4200145449353486633L;

  private String id;  //记录的id
  private Set<Transition> leavingTransitions;
  private Set<Transition> arrivingTransitions;
  private String design_id;

  private Actor actor;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  private String name = null;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Actor getActor() {
    return actor;
  }

  public void setActor(Actor actor) {
    this.actor = actor;
  }

  public Set<Transition> getArrivingTransitions() {
    return arrivingTransitions;
  }

  public void setArrivingTransitions(Set<Transition> arrivingTransitions) {
    this.arrivingTransitions = arrivingTransitions;
  }

  public Set<Transition> getLeavingTransitions() {
    return leavingTransitions;
  }

  public void setLeavingTransitions(Set<Transition> leavingTransitions) {
    this.leavingTransitions = leavingTransitions;
  }

  public void addArrivingTransition(Transition arrivingTransition) {
    if (this.arrivingTransitions == null) {
      arrivingTransitions = new HashSet<Transition>();
    }
    arrivingTransitions.add(arrivingTransition);
  }

  public void addLeavingTransition(Transition leavingTransition) {
    if (this.leavingTransitions == null) {
      leavingTransitions = new HashSet<Transition>();
    }
    this.leavingTransitions.add(leavingTransition);
  }

  public boolean equals(Object o) {
    return EqualsUtil.equals(this, o);
  }

  public String getDesign_id() {
    return design_id;
  }

  public void setDesign_id(String design_id) {
    this.design_id = design_id;
  }

  /**
   * 进入节点执行流程.
   */
  public void enter(ExecutionContext executionContext) {
    Token token = executionContext.getToken();
    token.setNode(this);
    token.setNodeEnter(new Date());
    token.modifyNodeStatus(WfStatus.START);
    token.logEnter();

    // The transition is cleared so that the transition that brought the token here is not taken as
    // the one leaving it; leave sets it again before take.
    executionContext.setTransition(null);

    execute(executionContext);
  }

  public void execute(ExecutionContext executionContext) {
    leave(executionContext);
  }

  /**
   * leaves this node over all default leaving transitions that can be taken.
   */
  public void leave(ExecutionContext executionContext) {
    leave(executionContext, getDefaultLeavingTransition(executionContext));
  }

  public void leave(ExecutionContext executionContext, List<Transition> transitions) {
    // Null comes from getDefaultLeavingTransition when the node has no leaving transitions at all.
    if (transitions == null) {
      throw new WfEngineException("can't leave node '" + this + "' without leaving transition");
    }

    // An empty list, where no condition held, falls into the split branch, whose loop then runs
    // zero times, so the token stays in this node.
    if (transitions.size() == 1) {
      leave(executionContext, transitions.get(0));
    } else {
      // In case of multiple transitions,
      // we split the parent token in different tokens

      Token parentToken = executionContext.getToken();
      // Each takeable transition gets its own child token built from the parent and its own
      // context; the parent token itself is not moved over any of them.
      for (int i = 0; i < transitions.size(); i++) {
        Token childToken = new Token(parentToken);
        ExecutionContext childExecutionContext = new ExecutionContext(childToken);
        leave(childExecutionContext, transitions.get(i));
      }
    }

  }

  /**
   * marks this node as left and passes execution to the specified transition.
   */
  protected void leave(ExecutionContext executionContext, Transition transition) {
    Token token = executionContext.getToken();

    token.setNode(this);
    executionContext.setTransition(transition);

    token.modifyNodeStatus(WfStatus.END);
    token.logLeave();

    transition.take(executionContext);

  }

  public boolean isLocalNode() {
    // Actor type "1" or "3" makes the node non-local; any other type, including null, makes it
    // local.
    if ("1".equals(getActor().getType()) ||
            "3".equals(getActor().getType())) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Checks each leaving transition with canTake and returns all that pass, in the set's iteration
   * order. It returns null only when the node has no leaving transitions, and an empty list when
   * none pass.
   */
  public List<Transition> getDefaultLeavingTransition(ExecutionContext executionContext) {
    if (leavingTransitions != null && leavingTransitions.size() > 0) {
      List<Transition> leavings = new ArrayList<Transition>();
      Iterator<Transition> lts = leavingTransitions.iterator();
      while (lts.hasNext()) {
        Transition transition = lts.next();
        if (transition.canTake(executionContext)) {
          leavings.add(transition);
        }
      }
      return leavings;
    }
    return null;
  }
  
  /**
   * Returns the first leaving transition with an equal name, or null. The set has no fixed order,
   * so with duplicate names any one of them may come back.
   */
  public Transition getLeavingTransition(String transitionName) {
	    if (leavingTransitions!= null) {
	      Iterator<Transition> it = leavingTransitions.iterator();
	      while (it.hasNext()) {
	        Transition t = it.next();
	        if (transitionName.equals(t.getName())) {
	          return t;
	        }
	      }
	    }
	    return null;
	  }
}
