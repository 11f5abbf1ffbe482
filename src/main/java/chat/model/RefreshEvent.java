/*
 * Empty marker type with no fields; only its class carries meaning.
 */
package chat.model;

public class RefreshEvent {
}
