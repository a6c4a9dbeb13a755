package app.audio.stream;

final class SystemClock2 implements AudioSession.Clock {

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
