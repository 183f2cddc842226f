// Replacement for the app's unavailable backend (stub server, JDK only): the home screen's requests.
package stubserver;

/** URL_OutRegister: deletes the account user.YHID with its memberships and lectures (AccountApi's tables). */
final class HomeApi {
    private HomeApi() {
    }

    static void register(StubServer s) {
        s.on("OutRegister", req -> {
            String yhId = req.param("user.YHID", "yh_id");
            synchronized (s.store) {
                if (yhId == null || yhId.isEmpty() || s.store.delete("users", Store.where("yh_id", yhId)) == 0) {
                    return StubServer.result(false, "账号不存在");
                }
                s.store.delete("memberships", Store.where("yh_id", yhId));
                s.store.delete("jtauth", Store.where("yh_id", yhId));
            }
            return StubServer.result(true, "账号已注销");
        });
    }
}
