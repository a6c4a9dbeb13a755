/*
 * Callback that receives a new channel rate, a new channel id and a status as three ints.
 */
package audio.plugin.ipc;

public interface IntTripleCallback {

    void onValuesChanged(int newChannelRate, int newChannelId,
                        int status
    );
}
