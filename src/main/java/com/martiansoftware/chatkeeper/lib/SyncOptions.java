/*
 * Holds one sync's settings in mutable fields behind fluent setters. Each setter stores its value,
 * then calls changed(), which passes the whole object to every listener in the order they were
 * added and returns this so calls chain. A listener added later hears only later changes.
 */
package com.martiansoftware.chatkeeper.lib;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * What a sync reads, where it writes, and its three opt-in flags. Every change is passed to the
 * listeners.
 */
public class SyncOptions {

    private Path exportPath;
    private Path syncFolder;
    private boolean resyncAll;
    private boolean skipPrescan;
    private boolean dryRun;
    /**
     * Copy-on-write iteration works on a snapshot, so a listener may add another listener while
     * being notified; the new one is not called for the change in progress.
     */
    private final List<Consumer<SyncOptions>> listeners = new CopyOnWriteArrayList<>();

    public SyncOptions addListener(Consumer<SyncOptions> listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * No old and new values are compared, so every setter call notifies, even with an unchanged
     * value: a chain of five setters notifies each listener five times.
     */
    private SyncOptions changed() {
        listeners.forEach(l -> l.accept(this));
        return this;
    }

    public Path getExportPath() {
        return exportPath;
    }

    public SyncOptions exportPath(Path exportPath) {
        this.exportPath = exportPath;
        return changed();
    }

    public Path getSyncFolder() {
        return syncFolder;
    }

    public SyncOptions syncFolder(Path syncFolder) {
        this.syncFolder = syncFolder;
        return changed();
    }

    public boolean isResyncAll() {
        return resyncAll;
    }

    public SyncOptions resyncAll(boolean resyncAll) {
        this.resyncAll = resyncAll;
        return changed();
    }

    public boolean isSkipPrescan() {
        return skipPrescan;
    }

    public SyncOptions skipPrescan(boolean skipPrescan) {
        this.skipPrescan = skipPrescan;
        return changed();
    }

    public boolean isDryRun() {
        return dryRun;
    }

    public SyncOptions dryRun(boolean dryRun) {
        this.dryRun = dryRun;
        return changed();
    }
}
