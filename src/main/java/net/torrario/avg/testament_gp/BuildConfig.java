package net.torrario.avg.testament_gp;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
