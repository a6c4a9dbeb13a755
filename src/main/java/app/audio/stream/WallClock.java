/*
 * Reads the clock as milliseconds since the epoch via System.currentTimeMillis.
 */
package app.audio.stream;

final class WallClock implements AudioSession.Clock {

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
