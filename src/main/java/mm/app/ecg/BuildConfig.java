package mm.app.ecg;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
