package fentalia.tts;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
