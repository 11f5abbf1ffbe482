/*
 * Exposes one fixed integer resource id through a nested, non-instantiable constant holder.
 */
package app.resources;

public final class ResourceIds {
    private ResourceIds() {}

    public static final class IdConstants {
        public static final int resId;

        static {
            resId = 2131822166;
        }

        private IdConstants() {}
    }
}
