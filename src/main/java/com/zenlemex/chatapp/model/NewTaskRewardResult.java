/*
 * The task id sits one level down, under data.
 */
package com.zenlemex.chatapp.model;

/** Server message "onNewTaskReward": a task was finished; data.taskId names its reward. */
public class NewTaskRewardResult {
    /**
     * Null when the message has no data object.
     */
    public Data data;

    public static class Data {
        public int taskId;
    }
}
