/*
 * Holds one token string for the whole process through a lazily created shared instance; the token
 * stays null until setToken is called.
 */
package calendar.todo;

public class TokenStore {

    private static volatile TokenStore instance;

    private String token;

    public static TokenStore getInstance() {
        if (instance == null) {
            synchronized (TokenStore.class) {
                if (instance == null) {
                    instance = new TokenStore();
                }
            }
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
