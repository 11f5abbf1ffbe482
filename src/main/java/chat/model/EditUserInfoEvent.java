package chat.model;

/** Opens the own profile editor. */
public class EditUserInfoEvent {
}
