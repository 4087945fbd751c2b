/*
 * Builds the help page as one text block of Jansi markup in which every %1$s becomes Main.appName;
 * rendering the markup is left to the caller.
 */
package com.martiansoftware.chatkeeper.lib;

import com.martiansoftware.chatkeeper.Main;

/**
 * The help page printed for no arguments (without a display), -h and --help. Jansi markup.
 */
public final class HelpText {

    /**
     * Only the static text() is meant to be used, so no instance can be made.
     */
    private HelpText() {}

    public static String text() {
        // The indexed %1$s lets the single appName argument fill every occurrence, where a plain
        // %s would need one argument per use. The text block drops the indentation common to all
        // lines, so each line keeps only its indent relative to the heading lines.
        return """
                @|bold %1$s|@ turns a ChatGPT data export into a folder of Markdown notes, one per
                conversation, and keeps that folder in sync.

                @|bold,underline The settings window|@ (needs a display)
                  @|yellow %1$s|@                  opens the settings window
                  @|yellow %1$s|@ EXPORT           opens it with the export filled in

                @|bold,underline The command line|@
                  @|yellow %1$s keep|@ EXPORT FOLDER [--resync-all] [--skip-prescan] [--dry-run]

                  EXPORT  the export: the .zip as downloaded, or its unpacked folder
                  FOLDER  the sync folder the notes are written to

                  --resync-all    rewrite every note, even for conversations that have not changed
                  --skip-prescan  don't scan FOLDER for notes that were moved (faster; moved notes
                                  are written again)
                  --dry-run       only show what would change; write nothing

                  @|yellow %1$s keep --help|@     more on keep
                  @|yellow %1$s --version|@       the version
                """.formatted(Main.appName);
    }
}
