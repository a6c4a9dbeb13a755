/*
 * Callback that receives an event as a module number, an entity string and an int value.
 */
package audio.plugin.ipc;

public interface EventCallback {

    void onEvent(int module,
                        String entity, int value);
}
