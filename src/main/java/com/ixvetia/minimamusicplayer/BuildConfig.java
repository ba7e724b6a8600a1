package com.ixvetia.minimamusicplayer;

 public final class BuildConfig {
  public static final boolean DEBUG = false;
}
