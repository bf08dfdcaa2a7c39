package krt.zdqyjjfxjjzbf;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
