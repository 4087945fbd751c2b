package com.martiansoftware.chatkeeper.lib;

// SKELETON: to be written
public class ChatKeeper {
    public ChatKeeper(SyncOptions options) {}
    public int run() throws java.io.IOException { return 0; }
}
