// Replacement for the app's unavailable backend (stub server, JDK only): one handler per "/api/<Name>".
package stubserver;

/** Answers one endpoint. A Map/List/Number/Boolean result is written as JSON, a String as the raw body. */
public interface Endpoint {
    Object handle(Request req) throws Exception;
}
