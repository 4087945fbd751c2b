package com.martiansoftware.chatkeeper.lib;

import com.martiansoftware.chatkeeper.Main;

import picocli.CommandLine;
import picocli.CommandLine.Command;
import picocli.CommandLine.Model.CommandSpec;
import picocli.CommandLine.Option;
import picocli.CommandLine.ScopeType;
import picocli.CommandLine.Spec;

import unnamed.CommandName;

/**
 * The top command: help and version, and the keep subcommand.
 */
@Command(name = "chatkeeper", mixinStandardHelpOptions = true, versionProvider = CmdAll.ManifestVersion.class,
        description = "Keeps a folder of Markdown notes in sync with a ChatGPT data export.",
        subcommands = {CmdKeep.class})
public class CmdAll implements Runnable {

    @Spec
    CommandSpec spec;

    /** Read by CommandName before parsing; declared here so that parsing accepts it. */
    @Option(names = CommandName.OPTION, hidden = true, scope = ScopeType.INHERIT)
    String commandName;

    @Override
    public void run() {
        spec.commandLine().usage(System.out);
    }

    /** The version from the jar's manifest. */
    static class ManifestVersion implements CommandLine.IVersionProvider {
        @Override
        public String[] getVersion() {
            String version = Main.class.getPackage().getImplementationVersion();
            return new String[] {"%s %s".formatted(Main.appName, version == null ? "(unknown version)" : version)};
        }
    }
}
