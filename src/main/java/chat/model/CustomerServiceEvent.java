package chat.model;

/** Opens the customer service chat (Sobot). */
public class CustomerServiceEvent {
}
