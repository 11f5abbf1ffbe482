package chat.model;

/** Opens the task centre H5 page. */
public class TaskCenterEvent {
}
