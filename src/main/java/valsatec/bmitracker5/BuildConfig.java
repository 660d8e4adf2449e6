package valsatec.bmitracker5;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
