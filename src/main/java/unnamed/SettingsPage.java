/*
 * Builds the Swing settings window and runs a sync from it. The constructor creates the sections:
 * export path, sync folder, advanced settings and sync. It lays out their panels in a scrolling
 * column beside the console, with the progress steps on the left. Any settings change calls
 * updateState on every section. Each SettingsSection's setReady calls checkReady, which enables
 * Sync only when all the other registered sections are ready. SyncSection runs the ChatKeeper
 * class in a SwingWorker and turns its exit code into the step's state and status text.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.metal.MetalLookAndFeel;

import com.martiansoftware.chatkeeper.lib.ChatKeeper;
import com.martiansoftware.chatkeeper.lib.License;
import com.martiansoftware.chatkeeper.lib.SyncOptions;

import unnamed.ProgressPanel.Step.State;

/**
 * The settings window: the progress steps on the left, the sections in the middle and the console
 * on the right. Every change of the settings reaches each section's updateState on the event
 * thread.
 */
public class SettingsPage {

    /**
     * Every section shares this object through SettingsSection.settings, and the sync runs the
     * ChatKeeper class with this same object.
     */
    final SyncOptions settings = new SyncOptions();
    /**
     * The SettingsSection constructor fills this list, so its order is the construction order.
     * That order sets both the column's panels from top to bottom and the progress steps.
     */
    final List<SettingsSection> sections = new ArrayList<>();
    final ProgressPanel progress = new ProgressPanel();
    /**
     * This is assigned only after the other sections exist. It is null until then, and checkReady
     * does nothing while it is.
     */
    final SyncSection sync;
    final JComponent root;

    /**
     * Builds the page on the event thread, with no frame around it; exportOrNull, if given, is
     * the export chosen up front.
     */
    SettingsPage(Path exportOrNull) {
        // The number after the title picks the header icon colour. Only the export chooser also
        // accepts .zip files; the sync folder chooser takes folders only.
        new PathSection(this, "Choose the Export", 0, "Choose Export…", false, SyncOptions::getExportPath,
                SyncOptions::exportPath, "The ChatGPT data export: the .zip file as you downloaded it, or the folder you unpacked it to.");
        new PathSection(this, "Choose the Sync Folder", 1, "Choose Folder…", true, SyncOptions::getSyncFolder,
                SyncOptions::syncFolder, "The folder that holds your notes, one Markdown file per conversation. Notes you moved within it are found and kept up to date.");
        new AdvancedSettingsSection(this);
        sync = new SyncSection(this);

        Column column = new Column();
        // Panels are built only after every section exists, and they are added in the order of
        // sections.
        for (SettingsSection section : sections) {
            section.buildPanel(new PanelBuilder());
            column.box.add(section.holder);
        }
        // Whatever thread fires the listener, onEdt moves the updates onto the event thread. Every
        // section gets every change.
        settings.addListener(s -> onEdt(() -> sections.forEach(section -> section.updateState(s))));
        // This first pass sets each step and each readiness from the starting settings, without
        // waiting for a change.
        sections.forEach(section -> section.updateState(settings));
        // The export chosen up front is applied only after the listener and the first pass are in
        // place.
        if (exportOrNull != null) settings.exportPath(exportOrNull);

        JScrollPane scroll = new JScrollPane(column);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        scroll.getVerticalScrollBar().setUnitIncrement(16);
        // pack takes the initial window size from these preferred widths of 540 and 420. A resize
        // weight of 0.5 shares any extra width evenly between the two sides.
        scroll.setPreferredSize(new Dimension(540, 800));
        // After GuiConsole.install, this is the pane that System.out and System.err print to, so
        // sync output appears here.
        LogPane log = GuiConsole.pane();
        log.setPreferredSize(new Dimension(420, 800));
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scroll, log);
        split.setBorder(BorderFactory.createEmptyBorder());
        split.setResizeWeight(0.5);
        root = new JPanel(new BorderLayout());
        root.add(progress, BorderLayout.WEST);
        root.add(split, BorderLayout.CENTER);
    }

    public static void open(Path exportOrNull) {
        SwingUtilities.invokeLater(() -> {
            usePlainFonts();
            // If the gate refuses, the program exits before any frame is built.
            if (!admitted()) System.exit(0);
            JFrame frame = new JFrame("ChatKeeper");
            // Closing the window ends the whole program, including any sync still running in the
            // worker.
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setContentPane(new SettingsPage(exportOrNull).root);
            frame.pack();
            // A null argument centres the frame on the screen.
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }

    /**
     * Metal sets every label and button in bold; with plain fonts the bold headers stand out.
     * The look and feel is set anew, since the console pane has already loaded it.
     */
    private static void usePlainFonts() {
        // Any other look and feel is left as it is.
        if (!(UIManager.getLookAndFeel() instanceof MetalLookAndFeel)) return;
        UIManager.put("swing.boldMetal", Boolean.FALSE);
        try {
            UIManager.setLookAndFeel(new MetalLookAndFeel());
        } catch (UnsupportedLookAndFeelException ignored) {
            // Metal is always there
        }
    }

    /**
     * The Adventure Build gate, as on the command line: only a licensed user gets through.
     */
    private static boolean admitted() {
        // If UpdateConfig does not report this build, everyone is admitted and no dialog is shown.
        if (!UpdateConfig.getInstance().isAppNameInUrl()) return true;
        if (License.getInstance().isLicensed()) {
            // A licensed user is still shown the warning and is then let through.
            AdventureDialogs.showAdventureWarning(null);
            return true;
        }
        AdventureDialogs.showJoinAdventure(null);
        // The licence is checked again after the join dialog, so a licence gained while the dialog
        // was open admits the user at once.
        return License.getInstance().isLicensed();
    }

    private static void onEdt(Runnable r) {
        // The update runs at once on the event thread and is queued from any other thread. So a
        // change made from the event thread updates the sections before the call returns.
        if (SwingUtilities.isEventDispatchThread()) r.run();
        else SwingUtilities.invokeLater(r);
    }

    /** Sync can run once every other section is ready. */
    private void checkReady() {
        // Sync's own ready flag is skipped so it does not wait on itself. If no other section is
        // registered, allMatch is true and Sync is enabled.
        if (sync != null) sync.setCanSync(sections.stream().allMatch(s -> s == sync || s.ready));
    }

    /**
     * One part of the page, with its own step in the progress panel.
     */
    abstract static class SettingsSection {

        protected final SyncOptions settings;
        private final SettingsPage page;
        private final String title;
        final ProgressPanel.Step step;
        private final JPanel holder = new JPanel(new BorderLayout());
        /**
         * This starts false, so Sync stays disabled until this section reports ready through
         * setReady.
         */
        private boolean ready = false;

        SettingsSection(SettingsPage page, String title) {
            this.page = page;
            this.title = title;
            this.settings = page.settings;
            // The step is added here, so the steps appear in the same order as the sections are
            // constructed.
            this.step = page.progress.addStep(title);
            holder.setOpaque(false);
            // A one-pixel line under each section separates it from the next one.
            holder.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Theme.line),
                    BorderFactory.createEmptyBorder(18, 22, 20, 22)));
            // Registering the section means the page builds its panel and passes it each settings
            // change.
            page.sections.add(this);
        }

        /** Builds the section's content and hands it to setContent. */
        abstract void buildPanel(PanelBuilder pb);

        /**
         * This runs once while the page is built and then on the event thread after each settings
         * change. It should set this section's step state and readiness from state.
         */
        abstract void updateState(SyncOptions state);

        void addHeader(PanelBuilder pb, int iconIndex) {
            JLabel header = new JLabel(title, IconFactory.create(iconIndex), SwingConstants.LEADING);
            header.setFont(header.getFont().deriveFont(Font.BOLD, 16f));
            header.setIconTextGap(12);
            pb.add(header);
        }

        void setState(State state) {
            step.setState(state);
        }

        void setReady(boolean ready) {
            this.ready = ready;
            // Every change of readiness checks again whether Sync can run.
            page.checkReady();
        }

        void setContent(JComponent content) {
            // removeAll lets a later call replace the content, and revalidate makes the layout
            // pick up the new child.
            holder.removeAll();
            holder.add(content, BorderLayout.CENTER);
            holder.revalidate();
        }
    }

    /**
     * Chooses a path, with a JFileChooser: a folder only, or also a .zip file. Ready once chosen.
     */
    private static final class PathSection extends SettingsSection {

        /**
         * Shown before any path is chosen, and again whenever the getter returns null.
         */
        private static final String NOTHING = "<html><i>Nothing chosen yet</i></html>";

        private final int icon;
        private final String buttonLabel;
        private final boolean folderOnly;
        /**
         * get and set are the SyncOptions accessor pair for this section's path, for example
         * getExportPath and exportPath, so this one class serves both choosers.
         */
        private final Function<SyncOptions, Path> get;
        private final BiConsumer<SyncOptions, Path> set;
        private final String text;
        private final JLabel path = new JLabel(NOTHING);

        PathSection(SettingsPage page, String title, int icon, String buttonLabel, boolean folderOnly,
                    Function<SyncOptions, Path> get, BiConsumer<SyncOptions, Path> set, String text) {
            super(page, title);
            this.icon = icon;
            this.buttonLabel = buttonLabel;
            this.folderOnly = folderOnly;
            this.get = get;
            this.set = set;
            this.text = text;
        }

        @Override
        void buildPanel(PanelBuilder pb) {
            addHeader(pb, icon);
            pb.add(new WrappingLink(text));
            // The button keeps its natural size, and the path label takes the rest of the row's
            // width, where it can wrap.
            pb.add(new PanelBuilder.ItemBuilder().add(new ActionButton(buttonLabel, this::choose)).add(path));
            setContent(pb.build());
        }

        @Override
        void updateState(SyncOptions state) {
            Path p = get.apply(state);
            // A relative path is shown resolved against the working directory, as an absolute
            // path.
            path.setText(p == null ? NOTHING : p.toAbsolutePath().toString());
            setState(p == null ? State.INCOMPLETE : State.COMPLETE);
            // Having a path at all makes the section ready. The path itself is not inspected here.
            setReady(p != null);
        }

        private void choose() {
            Path current = get.apply(settings);
            // The chooser opens at the current path, or at the chooser's default directory when no
            // path is set, and preselects the current path.
            JFileChooser chooser = new JFileChooser(current == null ? null : current.toFile());
            if (current != null) chooser.setSelectedFile(current.toFile());
            chooser.setFileSelectionMode(folderOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_AND_DIRECTORIES);
            // FileNameExtensionFilter still lists directories, so an unpacked folder can still be
            // picked while other files are hidden.
            if (!folderOnly) chooser.setFileFilter(new FileNameExtensionFilter("ChatGPT export (.zip or folder)", "zip"));
            if (chooser.showDialog(path, "Choose") == JFileChooser.APPROVE_OPTION) {
                // If the dialog is cancelled or closed, the settings are not changed.
                set.accept(settings, chooser.getSelectedFile().toPath());
            }
        }
    }

    /**
     * Runs ChatKeeper off the event thread; its output goes to the console.
     */
    static final class SyncSection extends SettingsSection {

        final JButton button = new ActionButton("Sync", this::sync);
        private final JLabel status = new JLabel();
        /**
         * This keeps the latest readiness even during a run, so done() can restore the button from
         * it.
         */
        private boolean canSync = false;
        private boolean running = false;

        SyncSection(SettingsPage page) {
            super(page, "Sync");
            button.setFont(button.getFont().deriveFont(Font.BOLD, 14f));
            button.setMargin(new Insets(6, 28, 6, 28));
        }

        @Override
        void buildPanel(PanelBuilder pb) {
            addHeader(pb, 2);
            pb.add(new WrappingLink("Reads the export and writes a note for each new or updated conversation. What it does shows on the right."));
            pb.add(new PanelBuilder.ItemBuilder().add(button).add(status));
            setContent(pb.build());
        }

        @Override
        void updateState(SyncOptions state) {
        }

        void setCanSync(boolean canSync) {
            this.canSync = canSync;
            // While a sync runs, the button, step and status are left as they are. The stored
            // value is applied when the run ends.
            if (running) return;
            button.setEnabled(canSync);
            setState(canSync ? State.READY : State.INCOMPLETE);
            status.setText(canSync ? "Ready to sync." : "Choose an export and a sync folder first.");
        }

        private void sync() {
            // running is set first, so a readiness change during the run cannot enable the button
            // again.
            running = true;
            button.setEnabled(false);
            setState(State.RUNNING);
            status.setText("Syncing…");
            new SwingWorker<Integer, Void>() {
                @Override
                protected Integer doInBackground() throws Exception {
                    // This runs off the event thread with the shared settings. done() reads the
                    // returned value as the exit code.
                    return new ChatKeeper(settings).run();
                }

                @Override
                protected void done() {
                    // -1 stands for a run that threw or was interrupted, and 0 means success. Any
                    // other value is shown as it is; for example, 2 gives FAILED and "Sync ended
                    // with exit code 2."
                    int code = -1;
                    try {
                        code = get();
                    } catch (InterruptedException | ExecutionException e) {
                        // The cause is what doInBackground threw, so the cause is printed in place
                        // of the wrapper.
                        System.err.println("Sync failed: " + (e.getCause() == null ? e : e.getCause()));
                    }
                    running = false;
                    // canSync may have changed during the run, so the button follows its current
                    // value and not the value from before the run.
                    button.setEnabled(canSync);
                    setState(code == 0 ? State.COMPLETE : State.FAILED);
                    status.setText(code == 0 ? "Finished." : code == -1 ? "Sync failed." : "Sync ended with exit code " + code + ".");
                }
            }.execute();
        }
    }

    /**
     * The sections, top to bottom, as wide as the view so their text wraps.
     */
    private static final class Column extends JPanel implements Scrollable {

        /**
         * Placed at NORTH in a BorderLayout, the box keeps its preferred height and does not
         * stretch to fill the viewport.
         */
        final JPanel box = new JPanel();

        Column() {
            super(new BorderLayout());
            setBackground(Theme.background);
            box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
            box.setOpaque(false);
            add(box, BorderLayout.NORTH);
        }

        /**
         * WrappingLinks take the height for their width while they are laid out, and the layout
         * above them keeps the height it asked for before; so lay out again until every label has
         * its height.
         */
        @Override
        public void doLayout() {
            super.doLayout();
            // The check runs after the current layout pass. It revalidates only while some label's
            // height still differs from its preferred height.
            SwingUtilities.invokeLater(() -> {
                if (refit(box)) revalidate();
            });
        }

        /** Invalidates the way up from each label short of its height; says whether there was one. */
        private boolean refit(Container c) {
            boolean found = false;
            for (Component child : c.getComponents()) {
                // A label short of its height is invalidated and not searched further. Other
                // containers are searched for labels inside them.
                if (child instanceof JLabel && child.getHeight() != child.getPreferredSize().height) {
                    // Invalidates every container from the label up to, but not including, this
                    // column, so revalidate recomputes their sizes.
                    for (Container p = (Container) child; p != this; p = p.getParent()) p.invalidate();
                    found = true;
                } else if (child instanceof Container k) {
                    // Using |= keeps the search going through every branch, so every short label
                    // is invalidated in one pass.
                    found |= refit(k);
                }
            }
            return found;
        }

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
            return 16;
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
            // A block scroll moves by one visible height.
            return visible.height;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            // Tracking the viewport width makes the column exactly as wide as the view. That lets
            // the labels wrap, so no horizontal scrolling is needed.
            return true;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            // The column stretches to the viewport height only when its content is shorter, so the
            // background fills the view. Taller content scrolls instead.
            return getParent() instanceof JViewport v && v.getHeight() > getPreferredSize().height;
        }
    }
}
