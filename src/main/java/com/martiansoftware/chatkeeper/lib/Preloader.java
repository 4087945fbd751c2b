package com.martiansoftware.chatkeeper.lib;

import unnamed.Preloaded;

/**
 * Reading INSTANCE initializes this class, and so builds what the sync uses, up front.
 */
public final class Preloader {

    public static final Preloaded INSTANCE = new Preloaded();

    private Preloader() {}
}
