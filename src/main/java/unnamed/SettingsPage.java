package unnamed;

import java.nio.file.Path;

import javax.swing.JComponent;

import com.martiansoftware.chatkeeper.lib.SyncOptions;

// SKELETON: to be written
public class SettingsPage {

    public static void open(Path exportOrNull) {
        throw new UnsupportedOperationException("TODO");
    }

    abstract static class SettingsSection {
        protected final SyncOptions settings = null;

        SettingsSection(SettingsPage page, String title) {}

        abstract void buildPanel(PanelBuilder pb);

        abstract void updateState(SyncOptions state);

        void addHeader(PanelBuilder pb, int iconIndex) {}

        void setState(ProgressPanel.Step.State state) {}

        void setReady(boolean ready) {}

        void setContent(JComponent content) {}
    }
}
