package chat.model;

/** Opens real-person verification. */
public class RealVerifyEvent {
}
