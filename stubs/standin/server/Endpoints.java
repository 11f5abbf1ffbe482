package standin.server;

/** Every endpoint group of the stand-in server. */
final class Endpoints {
    private Endpoints() {
    }

    static void registerAll(ApiServer server) {
        UserEndpoints.register(server);
        ConfigEndpoints.register(server);
        CallEndpoints.register(server);
        ChatEndpoints.register(server);
        ProfileEndpoints.register(server);
        PostEndpoints.register(server);
        LiveEndpoints.register(server);
        MainEndpoints.register(server);
        DatingEndpoints.register(server);
        ChatRoomEndpoints.register(server);
    }
}
