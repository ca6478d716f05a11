/*
 * Defines the allowed status moves for parent tasks and subtasks as a table from each target
 * status to the set of statuses it may be entered from. Each nested node class holds one such pair
 * as constants, and the static block registers those nodes in enum maps keyed by their own target
 * status. isLegal and isLegalSub look up the target's node and test whether the previous status is
 * in its set. States that appear in no predecessor set cannot be left, and a node never lists its
 * own state, so a move to the same status is always illegal.
 */
package kd.wtc.wtbs.business.task.common;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Set;

/**
 * 计算任务状态机
 */
public class WTCTaskStateTransition {
    /**
     * Keyed by each node's own curState, so a key and its node cannot name different statuses.
     */
    private static final EnumMap<WTCTaskStatus, StateNode> TASK_STATE_NODE_MAP = Maps.newEnumMap(WTCTaskStatus.class);
    private static final EnumMap<WTCSubTaskStatus, SubStateNode> SUB_TASK_STATE_NODE_MAP = Maps.newEnumMap(WTCSubTaskStatus.class);

    static {

        TASK_STATE_NODE_MAP.put(StateNode.NEW_PRE_STATE_NODE_TASK.curState, StateNode.NEW_PRE_STATE_NODE_TASK);
        TASK_STATE_NODE_MAP.put(StateNode.DISPATCHING_PRE_STATE_NODE_TASK.curState, StateNode.DISPATCHING_PRE_STATE_NODE_TASK);
        TASK_STATE_NODE_MAP.put(StateNode.DISPATCHED_PRE_STATE_NODE_TASK.curState, StateNode.DISPATCHED_PRE_STATE_NODE_TASK);
        TASK_STATE_NODE_MAP.put(StateNode.RUNNING_PRE_STATE_NODE_TASK.curState, StateNode.RUNNING_PRE_STATE_NODE_TASK);
        TASK_STATE_NODE_MAP.put(StateNode.ALL_FINISHED_PRE_STATE_NODE_TASK.curState, StateNode.ALL_FINISHED_PRE_STATE_NODE_TASK);
        TASK_STATE_NODE_MAP.put(StateNode.PARTIALLY_FINISHED_PRE_STATE_NODE_TASK.curState, StateNode.PARTIALLY_FINISHED_PRE_STATE_NODE_TASK);
        TASK_STATE_NODE_MAP.put(StateNode.ALL_ERROR_PRE_STATE_NODE_TASK.curState, StateNode.ALL_ERROR_PRE_STATE_NODE_TASK);
        TASK_STATE_NODE_MAP.put(StateNode.TERMINATING_PRE_STATE_NODE_TASK.curState, StateNode.TERMINATING_PRE_STATE_NODE_TASK);
        TASK_STATE_NODE_MAP.put(StateNode.TERMINATED_PRE_STATE_NODE_TASK.curState, StateNode.TERMINATED_PRE_STATE_NODE_TASK);
        TASK_STATE_NODE_MAP.put(StateNode.ERROR_PRE_STATE_NODE_TASK.curState, StateNode.ERROR_PRE_STATE_NODE_TASK);

        SUB_TASK_STATE_NODE_MAP.put(SubStateNode.NEW_PRE_STATE_NODE_SUB_TASK.curState, SubStateNode.NEW_PRE_STATE_NODE_SUB_TASK);
        SUB_TASK_STATE_NODE_MAP.put(SubStateNode.DISPATCHED_PRE_STATE_NODE_SUB_TASK.curState, SubStateNode.DISPATCHED_PRE_STATE_NODE_SUB_TASK);
        SUB_TASK_STATE_NODE_MAP.put(SubStateNode.DISPATCH_FAILED_PRE_STATE_NODE_SUB_TASK.curState, SubStateNode.DISPATCH_FAILED_PRE_STATE_NODE_SUB_TASK);
        SUB_TASK_STATE_NODE_MAP.put(SubStateNode.RUNNING_PRE_STATE_NODE_SUB_TASK.curState, SubStateNode.RUNNING_PRE_STATE_NODE_SUB_TASK);
        SUB_TASK_STATE_NODE_MAP.put(SubStateNode.FINISHED_PRE_STATE_NODE_SUB_TASK.curState, SubStateNode.FINISHED_PRE_STATE_NODE_SUB_TASK);
        SUB_TASK_STATE_NODE_MAP.put(SubStateNode.TERMINATED_PRE_STATE_NODE_SUB_TASK.curState, SubStateNode.TERMINATED_PRE_STATE_NODE_SUB_TASK);
        SUB_TASK_STATE_NODE_MAP.put(SubStateNode.ERROR_PRE_STATE_NODE_SUB_TASK.curState, SubStateNode.ERROR_PRE_STATE_NODE_SUB_TASK);

    }

    /**
     * Example: DISPATCHED to RUNNING is legal because RUNNING lists DISPATCHED, while RUNNING to
     * ERROR is not, because ERROR lists only NEW and DISPATCHING.
     */
    public static boolean isLegal(WTCTaskStatus preState, WTCTaskStatus nextState) {
        Set<WTCTaskStatus> wtcTaskStatuses = preStates(nextState);
        return wtcTaskStatuses.contains(preState);
    }

    public static boolean isLegalSub(WTCSubTaskStatus preState, WTCSubTaskStatus nextState) {
        Set<WTCSubTaskStatus> wtcSubTaskStatuses = preStatesSub(nextState);
        return wtcSubTaskStatuses.contains(preState);
    }

    /**
     * A status with no registered node makes get return null, and the field access then throws a
     * NullPointerException.
     */
    private static Set<WTCTaskStatus> preStates(WTCTaskStatus currentState) {
        StateNode stateNode = TASK_STATE_NODE_MAP.get(currentState);
        return stateNode.preStates;
    }

    private static Set<WTCSubTaskStatus> preStatesSub(WTCSubTaskStatus currentState) {
        SubStateNode subStateNode = SUB_TASK_STATE_NODE_MAP.get(currentState);
        return subStateNode.preStates;
    }

    private static class StateNode {
        /** 各类节点 */
        private static final StateNode NEW_PRE_STATE_NODE_TASK = new StateNode(Collections.emptySet(), WTCTaskStatus.NEW);
        private static final StateNode DISPATCHING_PRE_STATE_NODE_TASK = new StateNode(Sets.newHashSet(WTCTaskStatus.NEW), WTCTaskStatus.DISPATCHING);
        private static final StateNode DISPATCHED_PRE_STATE_NODE_TASK = new StateNode(Sets.newHashSet(WTCTaskStatus.NEW, WTCTaskStatus.DISPATCHING), WTCTaskStatus.DISPATCHED);
        private static final StateNode RUNNING_PRE_STATE_NODE_TASK = new StateNode(Sets.newHashSet(WTCTaskStatus.NEW, WTCTaskStatus.DISPATCHING, WTCTaskStatus.DISPATCHED), WTCTaskStatus.RUNNING);
        /**
         * ALL_FINISHED, PARTIALLY_FINISHED and ALL_ERROR share the same predecessors. Neither
         * these, nor TERMINATED or ERROR, appear in any set, so once a task reaches one of them
         * every further move is rejected.
         */
        private static final StateNode ALL_FINISHED_PRE_STATE_NODE_TASK = new StateNode(Sets.newHashSet(WTCTaskStatus.NEW, WTCTaskStatus.DISPATCHING, WTCTaskStatus.DISPATCHED, WTCTaskStatus.RUNNING), WTCTaskStatus.ALL_FINISHED);
        private static final StateNode PARTIALLY_FINISHED_PRE_STATE_NODE_TASK = new StateNode(Sets.newHashSet(WTCTaskStatus.NEW, WTCTaskStatus.DISPATCHING, WTCTaskStatus.DISPATCHED, WTCTaskStatus.RUNNING), WTCTaskStatus.PARTIALLY_FINISHED);
        private static final StateNode ALL_ERROR_PRE_STATE_NODE_TASK = new StateNode(Sets.newHashSet(WTCTaskStatus.NEW, WTCTaskStatus.DISPATCHING, WTCTaskStatus.DISPATCHED, WTCTaskStatus.RUNNING), WTCTaskStatus.ALL_ERROR);
        /**
         * TERMINATING is an intermediate step whose only legal next state is TERMINATED.
         */
        private static final StateNode TERMINATING_PRE_STATE_NODE_TASK = new StateNode(Sets.newHashSet(WTCTaskStatus.NEW, WTCTaskStatus.DISPATCHING, WTCTaskStatus.DISPATCHED, WTCTaskStatus.RUNNING), WTCTaskStatus.TERMINATING);
        private static final StateNode TERMINATED_PRE_STATE_NODE_TASK = new StateNode(Sets.newHashSet(WTCTaskStatus.NEW, WTCTaskStatus.DISPATCHING, WTCTaskStatus.DISPATCHED, WTCTaskStatus.RUNNING, WTCTaskStatus.TERMINATING), WTCTaskStatus.TERMINATED);
        /**
         * ERROR is reachable only before dispatching has completed; a running task cannot enter
         * it.
         */
        private static final StateNode ERROR_PRE_STATE_NODE_TASK = new StateNode(Sets.newHashSet(WTCTaskStatus.NEW, WTCTaskStatus.DISPATCHING), WTCTaskStatus.ERROR);

        /**
         * Statuses from which curState may be entered; the membership test in isLegal reads only
         * this set.
         */
        private final Set<WTCTaskStatus> preStates;
        private final WTCTaskStatus curState;

        private StateNode(Set<WTCTaskStatus> preStates, WTCTaskStatus curState) {
            this.preStates = preStates;
            this.curState = curState;
        }

    }


    private static class SubStateNode {
        /** 各类节点 */
        private static final SubStateNode NEW_PRE_STATE_NODE_SUB_TASK = new SubStateNode(Collections.emptySet(), WTCSubTaskStatus.NEW);
        /**
         * DISPATCHED and DISPATCH_FAILED both leave only from NEW, and DISPATCH_FAILED appears in
         * no set, so it cannot be left.
         */
        private static final SubStateNode DISPATCHED_PRE_STATE_NODE_SUB_TASK = new SubStateNode(Sets.newHashSet(WTCSubTaskStatus.NEW), WTCSubTaskStatus.DISPATCHED);
        private static final SubStateNode DISPATCH_FAILED_PRE_STATE_NODE_SUB_TASK = new SubStateNode(Sets.newHashSet(WTCSubTaskStatus.NEW), WTCSubTaskStatus.DISPATCH_FAILED);
        private static final SubStateNode RUNNING_PRE_STATE_NODE_SUB_TASK = new SubStateNode(Sets.newHashSet(WTCSubTaskStatus.NEW, WTCSubTaskStatus.DISPATCHED), WTCSubTaskStatus.RUNNING);
        /**
         * FINISHED, TERMINATED and ERROR share the same predecessors and appear in no set, so a
         * subtask in one of them stays there. No node lists its own state, which is why
         * doChangeStateSub returns early for an unchanged status instead of calling isLegalSub.
         */
        private static final SubStateNode FINISHED_PRE_STATE_NODE_SUB_TASK = new SubStateNode(Sets.newHashSet(WTCSubTaskStatus.NEW, WTCSubTaskStatus.DISPATCHED, WTCSubTaskStatus.RUNNING), WTCSubTaskStatus.FINISHED);
        private static final SubStateNode TERMINATED_PRE_STATE_NODE_SUB_TASK = new SubStateNode(Sets.newHashSet(WTCSubTaskStatus.NEW, WTCSubTaskStatus.DISPATCHED, WTCSubTaskStatus.RUNNING), WTCSubTaskStatus.TERMINATED);
        private static final SubStateNode ERROR_PRE_STATE_NODE_SUB_TASK = new SubStateNode(Sets.newHashSet(WTCSubTaskStatus.NEW, WTCSubTaskStatus.DISPATCHED, WTCSubTaskStatus.RUNNING), WTCSubTaskStatus.ERROR);

        private final Set<WTCSubTaskStatus> preStates;
        private final WTCSubTaskStatus curState;

        private SubStateNode(Set<WTCSubTaskStatus> preStates, WTCSubTaskStatus curState) {
            this.preStates = preStates;
            this.curState = curState;
        }
    }
}
