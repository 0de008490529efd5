/*
 * Part of the stand-in backend (see Backend): the start of the app.
 */
package standin.backend;

class LaunchApi {
    static void register(Backend b) {
        // covers, badge icons, about-us and service-manual pages, default product icon, version
        b.on("GET", "/v3/launch", call -> b.store.object("launch"));
    }
}
