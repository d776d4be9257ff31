/*
 * Abstract base for file tasks that exposes only their current state.
 */
package io.renvovex.manager;

import io.renvovex.va.enums.TaskState;

public  abstract  class BaseFileTask {

    public abstract TaskState getTaskState();
}
